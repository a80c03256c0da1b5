/*
 * Maps agreement-state integer codes to enum constants and back, either directly through
 * findByAbbr or through the Gson adapters built by the two factory methods. The deserializer
 * passes the JSON number to findByAbbr, and the serializer writes the constant's stored code. A
 * round trip of 2 therefore yields Accepted and writes 2 again.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum AgreementStateEnum {
    /**
     * Sentinel returned for any code without a matching constant and for a null element;
     * serializing it writes -1.
     */
    InvalidValue(-1),
    NeverAccepted(0),
    NeedsReaccept(1),
    Accepted(2),
    Declined(3);
    private final int value;

    AgreementStateEnum(int value) {
        this.value = value;
    }

    /**
     * Linear scan of values() comparing stored codes, so 3 returns Declined while 4 or 99 return
     * InvalidValue; the result is never null.
     */
    public static AgreementStateEnum findByAbbr(int abbr){
        for(AgreementStateEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<AgreementStateEnum> getJsonDeserializer() {
        return new JsonDeserializer<AgreementStateEnum>() {
            @Override
            public AgreementStateEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // Only a Java null argument is caught here; getAsInt throws for an element that is
                // not a number or numeric string.
                if (json == null)
                    return InvalidValue;
                return AgreementStateEnum.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<AgreementStateEnum> getJsonSerializer() {
        return new JsonSerializer<AgreementStateEnum>() {
            @Override
            public JsonElement serialize(AgreementStateEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
