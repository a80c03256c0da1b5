/*
 * Translates card account status reason codes to constants and back, through findByAbbr or the
 * Gson adapters from the two factories. The codes run 1 to 20 and then 100 to 104, and every
 * unassigned number resolves to InvalidValue. The deserializer sets the sentinel first and
 * replaces it only when an element is present. The serializer writes the stored code.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum CardAccountStatusReasonEnum {
    /**
     * No constant uses 0, so 0 maps here, as do 21 through 99 and anything above 104.
     */
    InvalidValue(-1),
    Activated(1),
    NotActivated(2),
    Registered(3),
    WriteOff(4),
    AwaitingCallBack(5),
    ConfirmedFraud(6),
    Closed(7),
    TSysCaution(8),
    FraudArrest(9),
    PotentialChargeOff(10),
    Revocation(11),
    SpendDown(12),
    PendingVerification(13),
    VoluntarilySurrender(14),
    NoFundingAllowed(15),
    AcctWatched(16),
    WebSecret(17),
    FinalWarningReload(18),
    FirstWarningReload(19),
    CustomerInitiatedSpendDown(20),
    /**
     * Codes jump from 20 to 100 here; findByAbbr compares values, so the gap needs no special
     * handling.
     */
    LostStolen(100),
    ReturnMail(101),
    NPNR(102),
    OFACQueue(103),
    OFACNPNR(104);
    private final int value;

    CardAccountStatusReasonEnum(int value) {
        this.value = value;
    }

    /**
     * Walks all 26 constants in declaration order; the codes are unique, so the first match is the
     * only match.
     */
    public static CardAccountStatusReasonEnum findByAbbr(int abbr){
        for(CardAccountStatusReasonEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<CardAccountStatusReasonEnum> getJsonDeserializer() {
        return new JsonDeserializer<CardAccountStatusReasonEnum>() {
            @Override
            public CardAccountStatusReasonEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                // Starting from the sentinel means a null element returns InvalidValue without
                // touching getAsInt.
                CardAccountStatusReasonEnum retVal = InvalidValue;
                if (json != null)
                    retVal = CardAccountStatusReasonEnum.findByAbbr(json.getAsInt());
                return retVal;
            }
        };
    }
    public static JsonSerializer<CardAccountStatusReasonEnum> getJsonSerializer() {
        return new JsonSerializer<CardAccountStatusReasonEnum>() {
            @Override
            public JsonElement serialize(CardAccountStatusReasonEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
