/*
 * Converts card types between enum constants and integer JSON codes through Gson adapters. Codes 0
 * to 7 name the types; findByAbbr falls back to InvalidValue, so an incoming 8 decodes to it and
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
 * Indicates the card type for the GDC card.
 */
public enum RegisterCardTypeEnum
{
    InvalidValue(-1),
    None(0),
    Signal(1),
    LanternClassic(2),
    LanternReward(3),
    SuperFunnelTemp(4),
    Other(5),
    SuperFunnelPerso(6),
    GdLite(7);

    /**
     * No accessor is declared; findByAbbr and the serializer read the private field directly from
     * within the enum.
     */
    private final int _value;

    RegisterCardTypeEnum(int value)
    {
        this._value = value;
    }

    /**
     * Scans in declaration order and returns the first match; 7 gives GdLite, and 0 gives None
     * rather than the fallback.
     */
    public static RegisterCardTypeEnum findByAbbr(int value)
    {
        for(RegisterCardTypeEnum v : values())
        {
            if(v._value == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<RegisterCardTypeEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<RegisterCardTypeEnum>()
        {
            @Override
            public RegisterCardTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // A Java null element also yields InvalidValue; "5" and 5 both decode to Other, as
                // getAsInt parses string primitives.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<RegisterCardTypeEnum> getJsonSerializer()
    {
        return new JsonSerializer<RegisterCardTypeEnum>()
        {
            @Override
            public JsonElement serialize(RegisterCardTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                return src==null ? null : new JsonPrimitive(src._value);
            }
        };
    }
}
