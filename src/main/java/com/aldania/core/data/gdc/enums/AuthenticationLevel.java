/*
 * Converts authentication-level codes between integers and constants, either through findByAbbr or
 * through the Gson deserializer and serializer produced by the two factories. Incoming numbers are
 * resolved by findByAbbr. Outgoing constants are written as their stored code, and unmatched input
 * collapses to InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum AuthenticationLevel {
    /**
     * Fallback for codes with no constant, including 9 and 10, which sit in the gap before
     * WebTransition's 11.
     */
    InvalidValue(-1),
    None(0),
    LoggedIn(1),
    NeedMFA(2),
    PCE(3),
    SPC(4),
    VerifyCode(5),
    PPCE(6),
    CreateUser(7),
    ValidateUser(8),
    WebTransition(11);

    /**
     * Read only inside this enum; no accessor exposes it, so the number leaves only through the
     * serializer.
     */
    private final int value;
    AuthenticationLevel(int value) {
        this.value = value;
    }

    public static AuthenticationLevel findByAbbr(int abbr){
        for(AuthenticationLevel v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<AuthenticationLevel> getJsonDeserializer() {
        return new JsonDeserializer<AuthenticationLevel>() {
            @Override
            public AuthenticationLevel deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null)
                    return InvalidValue;
                // getAsInt also accepts a numeric string, so "2" resolves to NeedMFA just as the
                // number 2 does.
                return AuthenticationLevel.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<AuthenticationLevel> getJsonSerializer() {
        return new JsonSerializer<AuthenticationLevel>() {
            @Override
            public JsonElement serialize(AuthenticationLevel src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
