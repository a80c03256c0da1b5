/*
 * Writes a transaction stage as its integer code from the package-private value field, so
 * ManualReview is sent as 9; null returns null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class TransactionStageEnumSerializer implements JsonSerializer<TransactionStageEnum>
{
    public final JsonElement serialize(final TransactionStageEnum src, final Type typeOfSrc, final JsonSerializationContext context) 
    {
        return src == null ? null : new JsonPrimitive(src.value);
    }
}
