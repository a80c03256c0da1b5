/*
 * Converts payment transfer statuses between enum constants and integer JSON codes through Gson
 * adapters. Decoding resolves the integer with findByAbbr and encoding writes getValue(); an
 * unlisted code such as 8 decodes to InvalidValue and is then written as -1, not 8.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum PaymentTransferStatusEnum
{
    InvalidValue(-1),
    Unspecified(0),
    Pending(1),
    Completed(2),
    Failed(3),
    Cancelled(4),
    Rejected(5);

    /**
     * Set once in the constructor; codes are distinct, so each maps back to one constant.
     */
    private final int _value;

    PaymentTransferStatusEnum(int value)
    {
        this._value = value;
    }

    /**
     * Linear search over values() in declaration order; 5 gives Rejected, 6 gives the InvalidValue
     * fallback.
     */
    public static PaymentTransferStatusEnum findByAbbr(int value)
    {
        for (PaymentTransferStatusEnum v : values())
        {
            if (v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PaymentTransferStatusEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<PaymentTransferStatusEnum>()
        {
            @Override
            public PaymentTransferStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if (json == null) return InvalidValue;
                // getAsInt parses a string primitive as well, so "2" decodes to Completed.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PaymentTransferStatusEnum> getJsonSerializer()
    {
        return new JsonSerializer<PaymentTransferStatusEnum>()
        {
            @Override
            public JsonElement serialize(PaymentTransferStatusEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Null in, null out; any constant becomes its integer code.
                return src == null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue()
    {
        return _value;
    }
}
