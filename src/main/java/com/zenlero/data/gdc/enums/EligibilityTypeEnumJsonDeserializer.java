/*
 * Reads an eligibility state from its JSON code through findByAbbr: 0 gives Eligible and 3 gives
 * Suspended, while an unmatched code or a Java null element gives null.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class EligibilityTypeEnumJsonDeserializer implements JsonDeserializer<EligibilityTypeEnum> {

    @Override
    public final EligibilityTypeEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        EligibilityTypeEnum ete = null;

        if(je != null) {
            ete = EligibilityTypeEnum.findByAbbr(je.getAsInt());
        } else {
            ete = null;
        }

        return ete;
    }

}
