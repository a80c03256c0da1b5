/*
 * Maps integer codes for verification and onboarding activity types to enum constants and back,
 * with Gson adapters that carry the integer. Any code that matches no constant returns
 * InvalidValue from findByAbbr, and InvalidValue serializes as -1.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ActivityType {
    InvalidValue(-1),

    Unspecified(0),
    CollectPersonalInfo(1),
    AddressValidation(2),
    FraudIdentityValidationNegMatch(3),
    CardLimitValidation(4),
    CustomerIdentityValidationCIP(5),
    AgeVerification(6),
    /**
     * No constant holds 7, since the values jump from 6 to 8. A decoded 7 therefore becomes
     * InvalidValue.
     */
    ConsumerProfileCreation(8),
    CodeVerification(9),
    CIPSecondAttempt(10),
    OutOfWalletQuiz(11),
    OutOfWalletBonusQuiz(12),
    CompleteClaimProcess(13),
    GetCustomCardImage(14);

    /**
     * Integer code read by findByAbbr and written by the serializer.
     */
    private final int value;

    ActivityType(int value) {
        this.value = value;
    }

    /**
     * Linear scan in declaration order. For example, findByAbbr(9) returns CodeVerification and
     * findByAbbr(15) returns InvalidValue.
     */
    public static ActivityType findByAbbr(int value) {
        for (ActivityType e : ActivityType.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ActivityType> getJsonDeserializer() {

        return new JsonDeserializer<ActivityType>() {
            @Override
            public ActivityType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A null element short-circuits to InvalidValue.
                return json == null ? ActivityType.InvalidValue : findByAbbr(json.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ActivityType> getJsonSerializer() {

        return new JsonSerializer<ActivityType>() {
            @Override
            public JsonElement serialize(ActivityType src, Type typeOfSrc, JsonSerializationContext context) {
                // GetCustomCardImage is written as 14. A null constant stays null.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }
}
