/*
 * Eligibility evaluation details with codes 0 to 9, one code per constant. findByAbbr maps a code
 * back by scanning values(), and the factory methods supply the Gson adapters that carry the code
 * in JSON.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum EligibilityEvaluationDetailEnum {
    None(0),
    AccountInActive(1),
    CIPNotApproved(2),
    CRVBlocked(3),
    CreditRatingBlocked(4),
    AccountTenureDaysLimited(5),
    MinReloadLimited(6),
    ExceedMaxReturnItem(7),
    AccountBlackListed(8),
    AccountWhiteListed(9);

    /**
     * The serializer in this package reads this code directly.
     */
    int value;

    private EligibilityEvaluationDetailEnum(final int value) {
        this.value = value;
    }

    /**
     * The codes are distinct, so the first match is the only one; an unmatched code such as 10
     * returns null.
     */
    public static EligibilityEvaluationDetailEnum findByAbbr(final int value) {
        for(EligibilityEvaluationDetailEnum eede : values()) {
            if( eede.value == value ) return eede;
        }

        return null;
    }

    public static JsonSerializer<EligibilityEvaluationDetailEnum> getJsonSerailizer() {
        return new EligibilityEvaluationDetailEnumJsonSerializer();
    }

    public static JsonDeserializer<EligibilityEvaluationDetailEnum> getJsonDeserailizer() {
        return new EligibilityEvaluationDetailEnumJsonDeserializer();
    }

}
