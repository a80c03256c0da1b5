/*
 * Maps document verification requirement types to integer codes used in JSON. The Gson adapters
 * convert both ways. The serializer writes a constant's code. The deserializer reads an int and
 * looks it up with findByAbbr, defaulting to InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DocumentVerificationType {
    /**
     * Codes run from -1 to 7 without gaps, so any int above 7 or below -1 resolves to
     * InvalidValue.
     */
    InvalidValue(-1),None(0),Primary(1),Secondary(2),Both(3),EligibleForPersoUpgrade(4),
    MoneyPak(5),TPG(6),MRDC(7);
    private final int value;

    private DocumentVerificationType(int v) {
        value = v;
    }
    /**
     * Does a linear scan over the array that values() returns on each call. For example, 5 returns
     * MoneyPak.
     */
    public static DocumentVerificationType findByAbbr(int abbr){
        for(DocumentVerificationType c : values()){
            if(c.value == abbr) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DocumentVerificationType> getJsonDeserializer(){
        return new JsonDeserializer<DocumentVerificationType>() {
            public DocumentVerificationType deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return DocumentVerificationType.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<DocumentVerificationType> getJsonSerializer(){
        return new JsonSerializer<DocumentVerificationType>() {
            @Override
            public JsonElement serialize(DocumentVerificationType src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // A null constant produces no element. Any other constant is written as its bare
                // code.
                return new JsonPrimitive(src.value);
            }
        };
    }
}
