/*
 * Reads an external account status from its JSON code, so 0 gives Verified; because findByAbbr
 * maps unmatched numbers to Unknown, null comes back only for a Java null element.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class ExternalAccountStatusEnumJsonDeserializer implements JsonDeserializer<ExternalAccountStatusEnum> {

    @Override
    public final ExternalAccountStatusEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        ExternalAccountStatusEnum ease = null;

        if(je != null) {
            ease = ExternalAccountStatusEnum.findByAbbr(je.getAsInt());
        } else {
            ease = null;
        }

        return ease;
    }

}
