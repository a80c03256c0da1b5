/*
 * Converts payee reference types between enum constants and integer JSON codes through Gson
 * adapters. Decoding goes through findByAbbr, which answers InvalidValue for any unlisted code,
 * and encoding writes getValue(), so an incoming 9 is written back as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum PayeeReferenceType
{
    InvalidValue(-1),
    Unknown(0),
    None(1),
    Email(2),
    Phone(3);

    /**
     * Each constant has a distinct code, so every code resolves to at most one constant.
     */
    private final int _value;

    PayeeReferenceType(int value)
    {
        this._value = value;
    }

    /**
     * Linear scan in declaration order: 3 matches Phone, while 4 matches nothing and returns
     * InvalidValue.
     */
    public static PayeeReferenceType findByAbbr(int value)
    {
        for(PayeeReferenceType v : values())
        {
            if(v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PayeeReferenceType> getJsonDeserializer()
    {
        return new JsonDeserializer<PayeeReferenceType>()
        {
            @Override
            public PayeeReferenceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // getAsInt also parses a string primitive, so "2" decodes to Email just as 2 does.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PayeeReferenceType> getJsonSerializer()
    {
        return new JsonSerializer<PayeeReferenceType>()
        {
            @Override
            public JsonElement serialize(PayeeReferenceType src, Type typeOfSrc, JsonSerializationContext context)
            {
                // A null constant gives a null result instead of a JSON primitive.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue() {
        return _value;
    }
}
