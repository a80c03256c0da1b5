/*
 * Maps response codes 0 to 5 to constants, with Gson adapters that write a constant's code and
 * resolve incoming codes with findByAbbr. Success is 0. InvalidValue (-1) comes back for a null
 * element or for any code outside 0 to 5, and getValue exposes the raw code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum OrchestrationResponseCode {
    InvalidValue(-1),
    Success(0),
    InvalidInput(1),
    NotFound(2),
    Conflict(3),
    ExceedVelocityLimit(4),
    SystemError(5);

    /**
     * Private code, read outside the enum through getValue or the serializer.
     */
    private final int value;

    OrchestrationResponseCode(int server_abbr) {
        value = server_abbr;
    }



    /**
     * Example: 4 gives ExceedVelocityLimit, and 6 gives InvalidValue.
     */
    public static OrchestrationResponseCode findByAbbr(int value) {
        for(OrchestrationResponseCode v : values()) {
            if(v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<OrchestrationResponseCode> getJsonDeserializer() {
        JsonDeserializer<OrchestrationResponseCode> des = new JsonDeserializer<OrchestrationResponseCode>() {
            @Override
            public OrchestrationResponseCode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return OrchestrationResponseCode.InvalidValue;
                }
                // getAsInt accepts a number or a numeric string; other text throws.
                return OrchestrationResponseCode.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<OrchestrationResponseCode> getJsonSerializer(){
        JsonSerializer<OrchestrationResponseCode> ser = new JsonSerializer<OrchestrationResponseCode>() {
            @Override
            public JsonElement serialize(OrchestrationResponseCode src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // SystemError is written as 5, and InvalidValue as -1.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }

    public int getValue() {
        return value;
    }
}
