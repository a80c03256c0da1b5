/*
 * Maps external bank account kinds to integer codes for JSON. The deserializer returns
 * InvalidValue for a missing element. Otherwise it resolves through findByAbbr, which returns
 * Unknown for unmatched codes. The serializer writes each constant's code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum ExternalBankAccountType {
    /**
     * No constant holds 0, so an incoming 0 resolves to Unknown. The same goes for any code above
     * 5 other than 99.
     */
    InvalidValue(-1),Unknown(99), Checking(1), Savings(2), MMAChecking(3), MMASavings(4), Investment(5);
    private final int value;

    private ExternalBankAccountType(int v){
        this.value = v;
    }

    /**
     * Does a linear scan. For example, 3 gives MMAChecking and 6 gives Unknown.
     */
    public static ExternalBankAccountType findByAbbr(int abbr){
        for(ExternalBankAccountType c : values()){
            if(c.value == abbr) return c;
        }
        return Unknown;
    }

    public static JsonDeserializer<ExternalBankAccountType> getJsonDeserializer(){
        return new JsonDeserializer<ExternalBankAccountType>() {
            public ExternalBankAccountType deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return ExternalBankAccountType.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<ExternalBankAccountType> getJsonSerializer(){
        return new JsonSerializer<ExternalBankAccountType>() {
            @Override
            public JsonElement serialize(ExternalBankAccountType src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // Unknown is written as 99, which reads back as Unknown.
                return new JsonPrimitive(src.value);
            }
        };
    }
}
