/*
 * Maps the integer codes 1 and 2 to Or and And, with InvalidValue (-1) as the fallback for
 * anything else, and provides Gson adapters so fields of this type travel as bare integers. The
 * serializer writes the private code and the deserializer passes the read integer to findByAbbr,
 * so a round trip returns the same constant.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeeWaiverConditionEnum {
    InvalidValue(-1),
    Or(1),
    And(2);

    /**
     * Private with no getter, so only code inside this enum, including both adapters, reads it.
     */
    private final int value;

    FeeWaiverConditionEnum(int value) { this.value = value; }

    /**
     * Example: 2 gives And, while 0 or 3 match nothing and give InvalidValue.
     */
    public static FeeWaiverConditionEnum findByAbbr(int value) {
        for (FeeWaiverConditionEnum fwce : values()) {
            if (fwce.value == value) return fwce;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeeWaiverConditionEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeeWaiverConditionEnum>() {
            @Override
            public FeeWaiverConditionEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FeeWaiverConditionEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeeWaiverConditionEnum> getJsonSerializer() {
        return new JsonSerializer<FeeWaiverConditionEnum>() {
            @Override
            public JsonElement serialize(FeeWaiverConditionEnum src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
