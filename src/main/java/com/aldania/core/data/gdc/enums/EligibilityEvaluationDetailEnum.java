/*
 * Maps eligibility evaluation detail codes to constants for JSON. Unlike the neighbouring enums,
 * it declares no fallback constant. Both the lookup and deserialization return null for an absent
 * element or an unmatched code, so callers get null rather than a placeholder value.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum EligibilityEvaluationDetailEnum {
    /**
     * None (0) is a regular code here. It is distinct from the null returned for unknown codes.
     */
    None(0), AccountInActive(1), CIPNotApproved(2), CRVBlocked(3), CreditRatingBlocked(4),
    AccountTenureDaysLimited(5), MinReloadLimited(6), ExceedMaxReturnItem(7),
    AccountBlackListed(8), AccountWhiteListed(9);
    private final int value;

    private EligibilityEvaluationDetailEnum(int v){
        this.value = v;
    }
    public static  EligibilityEvaluationDetailEnum findByAbbr(int abbr){
        for(EligibilityEvaluationDetailEnum c : values()){
            if(c.value == abbr) return c;
        }
        // An unmatched code such as 10 or -1 yields null, so callers must null-check the result.
        return null;
    }
    public static JsonDeserializer<EligibilityEvaluationDetailEnum> getJsonDeserializer(){
        return new JsonDeserializer<EligibilityEvaluationDetailEnum>() {
            public EligibilityEvaluationDetailEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return null;
                else {
                    return EligibilityEvaluationDetailEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<EligibilityEvaluationDetailEnum> getJsonSerializer(){
        return new JsonSerializer<EligibilityEvaluationDetailEnum>() {
            @Override
            public JsonElement serialize(EligibilityEvaluationDetailEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // Writes the bare code, so AccountWhiteListed becomes 9 and reads back as itself.
                return new JsonPrimitive(src.value);
            }
        };
    }
}
