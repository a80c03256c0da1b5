package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Transaction stage enum.
 */
public enum TransactionStageEnum {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Not applicable.
     */
    NotApplicable(0),
    /**
     * The Received.
     */
    Received(1),
    /**
     * The On hold.
     */
    OnHold(2),
    /**
     * The Pending funded.
     */
    PendingFunded(3),
    /**
     * The Posted funded.
     */
    PostedFunded(4),
    /**
     * The Rejected.
     */
    Rejected(5),
    /**
     * The Returned.
     */
    Returned(6),
    /**
     * The Canceled.
     */
    Canceled(7),
    /**
     * The Pending customer decision.
     */
    PendingCustomerDecision(8),
    /**
     * The Manual review.
     */
    ManualReview(9);

    /**
     * Codes -1 through 9 are contiguous; they must stay unique for the reverse lookup.
     */
    private final int value;

    private TransactionStageEnum(int value) { this.value = value; }

    /**
     * Find by abbr transaction stage enum.
     *
     * @param value the value
     * @return the transaction stage enum
     */
    public static TransactionStageEnum findByAbbr(int value) {

        // Linear search over eleven constants; ordering only matters if codes ever collide.
        for (TransactionStageEnum tse : TransactionStageEnum.values()) {

            if (tse.value == value) {
                return tse;
            }
        }

        // Any code outside -1 to 9 yields InvalidValue instead of throwing.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<TransactionStageEnum> getJsonDeserializer() {

        return new JsonDeserializer<TransactionStageEnum>() {
            @Override
            public TransactionStageEnum deserialize(JsonElement json, Type typeOfT,
                                                    JsonDeserializationContext context) {
                // Only a missing reference is handled; a JSON null literal still fails in
                // getAsInt.
                if (json == null) {
                    return TransactionStageEnum.InvalidValue;
                }

                // String digits are accepted by getAsInt, while any other text throws.
                return TransactionStageEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<TransactionStageEnum> getJsonSerializer(){
        return new JsonSerializer<TransactionStageEnum>() {
            @Override
            public JsonElement serialize(TransactionStageEnum tse, Type typeOfSrc, JsonSerializationContext context) {
                // The integer code goes on the wire, so renaming a constant does not change the
                // JSON.
                return tse == null ? null : new JsonPrimitive(tse.value);
            }
        };
    }
}
