package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Transfer status enum.
 */
public enum TransferStatusEnum {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The Initiated.
     */
    Initiated(1),
    /**
     * The Posted.
     */
    Posted(2),
    /**
     * The Declined.
     */
    Declined(3),
    /**
     * The Pending.
     */
    Pending(4),
    /**
     * The Pending funding.
     */
    PendingFunding(5);

    /**
     * There is no 0 code here, so an incoming 0 deserializes to InvalidValue.
     */
    private final int value;

    private TransferStatusEnum(int value) { this.value = value; }

    /**
     * Find by abbr transfer status enum.
     *
     * @param value the value
     * @return the transfer status enum
     */
    public static TransferStatusEnum findByAbbr(int value) {

        // First constant with a matching code wins; codes must stay distinct.
        for (TransferStatusEnum tse : TransferStatusEnum.values()) {

            if (tse.value == value) {
                return tse;
            }
        }

        // Covers 0 and any code above 5.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<TransferStatusEnum> getJsonDeserializer() {

        return new JsonDeserializer<TransferStatusEnum>() {
            @Override
            public TransferStatusEnum deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // A JSON null literal is not caught here and throws in getAsInt.
                if (json == null) {
                    return TransferStatusEnum.InvalidValue;
                }

                return TransferStatusEnum.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<TransferStatusEnum> getJsonSerializer() {
        return new JsonSerializer<TransferStatusEnum>() {
            @Override
            public JsonElement serialize(TransferStatusEnum tse, Type typeOfSrc, JsonSerializationContext context) {
                // Emits the integer code, for example Pending becomes 4.
                return tse == null ? null : new JsonPrimitive(tse.value);
            }
        };
    }
}
