/*
 * Reads a card type code from JSON; a Java null element and an unknown code both become
 * CardTypeEnum.None, so this deserializer never returns null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class CardTypeEnumJsonDeserializer implements JsonDeserializer<CardTypeEnum> {

    @Override
    public final CardTypeEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        CardTypeEnum cte = null;

        if(je != null) {
            cte = CardTypeEnum.findByAbbr(je.getAsInt());
        } else {
            // Matches the None fallback in findByAbbr, so absent input and unknown input give the
            // same result.
            cte = CardTypeEnum.None;
        }

        return cte;
    }

}
