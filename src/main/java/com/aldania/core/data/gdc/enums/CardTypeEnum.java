/*
 * Maps card type codes 0 to 3 to constants and back, using None as the default in both directions.
 * Unmatched codes and a null element deserialize to None, and a null constant serializes as 0. A
 * missing value therefore round-trips as None.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardTypeEnum {
    /**
     * Code 0 and every unrecognised input both land here, so the two cannot be distinguished after
     * reading.
     */
    None(0),
    Temp(1),
    Perso(2),
    Multiple(3);

    private final int value;
    CardTypeEnum(int value) {
        this.value = value;
    }

    public static CardTypeEnum findByAbbr(int abbr) {
        for (CardTypeEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        // For example, 2 returns Perso, and 4 falls through to None.
        return None;
    }

    public static JsonDeserializer<CardTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardTypeEnum>() {
            @Override
            public CardTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return CardTypeEnum.None;
                }
                return CardTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<CardTypeEnum> getJsonSerializer() {
        return new JsonSerializer<CardTypeEnum>() {
            @Override
            public JsonElement serialize(CardTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // Writes 0 for a null constant, so the JSON output always holds a number.
                return (src == null ? new JsonPrimitive(CardTypeEnum.None.value) : new JsonPrimitive(src.value));
            }
        };
    }
}
