/*
 * Converts registration address types between enum constants and integer JSON codes through Gson
 * adapters. Only 1 to 3 are listed, with no constant for 0, so 0, 4 or a null element all decode
 * to InvalidValue, which encodes as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum RegistrationAddressTypeEnum
{
    InvalidValue(-1),
    Delivery(1),
    Residential(2),
    Billing(3);

    /**
     * Read directly by findByAbbr and the serializer, as the enum declares no getter.
     */
    private final int _value;

    RegistrationAddressTypeEnum(int value)
    {
        this._value = value;
    }

    /**
     * Linear scan in declaration order; 2 returns Residential, and a miss returns InvalidValue.
     */
    public static RegistrationAddressTypeEnum findByAbbr(int value)
    {
        for(RegistrationAddressTypeEnum v : values())
        {
            if(v._value == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<RegistrationAddressTypeEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<RegistrationAddressTypeEnum>()
        {
            @Override
            public RegistrationAddressTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // getAsInt parses a string primitive too, so "3" decodes to Billing.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<RegistrationAddressTypeEnum> getJsonSerializer()
    {
        return new JsonSerializer<RegistrationAddressTypeEnum>()
        {
            @Override
            public JsonElement serialize(RegistrationAddressTypeEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // A null constant gives a null result; Delivery is written as 1.
                return src==null ? null : new JsonPrimitive(src._value);
            }
        };
    }
}
