/*
 * Maps integer unit codes 1 and 2 to Currency and Integer, with InvalidValue as the fallback, and
 * provides Gson adapters that serialize a constant as its code and deserialize a code through
 * findByAbbr. Unmatched codes and a null element both land on InvalidValue rather than throwing.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum FeeWaiverUnitEnum {
    InvalidValue(-1),
    Currency(1),
    /**
     * This constant is named Integer, so inside this enum a bare Integer used in an expression
     * resolves to this constant, not to java.lang.Integer.
     */
    Integer(2);

    private final int value;

    FeeWaiverUnitEnum(int value) { this.value = value; }

    /**
     * Example: 1 gives Currency and 3 gives InvalidValue.
     */
    public static FeeWaiverUnitEnum findByAbbr(int value) {
        for (FeeWaiverUnitEnum fwue : values()) {
            if (fwue.value == value) return fwue;
        }
        return InvalidValue;
    }

    ///gson custom serialization
    public static JsonDeserializer<FeeWaiverUnitEnum> getJsonDeserializer() {
        return new JsonDeserializer<FeeWaiverUnitEnum>() {
            @Override
            public FeeWaiverUnitEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return FeeWaiverUnitEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<FeeWaiverUnitEnum> getJsonSerializer() {
        return new JsonSerializer<FeeWaiverUnitEnum>() {
            @Override
            public JsonElement serialize(FeeWaiverUnitEnum src, Type typeOfT, JsonSerializationContext context) {
                // Null stays null, and InvalidValue writes -1.
                if (src == null) return null;
                else {
                    return new JsonPrimitive(src.value);
                }
            }
        };
    }
}
