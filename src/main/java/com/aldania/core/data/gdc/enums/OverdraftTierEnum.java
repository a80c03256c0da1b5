/*
 * Maps overdraft tiers between enum constants and their JSON digit strings through Gson adapters.
 * Unrecognised text decodes to NoTier, which encodes as "0", so a tier of "7" comes back out as
 * "0".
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
 * Enumeration for overdraft tier levels
 */
public enum OverdraftTierEnum
{
    NoTier("0"),
    OD1("1"),
    OD2("2"),
    OD3("3");

    /**
     * Kept as a string, so the serializer emits JSON text like "2", not the number 2.
     */
    private final String value;

    OverdraftTierEnum(String value)
    {
        this.value = value;
    }

    /**
     * Returns the first constant, in declaration order, whose code matches; a null argument never
     * matches and yields NoTier.
     */
    public static OverdraftTierEnum findByAbbr(String value)
    {
        for(OverdraftTierEnum v : values())
        {
            if(v.value.equalsIgnoreCase(value)) return v;
        }
        return NoTier;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<OverdraftTierEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<OverdraftTierEnum>()
        {
            @Override
            public OverdraftTierEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return NoTier;
                // getAsString turns a numeric JSON 3 into "3" as well, so both forms reach OD3.
                return findByAbbr(json.getAsString());
            }
        };
    }

    public static JsonSerializer<OverdraftTierEnum> getJsonSerializer()
    {
        return new JsonSerializer<OverdraftTierEnum>()
        {
            @Override
            public JsonElement serialize(OverdraftTierEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                return src==null ? null : new JsonPrimitive(src.value);
            }
        };
    }
}
