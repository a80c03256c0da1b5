/*
 * Converts ACH transfer status codes between integers and enum constants, with Gson adapters that
 * carry the bare integer. A value with no matching constant decodes to the InvalidValue sentinel
 * rather than to null.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ACHTransferStatusEnum {
    InvalidValue(-1),

    /**
     * Zero maps to Unspecified. Only integers outside -1 to 5 fall back to InvalidValue.
     */
    Unspecified(0),
    Pending(1),
    Completed(2),
    Failed(3),
    Cancelled(4),
    Rejected(5);

    /**
     * Integer code shared by the lookup and the serializer.
     */
    private final int value;

    ACHTransferStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Linear lookup in declaration order. For example, findByAbbr(4) returns Cancelled after
     * passing five constants, and findByAbbr(6) returns InvalidValue.
     */
    public static ACHTransferStatusEnum findByAbbr(int value) {
        for (ACHTransferStatusEnum e : ACHTransferStatusEnum.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ACHTransferStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<ACHTransferStatusEnum>() {
            @Override
            public ACHTransferStatusEnum deserialize(
                    JsonElement value, Type typeOfT, JsonDeserializationContext ctx) {
                // A null input maps to the sentinel before getAsInt is reached.
                return value == null ? InvalidValue : findByAbbr(value.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ACHTransferStatusEnum> getJsonSerializer() {
        return new JsonSerializer<ACHTransferStatusEnum>() {
            @Override
            public JsonElement serialize(
                    ACHTransferStatusEnum srcEnum, Type typeOfSrc, JsonSerializationContext ctx) {
                // Serializes Completed as 2. A null constant produces a null element.
                return srcEnum == null ? null : new JsonPrimitive(srcEnum.value);
            }
        };
    }
}
