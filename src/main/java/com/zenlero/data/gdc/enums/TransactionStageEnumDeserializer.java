/*
 * Reads a JSON number as a transaction stage through findByAbbr, so 2 becomes OnHold and a code
 * outside 0 to 9 becomes null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class TransactionStageEnumDeserializer implements JsonDeserializer<TransactionStageEnum>
{
    public final TransactionStageEnum deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
    {
        return json == null ? null : TransactionStageEnum.findByAbbr(json.getAsInt());
    }
}
