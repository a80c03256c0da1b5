/*
 * Maps identity document review states to JSON by constant name rather than by number. The
 * serializer writes the name, such as "ManualReview". The deserializer reads a string and resolves
 * it through findByAbbr. The integer codes attached to the constants take no part in the JSON
 * mapping.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Document Status
 */

public enum DocumentStatus {

    InvalidValue(-1), None(0),Verified(1),NoRetryAllowed(2),RetryAllowed(3),ManualReview(4),
    IDScanInProcess(5),FrontImageInvalid(6),BackImageInvalid(7);
    private final int value;
    private DocumentStatus(int v){
        this.value = v;
    }
    /**
     * Matches on toString(), which for these constants is the declared name. The comparison is
     * case-sensitive, so "verified" or a numeric "1" both yield InvalidValue.
     */
    public static DocumentStatus findByAbbr(String abbr){
        for(DocumentStatus c : values()){
            if(c.toString().equals(abbr)) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DocumentStatus> getJsonDeserializer(){
        return new JsonDeserializer<DocumentStatus>() {
            public DocumentStatus deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    return DocumentStatus.findByAbbr(json.getAsString());
                }
            }
        };
    }
    public static JsonSerializer<DocumentStatus> getJsonSerializer(){
        return new JsonSerializer<DocumentStatus>() {
            @Override
            public JsonElement serialize(DocumentStatus src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // Writing the name produces output that findByAbbr above resolves back to the same
                // constant.
                return new JsonPrimitive(src.toString());
            }
        };
    }
}
