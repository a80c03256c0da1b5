/*
 * Turns a JSON number into a CheckDepositStatusEnum through findByAbbr, so an unmatched code such
 * as 12 becomes null rather than an error.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class CheckDepositStatusEnumJsonDeserializer implements JsonDeserializer<CheckDepositStatusEnum> {

    @Override
    public final CheckDepositStatusEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        CheckDepositStatusEnum cdse = null;

        // Only a Java null is caught here; a JsonNull element reaches getAsInt, which throws on
        // it, as it does on non-numeric text.
        if(je != null) {
            cdse = CheckDepositStatusEnum.findByAbbr(je.getAsInt());
        } else {
            cdse = null;
        }

        return cdse;
    }

}
