/*
 * Maps one-letter address codes to enum constants and back using a case-insensitive match. It
 * supplies Gson adapters that read and write the code as a JSON string.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressATICode {
/**
 * The sentinel is stored as the string "-1", so it serializes as a JSON string rather than a
 * number.
 */
InvalidValue("-1"),
    
Residential("R"),
Business("B"),
Mixed("M"),
Unknown("U");

private final String value;

AddressATICode(String value) {
 this.value= value;
}

/**
 * Compares with equalsIgnoreCase, so "r" and "R" both give Residential. A null argument matches
 * nothing and returns InvalidValue, and so does "X".
 */
public static AddressATICode findByAbbr(String value)
{
    for(AddressATICode e : AddressATICode.values())
    {
        if(e.value.equalsIgnoreCase(value)) return e;
    }
    return InvalidValue;
}

//Used for Gson enum conversion
public static JsonDeserializer<AddressATICode> getJsonDeserializer()
{
    return new JsonDeserializer<AddressATICode>() {
        @Override
        public AddressATICode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // A null element yields InvalidValue. Otherwise the element's string form goes through
            // the case-insensitive lookup.
            return json == null ? InvalidValue : findByAbbr(json.getAsString());
        }
    };
}

//Used for Gson enum conversion
public static JsonSerializer<AddressATICode> getJsonSerializer()
{
    return new JsonSerializer<AddressATICode>() {
        @Override
        public JsonElement serialize(AddressATICode src, Type typeOfSrc, JsonSerializationContext context) {
            // Always writes the stored upper-case letter, so an input read as "b" is written back
            // as "B".
            return src == null ? null : new JsonPrimitive(src.value);
        }
    };
}
}
