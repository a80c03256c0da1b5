/*
 * Converts card status codes between integers and constants for Gson. The lookup method is
 * private, so outside this enum an integer reaches a constant only through the deserializer. The
 * public value field lets callers read a code directly. Unmatched numbers and null elements become
 * InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardStatusEnum {
    InvalidValue(-1),
    Unknown(0),
    Active(1),
    Pending(2),
    Blocked(3),
    Closed(4),
    Canceled(5);
    /**
     * Public and final, so callers read the code without an accessor and cannot change it.
     */
    public final int value;

    CardStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Private; the anonymous deserializer below is nested in this enum and can still call it.
     */
    private static CardStatusEnum findByAbbr(int abbr) {
        for (CardStatusEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardStatusEnum>() {
            @Override
            public CardStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // For example, 5 returns Canceled and 6 returns InvalidValue.
                return CardStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<CardStatusEnum> getJsonSerializer() {
        return new JsonSerializer<CardStatusEnum>() {
            @Override
            public JsonElement serialize(CardStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
