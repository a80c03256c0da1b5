/*
 * Maps card replacement reason codes to constants and back, directly or through the Gson adapters
 * from the two factories. Incoming numbers go through findByAbbr, which returns InvalidValue when
 * nothing matches. Outgoing constants are written as their stored code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardReplacementReasonEnum {
    InvalidValue(-1),
    /**
     * Lost owns code 0, so a 0 in input selects Lost rather than a neutral default; only -1,
     * unmatched codes or a null element give InvalidValue.
     */
    Lost(0),
    Stolen(1),
    NeverReceived(2),
    UnauthrizedUse(3),
    Compromised(4),
    Damaged(5);

    CardReplacementReasonEnum(int value) {
        this.value = value;
    }

    private final int value;

    /**
     * Worked cases: 5 returns Damaged, 3 returns UnauthrizedUse, and 6 returns InvalidValue.
     */
    public static CardReplacementReasonEnum findByAbbr(int abbr) {
        for (CardReplacementReasonEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardReplacementReasonEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardReplacementReasonEnum>() {
            @Override
            public CardReplacementReasonEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null)
                    return InvalidValue;
                // getAsInt throws on a non-numeric element instead of returning InvalidValue.
                return CardReplacementReasonEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<CardReplacementReasonEnum> getJsonSerializer() {
        return new JsonSerializer<CardReplacementReasonEnum>() {
            @Override
            public JsonElement serialize(CardReplacementReasonEnum src, Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
