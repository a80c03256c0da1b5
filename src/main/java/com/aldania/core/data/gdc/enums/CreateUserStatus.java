/*
 * Converts create-user status codes between integers and constants, directly through findByAbbr
 * and getValue or through the Gson adapters built here. The deserializer sends JSON numbers
 * through findByAbbr, and the serializer writes the stored code that getValue also returns.
 * Unknown codes resolve to InvalidValue, never to null.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum CreateUserStatus {
    /**
     * Separate from None(0): only an explicit 0 gives None, while unmatched codes such as 14 and
     * null elements give this.
     */
    InvalidValue(-1),
    None(0),
    Success(1),
    SystemError(2),
    InvalidAccountToken(3),
    InvalidUserId(4),
    InvalidPassword(5),
    UserAlreadyExists(6),
    AccountKeyUsedforDifferentWebSite(7),
    WebUserAlreadyExists(8),
    WebUserAlreadyExistPlusUserIdTaken(9),
    GetDeviceTokenError(10),
    GetRequestTokenError(11),
    CreateAccessTokenError(12),
    SessionIdMissingError(13);
    private final int value;

    CreateUserStatus(int value) {
        this.value = value;
    }

    /**
     * Scans every constant; the codes are unique, so for example 6 returns UserAlreadyExists and
     * 14 returns InvalidValue.
     */
    public static CreateUserStatus findByAbbr(int abbr){
        for(CreateUserStatus v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }
    /**
     * Returns the same number the serializer writes, so getValue and the JSON form stay
     * consistent.
     */
    public int getValue() {
        return value;
    }

    public static JsonDeserializer<CreateUserStatus> getJsonDeserializer() {
        return new JsonDeserializer<CreateUserStatus>() {
            @Override
            public CreateUserStatus deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null)
                    return InvalidValue;
                return CreateUserStatus.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<CreateUserStatus> getJsonSerializer() {
        return new JsonSerializer<CreateUserStatus>() {
            @Override
            public JsonElement serialize(CreateUserStatus src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                // A null constant yields null rather than a number; SessionIdMissingError, for
                // example, is written as 13.
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
