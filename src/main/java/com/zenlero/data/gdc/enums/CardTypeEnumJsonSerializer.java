/*
 * Writes a card type as its integer code, and writes 0, the code of None, for a null value, so
 * null and None look the same in JSON.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class CardTypeEnumJsonSerializer implements JsonSerializer<CardTypeEnum> {

    @Override
    public final JsonElement serialize(final CardTypeEnum cte,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        if(cte == null) {
            // After a round trip a null card type comes back as None, not null.
            je = new JsonPrimitive(CardTypeEnum.None.value);
        } else {
            je = new JsonPrimitive(cte.value);
        }

        return je;
    }
}
