/*
 * Maps the integer codes for ACH pull eligibility declines to enum constants and back. It also
 * supplies a Gson deserializer and serializer that read and write the bare integer. An unknown
 * integer and a null element both become InvalidValue, so decoding a present value never yields
 * null.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ACHPullEligibilityDeclinedCodesEnum {
    /**
     * Sentinel for codes that are not in the table. It serializes as -1, and -1 reads back as
     * InvalidValue, so the sentinel survives a round trip.
     */
    InvalidValue(-1),

    EligibilityFailed(1),
    CreditRatingFailed(2),
    IDVRequired(3);

    /**
     * Wire code for each constant. Both findByAbbr and the serializer read it.
     */
    private final int value;

    ACHPullEligibilityDeclinedCodesEnum(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(), where the first match wins. For example, findByAbbr(2) gives
     * CreditRatingFailed, while findByAbbr(0) finds no constant and gives InvalidValue.
     */
    public static ACHPullEligibilityDeclinedCodesEnum findByAbbr(int value) {
        for (ACHPullEligibilityDeclinedCodesEnum e : ACHPullEligibilityDeclinedCodesEnum.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ACHPullEligibilityDeclinedCodesEnum> getJsonDeserializer() {
        // Each call creates a new adapter instance. The adapter holds no state.
        return new JsonDeserializer<ACHPullEligibilityDeclinedCodesEnum>() {
            @Override
            public ACHPullEligibilityDeclinedCodesEnum deserialize(
                    JsonElement serialized, Type typeOfT, JsonDeserializationContext ctx) {
                // A null element short-circuits to InvalidValue without reaching getAsInt.
                return serialized == null ? InvalidValue : findByAbbr(serialized.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ACHPullEligibilityDeclinedCodesEnum> getJsonSerializer() {
        return new JsonSerializer<ACHPullEligibilityDeclinedCodesEnum>() {
            @Override
            public JsonElement serialize(
                    ACHPullEligibilityDeclinedCodesEnum src, Type typeOfSrc, JsonSerializationContext ctx) {
                // A null constant serializes as a Java null. Any other constant writes its
                // integer, so IDVRequired becomes 3.
                return src == null ? null : new JsonPrimitive(src.value);
            }
        };
    }
}
