/*
 * Converts phone types between enum constants and integer JSON codes through Gson adapters. Codes
 * 0 to 3 name the types; findByAbbr falls back to InvalidValue, so an incoming 4 decodes to it and
 * is written back as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Enumeration for phone type
 */
public enum PhoneTypeEnum
{
    InvalidValue(-1),
    Unspecified(0),
    Home(1),
    Business(2),
    Cell(3);

    /**
     * Read directly by findByAbbr and the serializer, and exposed through getValue(); only the
     * constructor assigns it in the code shown.
     */
    private int value;

    PhoneTypeEnum(int value)
    {
        this.value = value;
    }

    /**
     * Scans constants in declaration order; 3 returns Cell, and any code without a constant
     * returns InvalidValue.
     */
    public static PhoneTypeEnum findByAbbr(int value)
    {
        for(PhoneTypeEnum v : values())
        {
            if(v.value == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PhoneTypeEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<PhoneTypeEnum>()
        {
            @Override
            public PhoneTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                // A Java null element yields InvalidValue, the same as an unlisted code.
                if(json==null) return InvalidValue;
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PhoneTypeEnum> getJsonSerializer()
    {
        return new JsonSerializer<PhoneTypeEnum>()
        {
            @Override
            public JsonElement serialize(PhoneTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                return src==null ? null : new JsonPrimitive(src.value);
            }
        };
    }

    public int getValue() {
        return value;
    }
}
