/*
 * Converts a numeric JSON decline reason into its constant through findByAbbr; a code outside 0 to
 * 14 and a Java null element both yield null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class DeclineReasonEnumJsonDeserializer implements JsonDeserializer<DeclineReasonEnum> {

    @Override
    public final DeclineReasonEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        DeclineReasonEnum dre = null;

        if(je != null) {
            dre = DeclineReasonEnum.findByAbbr(je.getAsInt());
        } else {
            dre = null;
        }

        return dre;
    }

}
