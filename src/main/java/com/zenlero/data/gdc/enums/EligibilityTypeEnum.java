/*
 * Eligibility states with codes 0 to 3, where code 0 is Eligible rather than a None entry, plus
 * the Gson adapters that carry the code in JSON.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum EligibilityTypeEnum {
    Eligible(0),
    NotEligible(1),
    Enrolled(2),
    Suspended(3);

    int value;

    private EligibilityTypeEnum(final int value) {
        this.value = value;
    }

    /**
     * Scans values() for the code and returns null when no constant matches, for example for 4.
     */
    public static EligibilityTypeEnum findByAbbr(final int value) {
        for(EligibilityTypeEnum ete : values()) {
            if( ete.value == value ) return ete;
        }

        return null;
    }

    public static JsonSerializer<EligibilityTypeEnum> getJsonSerailizer() {
        return new EligibilityTypeEnumJsonSerializer();
    }

    public static JsonDeserializer<EligibilityTypeEnum> getJsonDeserailizer() {
        return new EligibilityTypeEnumJsonDeserializer();
    }

}
