/*
 * Writes an eligibility evaluation detail as its integer code, the form the matching deserializer
 * reads back, so CIPNotApproved becomes 2.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class EligibilityEvaluationDetailEnumJsonSerializer implements JsonSerializer<EligibilityEvaluationDetailEnum> {

    @Override
    public final JsonElement serialize(final EligibilityEvaluationDetailEnum eede,
            final Type type,
            final JsonSerializationContext context) {
        JsonElement je = null;
        // A null detail gives a null element.
        if(eede == null) {
            je = null; 
        } else {
            je = new JsonPrimitive(eede.value);
        }

        return je;
    }
}
