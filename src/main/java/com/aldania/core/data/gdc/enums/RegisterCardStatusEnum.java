/*
 * Converts card registration statuses between enum constants and integer JSON codes through Gson
 * adapters. Decoding resolves the integer with findByAbbr and encoding writes getValue(); the
 * listed codes run contiguously from 0 to 19, so 20, or any negative code other than -1, decodes
 * to InvalidValue and is written back as -1.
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
 * Indicates the registration status of the related card
 */
public enum RegisterCardStatusEnum
{
    InvalidValue(-1),
    None(0),
    RegisterCard_Registered(1),
    RegisterCard_Registered_NPNR(2),
    RegisterCard_NotRegistered(3),
    RegisterCard_NotRegistered_OFACReview(4),
    RegisterCard_NotRegistered_OFACDecline(5),
    RegisterCard_NotRegistered_OOW(6),
    RegisterCard_NotRegistered_CIPRetry(7),
    RegisterCard_NotRegistered_HardDecline(8),
    RegisterCard_NotRegistered_OptInFailed(9),
    RegisterCard_NotRegistered_RegistrationFailed(10),
    RegisterCard_NotRegistered_IovationDeclined(11),
    RegisterCard_NPNRPersoEligible(12),
    RegisterCard_NPNRRestrictedPersoEligible(13),
    RegisterCard_NPNRRestricted(14),
    RegisterCard_NPNRManualReview(15),
    RegisterCard_NotRegistered_UnderAge(16),
    RegisterCard_NotRegistered_AgeVerificationFailedUnderAge(17),
    RegisterCard_NotRegistered_AgeVerificationFailedCoppa(18),
    RegisterCard_NotRegistered_StateValidationFailed(19);

    /**
     * Explicit code, independent of ordinal(); because codes are distinct, reordering or inserting
     * constants leaves the JSON form unchanged as long as each keeps its number.
     */
    private final int _value;

    RegisterCardStatusEnum(int value)
    {
        this._value = value;
    }

    /**
     * Compares up to 21 codes in declaration order on each call, and values() returns a fresh
     * array each time; 16 returns RegisterCard_NotRegistered_UnderAge.
     */
    public static RegisterCardStatusEnum findByAbbr(int value)
    {
        for(RegisterCardStatusEnum v : values())
        {
            if(v.getValue() == value) return v;
        }
        return InvalidValue;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Json Deserializer / Serializer
    ////////////////////////////////////////////////////////////////////////////////

    public static JsonDeserializer<RegisterCardStatusEnum> getJsonDeserializer()
    {
        return new JsonDeserializer<RegisterCardStatusEnum>()
        {
            @Override
            public RegisterCardStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                // A Java null element returns InvalidValue before getAsInt is called.
                if(json==null) return InvalidValue;
                // The number 12 and the string "12" both decode to RegisterCard_NPNRPersoEligible,
                // since getAsInt parses string primitives.
                return findByAbbr(json.getAsInt());
            }
        };
    }

    public static JsonSerializer<RegisterCardStatusEnum> getJsonSerializer()
    {
        return new JsonSerializer<RegisterCardStatusEnum>()
        {
            @Override
            public JsonElement serialize(RegisterCardStatusEnum src, Type typeOfSrc, JsonSerializationContext context)
            {
                // Null in, null out; otherwise the code, so None becomes 0.
                return src==null ? null : new JsonPrimitive(src.getValue());
            }
        };
    }

    public int getValue()
    {
        return _value;
    }
}
