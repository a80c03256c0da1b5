/*
 * Converts ACH pull transfer status codes, including the clawback states, between integers and
 * enum constants. It supplies Gson adapters that write and read the bare integer. Deserialization
 * goes through findByAbbr, so an integer outside -1 to 14, or a null element, becomes
 * InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum ACHPullTransferStatusEnum {
    InvalidValue(-1),

    /**
     * Zero is a real constant here, distinct from the -1 sentinel. An explicit 0 therefore decodes
     * to Unspecified rather than InvalidValue.
     */
    Unspecified(0),
    Pending(1),
    Sent(2),
    Returned(3),
    Failed(4),
    PendingClawback(5),
    Canceled(6),
    ClawbackSent(7),
    ClawbackCompleted(8),
    ClawbackReturned(9),
    ManualReturn(10),
    Hold(11),
    Rejected(12),
    RejectedManualReview(13),
    Successful(14);

    /**
     * Integer code that findByAbbr compares against and the serializer writes.
     */
    private final int value;

    ACHPullTransferStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Compares each constant's value in declaration order. For example, findByAbbr(14) returns
     * Successful, and findByAbbr(15) falls through to InvalidValue.
     */
    public static ACHPullTransferStatusEnum findByAbbr(int value) {
        for (ACHPullTransferStatusEnum e : ACHPullTransferStatusEnum.values()) {
            if (e.value == value) return e;
        }
        return InvalidValue;
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonDeserializer())
    public static JsonDeserializer<ACHPullTransferStatusEnum> getJsonDeserializer() {
        return new JsonDeserializer<ACHPullTransferStatusEnum>() {
            @Override
            public ACHPullTransferStatusEnum deserialize(
                    JsonElement value, Type typeOfT, JsonDeserializationContext ctx) {
                // A null element maps to the sentinel before getAsInt is called.
                return value == null ? InvalidValue : findByAbbr(value.getAsInt());
            }
        };
    }

    // Used for Gson enum conversion
    // Use Gson.registerTypeAdapter(SomeEnumClass.class, SomeEnumClass.getJsonSerializer())
    public static JsonSerializer<ACHPullTransferStatusEnum> getJsonSerializer() {
        return new JsonSerializer<ACHPullTransferStatusEnum>() {
            @Override
            public JsonElement serialize(
                    ACHPullTransferStatusEnum srcEnum, Type typeOfSrc, JsonSerializationContext ctx) {
                // Writes the stored integer, so Hold becomes 11. A null constant stays null.
                return srcEnum == null ? null : new JsonPrimitive(srcEnum.value);
            }
        };
    }
}
