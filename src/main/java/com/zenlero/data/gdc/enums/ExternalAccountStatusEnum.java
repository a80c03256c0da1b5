/*
 * External account statuses with codes 0 to 5 plus Unknown at 99; findByAbbr falls back to
 * Unknown, so every integer maps to some constant.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum ExternalAccountStatusEnum {
    Unknown(99),
    Verified(0),
    VerificationPending(1),
    VerificationExpired(2),
    VerificationFailed(3),
    Suspended(4),
    Deleted(5);

    /**
     * Codes differ from ordinals here: Unknown is declared first with code 99, and Verified has
     * ordinal 1 but code 0, so the JSON code must come from this field, not from ordinal().
     */
    int value;

    private ExternalAccountStatusEnum(final int value) {
        this.value = value;
    }

    public static ExternalAccountStatusEnum findByAbbr(final int value) {
        for(ExternalAccountStatusEnum ease : values()) {
            if( ease.value == value ) return ease;
        }

        // Unmatched codes, such as 6 or -1, return Unknown instead of null.
        return Unknown;
    }

    public static JsonSerializer<ExternalAccountStatusEnum> getJsonSerailizer() {
        return new ExternalAccountStatusEnumJsonSerializer();
    }

    public static JsonDeserializer<ExternalAccountStatusEnum> getJsonDeserailizer() {
        return new ExternalAccountStatusEnumJsonDeserializer();
    }

}
