/*
 * Maps external account verification states to integer codes for JSON through Gson adapters. There
 * are two fallbacks. The lookup returns Unknown for a code no constant carries. The deserializer
 * returns InvalidValue only when it receives no element at all.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum ExternalAccountStatusEnum {
    /**
     * Codes do not follow declaration order: Unknown is 99 and Verified is 0. A round trip depends
     * on these exact numbers, not on position.
     */
    InvalidValue(-1), Unknown(99),Verified(0),VerificationPending(1),
    VerificationExpired(2),VerificationFailed(3),
    Suspended(4),Deleted(5);
    private final int value;
    private ExternalAccountStatusEnum(int v) {
        this.value = v;
    }
    public static ExternalAccountStatusEnum findByAbbr(int abbr){
        for(ExternalAccountStatusEnum c : values()){
            if(c.value == abbr) return c;
        }
        // Unmatched input, such as 6, resolves to Unknown. -1 still matches InvalidValue, and 99
        // matches Unknown directly.
        return Unknown;
    }
    public static JsonDeserializer<ExternalAccountStatusEnum> getJsonDeserializer(){
        return new JsonDeserializer<ExternalAccountStatusEnum>() {
            public ExternalAccountStatusEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return ExternalAccountStatusEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<ExternalAccountStatusEnum> getJsonSerializer(){
        return new JsonSerializer<ExternalAccountStatusEnum>() {
            @Override
            public JsonElement serialize(ExternalAccountStatusEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                return new JsonPrimitive(src.value);
            }
        };
    }
}
