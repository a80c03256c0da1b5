/*
 * Translates agreement-type integer codes to constants and back, for direct lookups and for Gson.
 * The codes are sparse and not in declaration order, so matching uses the stored value rather than
 * the ordinal. The deserializer routes numbers through findByAbbr, and the serializer writes the
 * same number that getValue returns. Both adapters take effect only once registered with Gson, for
 * example through GsonBuilder.registerTypeAdapter.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum AgreementTypeEnum {
    /**
     * Returned for codes that fall in the gaps between defined values, such as 4, 8 or 10, and for
     * a null element.
     */
    InvalidValue(-1),
    Unspecified(0),
    eSign(1),
    PrivacyPolicy(2),
    CardHolderAgreement(3),
    SavingsAccount(5),
    DepositAccountAgreement(6),
    MobileAppTerm(7),
    TechPrivacyPolicy(9),
    BillPayAgreement(12),
    TransferAgreement(13),
    NotificationAgreement(21),
    MRDCAgreement(25),
    WrittenCheckAgreement(26),
    UberCashReward(27),
    PartnerPrivacyPolicy(28),
    InformationSharing(29),
    ACHPullAgreement(31),
    /**
     * Declared before 32 even though its code is larger; order has no effect because lookups
     * compare the value field.
     */
    WalmartAgreement(903),
    VaultUpGradeAgreement(32);

    AgreementTypeEnum(int value) {
        this.value = value;
    }
    public int getValue() { return value; }
    private final int value;
    /**
     * Scans every constant on each call; the codes are unique, so at most one constant can match.
     */
    public static AgreementTypeEnum findByAbbr(int abbr){
        for(AgreementTypeEnum v : values()){
            if( v.value == abbr){
                return v;
            }
        }
        return InvalidValue;
    }

    public static JsonDeserializer<AgreementTypeEnum> getJsonDeserializer() {
        return new JsonDeserializer<AgreementTypeEnum>() {
            @Override
            public AgreementTypeEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null)
                    return InvalidValue;
                return AgreementTypeEnum.findByAbbr(json.getAsInt());
            }
        };
    }
    public static JsonSerializer<AgreementTypeEnum> getJsonSerializer() {
        return new JsonSerializer<AgreementTypeEnum>() {
            @Override
            public JsonElement serialize(AgreementTypeEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                // Writes the number that findByAbbr accepts, so MRDCAgreement serializes as 25 and
                // 25 reads back as MRDCAgreement.
                return (src == null ? null : new JsonPrimitive(src.value));
            }
        };
    }
}
