/*
 * Encodes the direction of a limit as an integer code, with Gson adapters that write the code and
 * map it back through findByAbbr. InvalidValue (-1) is returned for a null element or for any code
 * other than 0 or 1, and getValue exposes the raw code to other callers.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum LimitTypeEnum {
    InvalidValue(-1),
    CannotBeLessThan(0),
    CannotBeGreaterThan(1);

    private final int value;

    LimitTypeEnum(int server_abbr) {
        value = server_abbr;
    }

    /**
     * Linear scan by code: 1 gives CannotBeGreaterThan, and 2 gives InvalidValue.
     */
    public static LimitTypeEnum findByAbbr(int value) {
        for (LimitTypeEnum v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<LimitTypeEnum> getJsonDeserializer() {
        JsonDeserializer<LimitTypeEnum> des = new JsonDeserializer<LimitTypeEnum>() {
            @Override
            public LimitTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // A null Java reference is handled above. Any other element is read as an int, so
                // a non-numeric string throws here.
                return LimitTypeEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<LimitTypeEnum> getJsonSerializer() {
        JsonSerializer<LimitTypeEnum> ser = new JsonSerializer<LimitTypeEnum>() {
            @Override
            public JsonElement serialize(LimitTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // Writes the code as a JSON number, for example 0 for CannotBeLessThan.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }

    public int getValue() {
        return value;
    }
}
