/*
 * Converts payment frequencies between enum constants and integer JSON codes through Gson
 * adapters. The codes run from 0 for Unspecified to 5 for BiMonthly; anything else, including a
 * decoded null element, becomes InvalidValue, which encodes as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum PaymentFrequency
{
    InvalidValue(-1),
    Unspecified(0),
    OneTime(1),
    Weekly(2),
    BiWeekly(3),
    Monthly(4),
    BiMonthly(5);

    /**
     * Distinct per constant, so findByAbbr can stop at the first match.
     */
    private final int _value;

    PaymentFrequency(int value)
    {
        this._value = value;
    }

    /**
     * Compares each code in declaration order; 4 returns Monthly, and 6 returns InvalidValue
     * because no constant holds it.
     */
    public static PaymentFrequency findByAbbr(int value)
    {
        for(PaymentFrequency v : values())
        {
            if(v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PaymentFrequency> getJsonDeserializer()
    {
        return new JsonDeserializer<PaymentFrequency>()
        {
            @Override
            public PaymentFrequency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // getAsInt accepts the number 3 or the string "3", both giving BiWeekly.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PaymentFrequency> getJsonSerializer()
    {
        return new JsonSerializer<PaymentFrequency>()
        {
            @Override
            public JsonElement serialize(PaymentFrequency src, Type typeOfSrc, JsonSerializationContext context)
            {
                // A null constant produces a null result; others become integer primitives.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue()
    {
        return _value;
    }
}
