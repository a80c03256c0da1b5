/*
 * Converts card account status codes between integers and constants for direct lookups and for
 * Gson. Deserialization sends the JSON number through findByAbbr, and serialization writes the
 * constant's stored code. Unmatched input collapses to InvalidValue rather than null.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum CardAccountStatusEnum {
    /**
     * Kept separate from Unknown(0): -1 comes from unmatched codes or a null element, while
     * Unknown results only from an input of exactly 0.
     */
    InvalidValue(-1),
    Unknown(0),
    Active(1),
    Pending(2),
    Blocked(3),
    Closed(4);
    private final int value;

    CardAccountStatusEnum(int value) {
        this.value = value;
    }

    /**
     * For example, 4 returns Closed and 5 returns InvalidValue, because the loop ends without a
     * match.
     */
    public static CardAccountStatusEnum findByAbbr(int abbr){
        for(CardAccountStatusEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardAccountStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardAccountStatusEnum>() {
            @Override
            public CardAccountStatusEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // A null element returns the sentinel without calling getAsInt.
                if (json == null)
                    return InvalidValue;
                return CardAccountStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<CardAccountStatusEnum> getJsonSerializer() {
        return new JsonSerializer<CardAccountStatusEnum>() {
            @Override
            public JsonElement serialize(CardAccountStatusEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
