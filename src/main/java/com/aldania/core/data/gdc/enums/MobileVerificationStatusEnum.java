/*
 * Represents mobile verification outcomes as integer server codes and converts them for Gson. The
 * deserializer reads an int and resolves it with findByAbbr, the serializer writes the constant's
 * code, and getValue gives the raw code to other code. Any code outside 0 to 3, or a null element,
 * yields InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum MobileVerificationStatusEnum {
    InvalidValue(-1),
    NotStarted(0),
    Passed(1),
    Failed(2),
    Partial(3);

    /**
     * Integer code sent and received. Keep codes unique, since findByAbbr returns the first
     * constant that matches.
     */
    private final int value;

    MobileVerificationStatusEnum(int server_abbr) {
        value = server_abbr;
    }


    public int getValue() {
        return value;
    }

    /**
     * For example, 3 gives Partial and 4 gives InvalidValue.
     */
    public static MobileVerificationStatusEnum findByAbbr(int value) {
        for(MobileVerificationStatusEnum v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<MobileVerificationStatusEnum> getJsonDeserializer() {
        JsonDeserializer<MobileVerificationStatusEnum> des = new JsonDeserializer<MobileVerificationStatusEnum>() {
            @Override
            public MobileVerificationStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                if (json == null) {
                    return InvalidValue;
                }
                return MobileVerificationStatusEnum.findByAbbr(json.getAsInt());
            }
        };
        return des;
    }

    public static JsonSerializer<MobileVerificationStatusEnum> getJsonSerializer(){
        JsonSerializer<MobileVerificationStatusEnum> ser = new JsonSerializer<MobileVerificationStatusEnum>() {
            @Override
            public JsonElement serialize(MobileVerificationStatusEnum src, Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) {
                    return null;
                }
                // Writes the code, not the constant name, for example Failed as 2.
                return new JsonPrimitive(src.value);
            }
        };
        return ser;
    }
}
