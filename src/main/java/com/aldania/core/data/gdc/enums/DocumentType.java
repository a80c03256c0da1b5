/*
 * Maps identity document kinds to integer codes for JSON. Its Gson adapters write each constant's
 * code as a number and resolve incoming numbers through findByAbbr.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DocumentType {
    InvalidValue(-1), None(0),DriverLicense(1),IdCard(2),Passport(3);
    private final int value;
    private DocumentType(int v) {
        value = v;
    }
    /**
     * Returns the constant whose code equals id, so 3 gives Passport. Any other code, including 4,
     * returns InvalidValue.
     */
    public static DocumentType findByAbbr(int id){
        for(DocumentType c : values()){
            if(c.value == id) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DocumentType> getJsonDeserializer(){
        return new JsonDeserializer<DocumentType>() {
            public DocumentType deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // A null element reference yields InvalidValue without reaching getAsInt, which
                // could not be called on it.
                if (json == null) return InvalidValue;
                else {
                    return DocumentType.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<DocumentType> getJsonSerializer(){
        return new JsonSerializer<DocumentType>() {
            @Override
            public JsonElement serialize(DocumentType src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                // Serializes by code rather than by name, unlike DocumentStatus, so DriverLicense
                // is written as 1.
                return new JsonPrimitive(src.value);
            }
        };
    }
}
