/*
 * Converts payment statuses between enum constants and integer JSON codes through Gson adapters.
 * Codes 0 through 8 name the statuses, and findByAbbr maps every other integer to InvalidValue, so
 * decoding an unknown integer yields a constant rather than failing, and encoding writes the code
 * back out.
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
 * Enumeration for payment status
 */
public enum PaymentStatusEnum
{
    InvalidValue(-1),
    Unknown(0),
    Unapproved(1),
    Pending(2),
    InProcess(3),
    Processed(4),
    Cancelled(5),
    Failed(6),
    Active(7),
    Inactive(8);

    /**
     * Integer wire code, fixed at construction and distinct per constant.
     */
    private final int _value;

    PaymentStatusEnum(int value)
    {
        this._value = value;
    }

    /**
     * An input of -1 matches InvalidValue directly and an unlisted 9 reaches it as the fallback,
     * so both give the same constant.
     */
    public static PaymentStatusEnum findByAbbr(int value)
    {
        for(PaymentStatusEnum v : values())
        {
            if(v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<PaymentStatusEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<PaymentStatusEnum>()
        {
            @Override
            public PaymentStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // A Java null element returns InvalidValue before getAsInt is reached.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<PaymentStatusEnum> getJsonSerializer()
    {
        return new JsonSerializer<PaymentStatusEnum>()
        {
            @Override
            public JsonElement serialize(PaymentStatusEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Emits the code from getValue(), so Cancelled is written as 5.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue() {
        return _value;
    }
}
