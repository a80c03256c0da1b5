/*
 * Converts card lock state codes between integers and constants, through findByAbbr or the Gson
 * deserializer and serializer built here. The deserializer presets InvalidValue and calls
 * findByAbbr only for a present element. The serializer writes the stored code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum CardLockStateEnum {
    /**
     * Result for unmatched codes and null elements; it is separate from Unknown(0), which only an
     * explicit 0 produces.
     */
    InvalidValue(-1),
    Unknown(0),
    Locked(1),
    Unlocked(2),
    CantLock(3),
    CantUnLock(4);
    private final int value;

    CardLockStateEnum(int value) {
        this.value = value;
    }

    /**
     * For example, 3 returns CantLock, 4 returns CantUnLock, and 5 or -2 return InvalidValue.
     */
    public static CardLockStateEnum findByAbbr(int abbr) {
        for (CardLockStateEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }

        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardLockStateEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardLockStateEnum>() {
            @Override
            public CardLockStateEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // Preset so a null element skips getAsInt and yields the sentinel.
                CardLockStateEnum retVal = InvalidValue;
                if (json != null)
                    retVal = CardLockStateEnum.findByAbbr(json.getAsInt());
                return retVal;
            }
        };
    }

    public static JsonSerializer<CardLockStateEnum> getJsonSerializer() {
        return new JsonSerializer<CardLockStateEnum>() {
            @Override
            public JsonElement serialize(CardLockStateEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                // A null constant yields null; any constant, including InvalidValue, is written as
                // its code.
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
