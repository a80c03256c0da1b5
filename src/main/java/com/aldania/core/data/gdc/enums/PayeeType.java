/*
 * Converts payee types between enum constants and integer JSON codes through Gson adapters.
 * Unlisted codes decode to InvalidValue and encode as -1, while 0 is a separate, listed code for
 * Unknown.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum PayeeType
{
    InvalidValue(-1),
    Unknown(0),
    Merchant(1),
    Person(2);

    /**
     * Wire code read by getValue(); codes are distinct, so lookups are unambiguous.
     */
    private final int _value;

    PayeeType(int value)
    {
        this._value = value;
    }

    /**
     * Walks the constants in declaration order; 2 returns Person, and 7 falls through to
     * InvalidValue.
     */
    public static PayeeType findByAbbr(int value)
    {
        for(PayeeType v : values())
        {
            if(v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PayeeType> getJsonDeserializer()
    {
        return new JsonDeserializer<PayeeType>()
        {
            @Override
            public PayeeType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                // A Java null element takes the same InvalidValue result as an unlisted code.
                if(json==null) return InvalidValue;
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PayeeType> getJsonSerializer()
    {
        return new JsonSerializer<PayeeType>()
        {
            @Override
            public JsonElement serialize(PayeeType src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Writes the integer code, so Merchant becomes the JSON number 1.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue() {
        return _value;
    }
}
