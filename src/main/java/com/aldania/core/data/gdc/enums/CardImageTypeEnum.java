/*
 * Maps card image type codes 0 to 2 to constants and back, with Unknown serving as the default in
 * both directions instead of a -1 sentinel. Unmatched codes and a null element deserialize to
 * Unknown, and a null constant serializes as 0. So null becomes 0 on output and reads back as
 * Unknown.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum  CardImageTypeEnum {
    /**
     * Both the code 0 and any unrecognised input end up here, so the two cases cannot be told
     * apart after reading.
     */
    Unknown(0),
    Standard(1),
    Custom(2);

    CardImageTypeEnum(int value) {
        this.value = value;
    }

    private final int value;

    public static CardImageTypeEnum findByAbbr(int abbr) {
        for (CardImageTypeEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        // Any code other than 0, 1 or 2 falls through to Unknown; for example, 7 returns Unknown.
        return Unknown;
    }

    public static JsonDeserializer<CardImageTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardImageTypeEnum>() {
            @Override
            public CardImageTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return Unknown;
                }
                return CardImageTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<CardImageTypeEnum> getJsonSerializer() {
        return new JsonSerializer<CardImageTypeEnum>() {
            @Override
            public JsonElement serialize(CardImageTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // Writes 0 for a null constant rather than null, so the output always carries a
                // number.
                return (src == null ? new JsonPrimitive(Unknown.value) : new JsonPrimitive(src.value));
            }
        };
    }
}
