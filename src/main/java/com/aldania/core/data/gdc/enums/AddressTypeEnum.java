/*
 * Maps address type codes (business, residential, or 0 for unspecified) between integers and enum
 * constants. It supplies Gson adapters that carry the bare integer. An unmatched code decodes to
 * InvalidValue, which encodes back as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum AddressTypeEnum {
    InvalidValue(-1),

    Unspecified(0),
    Business(1),
    Residential(2);

    /**
     * Integer code shared by the lookup and the serializer.
     */
    private final int value;

    AddressTypeEnum(int value) {
        this.value= value;
    }

    /**
     * Scans values() in order and returns the first equal value. For example, findByAbbr(2)
     * returns Residential and findByAbbr(3) returns InvalidValue.
     */
    public static AddressTypeEnum findByAbbr(int value)
    {
        for(AddressTypeEnum e : AddressTypeEnum.values())
        {
            if(e.value == value) return e;
        }
        return InvalidValue;
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<AddressTypeEnum> getJsonDeserializer(){

        return new JsonDeserializer<AddressTypeEnum>() {
            @Override
            public AddressTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A null input skips getAsInt and yields InvalidValue.
                return json == null ? AddressTypeEnum.InvalidValue : findByAbbr(json.getAsInt());
            }
        };
    }

    //Used for Gson enum conversion
    //Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<AddressTypeEnum> getJsonSerializer(){

        return new JsonSerializer<AddressTypeEnum>() {
            @Override
            public JsonElement serialize(AddressTypeEnum src, Type typeOfSrc, JsonSerializationContext context) {
                // Business is written as 1. A null constant stays null.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }
}
