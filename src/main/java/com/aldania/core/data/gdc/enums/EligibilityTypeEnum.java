/*
 * Maps eligibility states to integer codes for JSON. Its Gson adapters write each constant's code
 * and resolve incoming ints through findByAbbr.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum EligibilityTypeEnum {
    /**
     * Eligible takes code 0 and InvalidValue takes -1, so an incoming 0 means Eligible, not an
     * unset value.
     */
    InvalidValue(-1), Eligible(0), NotEligible(1), Enrolled(2), Suspended(3), FailedEnrollment(4);
    private final int value;
    private EligibilityTypeEnum(int v){
        this.value = v;
    }
    /**
     * Scans the constants in order. For example, 4 returns FailedEnrollment, and 5 falls through
     * to InvalidValue.
     */
    public static EligibilityTypeEnum findByAbbr(int abbr){
        for(EligibilityTypeEnum c : values()){
            if(c.value == abbr) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<EligibilityTypeEnum> getJsonDeserializer(){
        return new JsonDeserializer<EligibilityTypeEnum>() {
            public EligibilityTypeEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    // getAsInt parses a string primitive such as "3" to 3, giving Suspended. A
                    // non-numeric string throws.
                    return EligibilityTypeEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<EligibilityTypeEnum> getJsonSerializer(){
        return new JsonSerializer<EligibilityTypeEnum>() {
            @Override
            public JsonElement serialize(EligibilityTypeEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                return new JsonPrimitive(src.value);
            }
        };
    }
}
