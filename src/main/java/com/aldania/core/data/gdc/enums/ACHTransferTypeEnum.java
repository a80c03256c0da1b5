/*
 * Maps ACH transfer direction codes 0 to 2 to enum constants and back. It offers Gson adapters
 * that encode each constant as its integer. An unknown code decodes to InvalidValue, and
 * InvalidValue encodes as -1, so the sentinel survives a round trip.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ACHTransferTypeEnum {
    InvalidValue(-1),

    Unspecified(0),
    AchOut(1),
    AchPull(2);

    /**
     * Integer code for each constant, read by both findByAbbr and the serializer.
     */
    private final int value;

    ACHTransferTypeEnum(int value) {
        this.value = value;
    }

    /**
     * For example, findByAbbr(2) returns AchPull, and findByAbbr(3) matches nothing and returns
     * InvalidValue.
     */
    public static ACHTransferTypeEnum findByAbbr(int value) {
        for (ACHTransferTypeEnum e : ACHTransferTypeEnum.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ACHTransferTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<ACHTransferTypeEnum>() {
            @Override
            public ACHTransferTypeEnum deserialize(
                    JsonElement value, Type typeOfT, JsonDeserializationContext ctx) {
                // A null element decodes to InvalidValue instead of reaching getAsInt.
                return value == null ? InvalidValue : findByAbbr(value.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ACHTransferTypeEnum> getJsonSerializer() {
        return new JsonSerializer<ACHTransferTypeEnum>() {
            @Override
            public JsonElement serialize(
                    ACHTransferTypeEnum srcEnum, Type typeOfSrc, JsonSerializationContext ctx) {
                // AchOut is written as 1. A null constant passes through as null.
                return srcEnum == null ? null : new JsonPrimitive(srcEnum.value);
            }
        };
    }
}
