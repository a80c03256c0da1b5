/*
 * Reads an eligibility evaluation detail from its JSON code, so 8 gives AccountBlackListed.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class EligibilityEvaluationDetailEnumJsonDeserializer implements JsonDeserializer<EligibilityEvaluationDetailEnum> {

    @Override
    public final EligibilityEvaluationDetailEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        EligibilityEvaluationDetailEnum eede = null;

        // Only a Java null is handled here; a JsonNull element reaches getAsInt, which throws, and
        // an unmatched number yields null from findByAbbr.
        if(je != null) {
            eede = EligibilityEvaluationDetailEnum.findByAbbr(je.getAsInt());
        } else {
            eede = null;
        }

        return eede;
    }

}
