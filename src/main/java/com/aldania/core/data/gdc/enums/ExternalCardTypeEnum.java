/*
 * Maps external card networks to integer codes for JSON and exposes the code through getValue. The
 * deserializer resolves incoming ints through findByAbbr, and the serializer writes each
 * constant's code back, so constants survive a round trip.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum ExternalCardTypeEnum {
    InvalidValue(-1), AMEX(0), CARTE_BLANCHE(1), CHINA_UNION_PAY(2), DINERS_CLUB_INTERNATIONAL(3), DISCOVER(4),
    /**
     * Codes run from -1 to 12 without gaps. UNKNOWN (12) is an ordinary code, not the value that
     * unmatched codes map to.
     */
    JCB(5), LASER(6), MAESTRO(7), MASTER_CARD(8), SOLO(9), SWITCH(10), VISA(11), UNKNOWN(12);
    private final int value;
    private ExternalCardTypeEnum(int v) {
        value = v;
    }
    public static ExternalCardTypeEnum findByAbbr(int abbr){
        for(ExternalCardTypeEnum c : values()){
            if(c.value == abbr) return c;
        }
        // A code outside -1 to 12, such as 13, returns InvalidValue rather than UNKNOWN.
        return InvalidValue;
    }
    /**
     * Returns the same code the serializer writes, for example 11 for VISA.
     */
    public int getValue() {
        return value;
    }
    public static JsonDeserializer<ExternalCardTypeEnum> getJsonDeserializer(){
        return new JsonDeserializer<ExternalCardTypeEnum>() {
            public ExternalCardTypeEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return ExternalCardTypeEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<ExternalCardTypeEnum> getJsonSerializer(){
        return new JsonSerializer<ExternalCardTypeEnum>() {
            @Override
            public JsonElement serialize(ExternalCardTypeEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                return new JsonPrimitive(src.value);
            }
        };
    }
}
