/*
 * Encodes a user's accept or decline choice as an integer code. Gson adapters write the code and
 * resolve it through findByAbbr, and getValue serves callers that need the raw number. Codes other
 * than 1 and 2, including 0, and a null element give InvalidValue (-1).
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum MrdcUserActionType {
    InvalidValue(-1),
    Accept(1),
    Decline(2);

    private final int value;

    MrdcUserActionType(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Linear scan: 2 returns Decline, and 0 returns InvalidValue because no constant uses it.
     */
    public static MrdcUserActionType findByAbbr(int value) {
        for (MrdcUserActionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<MrdcUserActionType> getJsonDeserializer() {
        JsonDeserializer<MrdcUserActionType> des = new JsonDeserializer<MrdcUserActionType>() {
            @Override
            public MrdcUserActionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // A JSON number or a numeric string parses; any other text makes getAsInt throw.
                return MrdcUserActionType.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<MrdcUserActionType> getJsonSerializer(){
        JsonSerializer<MrdcUserActionType> ser = new JsonSerializer<MrdcUserActionType>() {
            @Override
            public JsonElement serialize(MrdcUserActionType src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // Writes Accept as 1 and InvalidValue as -1, so a round trip through findByAbbr
                // keeps the constant.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }

    public int getValue() {
        return value;
    }
}
