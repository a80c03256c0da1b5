/*
 * Translates card status reason codes to constants and back for Gson, with InvalidValue for
 * anything unmatched. findByAbbr is private, so the deserializer is the only route from an integer
 * outside this enum. The public value field exposes each code for direct reads and for the
 * serializer.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum CardStatusReasonEnum {
    /**
     * Separate from Unknown(0): only an explicit 0 yields Unknown, while -1, unmatched codes and
     * null elements yield this.
     */
    InvalidValue(-1),
    Unknown(0),
    Activated(1),
    NotActivated(2),
    WriteOff(3),
    LostOrStolen(4),
    ReturnMail(5),
    Closed(6);
    public final int value;

    CardStatusReasonEnum(int value) {
        this.value = value;
    }

    /**
     * Private; callers outside the enum resolve codes through the deserializer, which shares this
     * lookup.
     */
    private static CardStatusReasonEnum findByAbbr(int abbr) {
        for (CardStatusReasonEnum v : values()) {
            if (v.value == abbr) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardStatusReasonEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardStatusReasonEnum>() {
            @Override
            public CardStatusReasonEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                // For example, 4 returns LostOrStolen and 7 returns InvalidValue; a numeric string
                // such as "6" also resolves, to Closed.
                return CardStatusReasonEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<CardStatusReasonEnum> getJsonSerializer() {
        return new JsonSerializer<CardStatusReasonEnum>() {
            @Override
            public JsonElement serialize(CardStatusReasonEnum src, Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
