/*
 * Converts refund statuses between enum constants and integer JSON codes through Gson adapters.
 * Listed codes are 1 to 14 plus 99 for Unknown; there is no 0, so 0 and 15 both decode to
 * InvalidValue and are written back as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum RefundStatusEnum
{
    InvalidValue(-1),
    PendingRefund(1),
    RefundProcessed(2),
    PendingRefundLoadNotProcessed(3),
    PendingRefundPendingAuths(4),
    ManualInterventionRequired(5),
    MIRCreditStatusFraud(6),
    MIRSerial(7),
    CanceledNoRefund(8),
    HoldByRiskManagement(9),
    MIRCreditRating(10),
    MIRAtm(11),
    AdditionalVerificationPending(12),
    MIRFCPost(13),
    HoldPendingCVReview(14),
    Unknown(99);
    
    /**
     * No getter exists; findByAbbr and the serializer read this private field directly, which the
     * nested anonymous class may do.
     */
    private final int _value;

    RefundStatusEnum(int value)
    {
        this._value = value;
    }

    /**
     * Linear scan in declaration order; 99 returns Unknown, while any code outside the listed set
     * returns InvalidValue.
     */
    public static RefundStatusEnum findByAbbr(int value)
    {
        for(RefundStatusEnum v : values())
        {
            if(v._value == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<RefundStatusEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<RefundStatusEnum>()
        {
            @Override
            public RefundStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                if(json==null) return InvalidValue;
                // getAsInt parses string primitives too, so "6" and 6 both give
                // MIRCreditStatusFraud.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<RefundStatusEnum> getJsonSerializer()
    {
        return new JsonSerializer<RefundStatusEnum>()
        {
            @Override
            public JsonElement serialize(RefundStatusEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Null in, null out; otherwise the raw code, so HoldPendingCVReview becomes 14.
                return src==null ? null : new JsonPrimitive(src._value);
            }
        };
    }
}
