/*
 * Converts phone code verification statuses between enum constants and integer JSON codes through
 * Gson adapters. NotStarted holds 0 and the outcomes hold 1 to 3; any other code decodes to
 * InvalidValue, which serializes as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum PhoneCodeVerificationStatus
{
    InvalidValue(-1),
    NotStarted(0),
    Passed(1),
    Failed(2),
    Partial(3);

    /**
     * Integer wire code; distinct per constant, so decoding is unambiguous.
     */
    private final int _value;

    PhoneCodeVerificationStatus(int value)
    {
        this._value = value;
    }

    /**
     * Checks codes in declaration order and returns the first match; 3 yields Partial, 4 yields
     * InvalidValue.
     */
    public static PhoneCodeVerificationStatus findByAbbr(int value)
    {
        for (PhoneCodeVerificationStatus v : values())
        {
            if (v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PhoneCodeVerificationStatus> getJsonDeserializer()
    {
        return new JsonDeserializer<PhoneCodeVerificationStatus>()
        {
            @Override
            public PhoneCodeVerificationStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                // A Java null element short-circuits to InvalidValue instead of reaching getAsInt.
                if (json == null) return InvalidValue;
                // The number 1 and the string "1" both decode to Passed, since getAsInt parses
                // string primitives.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PhoneCodeVerificationStatus> getJsonSerializer()
    {
        return new JsonSerializer<PhoneCodeVerificationStatus>()
        {
            @Override
            public JsonElement serialize(PhoneCodeVerificationStatus src, Type typeOfSrc, JsonSerializationContext context)
            {
                // A null constant gives a null result rather than a primitive.
                return src == null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue()
    {
        return _value;
    }
}
