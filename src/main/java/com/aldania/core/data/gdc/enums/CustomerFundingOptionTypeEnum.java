/*
 * Lists customer funding options with integer codes 0 to 4, maps a code back to its constant, and
 * supplies the Gson serializer and deserializer that carry the code in JSON.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum CustomerFundingOptionTypeEnum {
    None(0),
    Cancel(1),
    Normal(2),
    Express(3),
    Manual(4);

    /**
     * The serializer in this package reads this code directly.
     */
    int value;

    private CustomerFundingOptionTypeEnum(final int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); a code outside 0 to 4 returns null, so callers must handle a
     * missing option.
     */
    public static CustomerFundingOptionTypeEnum findByAbbr(final int value) {
        for(CustomerFundingOptionTypeEnum cfote : values()) {
            if( cfote.value == value ) return cfote;
        }

        return null;
    }

    public static JsonSerializer<CustomerFundingOptionTypeEnum> getJsonSerializer() {
        return new CustomerFundingOptionTypeEnumJsonSerializer();
    }

    public static JsonDeserializer<CustomerFundingOptionTypeEnum> getJsonDeserializer() {
        return new CustomerFundingOptionTypeEnumJsonDeserializer();
    }

}
