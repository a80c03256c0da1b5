/*
 * Maps integer flow-type codes 0 to 2 to constants and back, with Gson adapters that carry them as
 * plain integers. Unknown (0) is a real constant, distinct from InvalidValue (-1), which
 * findByAbbr and the deserializer return for unmatched codes or a null element.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FlowTypeEnum {
    InvalidValue(-1),
    Unknown(0),
    Challenger(1),
    Champion(2);

    private final int value;
    FlowTypeEnum(int val) {
        this.value = val;
    }

    /**
     * Example: 1 gives Challenger, 2 gives Champion and 3 gives InvalidValue.
     */
    public static FlowTypeEnum findByAbbr(int value) {
        for (FlowTypeEnum fte : values()) {
            if (fte.value == value) return fte;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FlowTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<FlowTypeEnum>() {
            @Override
            public FlowTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FlowTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FlowTypeEnum> getJsonSerializer() {
        return new JsonSerializer<FlowTypeEnum>() {
            @Override
            public JsonElement serialize(FlowTypeEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null passes through as null; each constant writes its code, so reading that code
                // back yields the same constant.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
