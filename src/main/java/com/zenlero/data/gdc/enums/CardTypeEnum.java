/*
 * Card types with integer codes 0 to 3, where findByAbbr falls back to None instead of null, so
 * the JSON adapters treat an absent or unknown card type as None.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum CardTypeEnum {
    None(0),
    Temp(1),
    Perso(2),
    Multiple(3);

    int value;

    private CardTypeEnum(final int value) {
        this.value = value;
    }
    public static CardTypeEnum findByAbbr(final int value) {
        for(CardTypeEnum cte : values()) {
            if( cte.value == value ) return cte;
        }

        // Any unmatched code, such as 7, maps to None rather than null.
        return None;
    }

    public static JsonSerializer<CardTypeEnum> getJsonSerializer() {
        return new CardTypeEnumJsonSerializer();
    }

    public static JsonDeserializer<CardTypeEnum> getJsonDeserializer() {
        return new CardTypeEnumJsonDeserializer();
    }

}
