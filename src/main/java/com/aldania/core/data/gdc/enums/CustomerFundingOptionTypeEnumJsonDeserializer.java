/*
 * Reads a JSON number as a CustomerFundingOptionTypeEnum: 3 gives Express, while an unmatched
 * number gives null because findByAbbr returns null.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class CustomerFundingOptionTypeEnumJsonDeserializer implements JsonDeserializer<CustomerFundingOptionTypeEnum> {

    @Override
    public final CustomerFundingOptionTypeEnum deserialize(final JsonElement je,
            final Type type,
            final JsonDeserializationContext context) {
        CustomerFundingOptionTypeEnum cfote = null;
        // getAsInt also accepts a numeric string such as "2", but throws on JsonNull or
        // non-numeric text, so only a Java null is handled without an exception.
        if(je != null) {
            cfote = CustomerFundingOptionTypeEnum.findByAbbr(je.getAsInt());
        } else {
            cfote = null;
        }
        return cfote;
    }

}
