/*
 * Maps sparse integer frequency codes (3 to 7, and 9) to constants and provides Gson adapters that
 * write and read those codes. The codes do not follow ordinals (Weekly is ordinal 1 but code 3),
 * so findByAbbr scans by value; codes 0 to 2, 8 and anything else unlisted become InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FrequencyType {
    InvalidValue(-1),
    Weekly(3),
    Biweekly(4),
    Monthly(5),
    Yearly(6),
    Once(7),
    FirstFifteen(9); // 1st & 15th of Month

    /**
     * This is the code both adapters use, and it differs from ordinal().
     */
    private final int value;

    FrequencyType(int value) {
        this.value = value;
    }

    /**
     * Example: 4 gives Biweekly, 9 gives FirstFifteen and 8 gives InvalidValue.
     */
    public static FrequencyType findByAbbr(int value) {
        for (FrequencyType type : values()) {
            if (type.value == value) return type;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FrequencyType> getJsonDeserializer() {
        return new JsonDeserializer<FrequencyType>() {
            @Override
            public FrequencyType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FrequencyType.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FrequencyType> getJsonSerializer() {
        return new JsonSerializer<FrequencyType>() {
            @Override
            public JsonElement serialize(FrequencyType src, Type typeOfT, JsonSerializationContext context) {
                // Null stays null; other constants write their sparse code, never their ordinal.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
