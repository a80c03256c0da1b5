/*
 * Maps integer result codes 0 to 4 to constants and supplies Gson adapters that carry them as
 * plain integers. Unlike the other lookups here, an unmatched code falls back to Unknown (4). The
 * deserializer still returns InvalidValue for a null element, so a null element can be told apart
 * from code 4 and from unmatched codes, which all give Unknown.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FortuneTellerResultType {
    InvalidValue(-1),
    Discourage(0),
    Warn(1),
    Permit(2),
    Encourage(3),
    Unknown(4);

    private final int value;

    FortuneTellerResultType(int value) { this.value = value; }

    /**
     * Example: 2 gives Permit, and -1 still gives InvalidValue because that constant exists, while
     * 9 gives Unknown.
     */
    public static FortuneTellerResultType findByAbbr(int value) {
        for (FortuneTellerResultType type : values()) {
            if (type.value == value) return type;
        }
        return Unknown;
    }

    ///gson custom serialization
    public static JsonDeserializer<FortuneTellerResultType> getJsonDeserializer() {
        return new JsonDeserializer<FortuneTellerResultType>() {
            @Override
            public FortuneTellerResultType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FortuneTellerResultType.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FortuneTellerResultType> getJsonSerializer() {
        return new JsonSerializer<FortuneTellerResultType>() {
            @Override
            public JsonElement serialize(FortuneTellerResultType src, Type typeOfT, JsonSerializationContext context) {
                if (src == null) return null;
                else {
                    // Unknown writes 4 and InvalidValue writes -1, and each reads back as itself.
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
