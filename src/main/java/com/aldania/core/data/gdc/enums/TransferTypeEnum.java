package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Transfer type enum.
 */
public enum TransferTypeEnum {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Card to savings.
     */
    CardToSavings(1),
    /**
     * The Savings to card.
     */
    SavingsToCard(2),
    /**
     * The Card to savings reversal.
     */
    CardToSavingsReversal(3),
    /**
     * The Savings to card reversal.
     */
    SavingsToCardReversal(4),
    /**
     * The Savings refund to card.
     */
    SavingsRefundToCard(5),
    /**
     * The Card to card.
     */
    CardToCard(8);

    /**
     * Codes skip 0, 6 and 7, so those inputs map to InvalidValue.
     */
    private final int value;

    private TransferTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Find by abbr transfer type enum.
     *
     * @param value the value
     * @return the transfer type enum
     */
    public static TransferTypeEnum findByAbbr(int value) {

        // Scans in declaration order; the first matching code is returned.
        for (TransferTypeEnum tte : TransferTypeEnum.values()) {
            if (tte.value == value) {
                return tte;
            }
        }

        // The fallback for the unused codes 0, 6 and 7 and anything outside -1 to 8.
        return InvalidValue;

    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<TransferTypeEnum> getJsonDeserializer() {

        return new JsonDeserializer<TransferTypeEnum>() {
            public TransferTypeEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Only a null reference is handled; a JSON null literal reaches getAsInt and
                // throws.
                if (json == null) {
                    return TransferTypeEnum.InvalidValue;
                }

                // Non-numeric input makes getAsInt throw.
                return TransferTypeEnum.findByAbbr(json.getAsInt());
            }
        };

    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<TransferTypeEnum> getJsonSerializer() {

        return new JsonSerializer<TransferTypeEnum>() {
            @Override
            public JsonElement serialize(TransferTypeEnum tte, Type typeOfSrc, JsonSerializationContext context) {
                // Writes the integer code, so CardToCard becomes 8 rather than 6, its position in
                // the declaration.
                return tte == null ? null : new JsonPrimitive(tte.value);
            }
        };

    }

}
