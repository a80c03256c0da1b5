package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * The type Transaction reference type.
 */
public enum TransactionReferenceType {
    /**
     * The Invalid value.
     */
    InvalidValue(-1),
    /**
     * The None.
     */
    None(0),
    /**
     * The Check deposit.
     */
    CheckDeposit(1),
    /**
     * The Person transfer.
     */
    PersonTransfer(2),
    /**
     * The Written check order.
     */
    WrittenCheckOrder(3),
    /**
     * The Written check transaction.
     */
    WrittenCheckTransaction(4),
    /**
     * The Remote deposit standard fee.
     */
    RemoteDepositStandardFee(5),
    /**
     * The Remote deposit express fee.
     */
    RemoteDepositExpressFee(6);

    /**
     * Wire code; each must be unique for findByAbbr to return the intended constant.
     */
    private final int value;

    private TransactionReferenceType(int value) {
        this.value = value;
    }

    /**
     * Find by abbr transaction reference type.
     *
     * @param value the value
     * @return the transaction reference type
     */
    public static TransactionReferenceType findByAbbr(int value) {

        // Returns the first constant whose code matches, scanning values() in declaration order.
        for (TransactionReferenceType tre : TransactionReferenceType.values()) {

            if (tre.value == value) {
                return tre;
            }
        }

        // Unknown codes such as 7 become InvalidValue rather than failing the parse.
        return InvalidValue;
    }

    /**
     * Gets json deserializer.
     *
     * @return the json deserializer
     */
    public static JsonDeserializer<TransactionReferenceType> getJsonDeserializer(){
        return new JsonDeserializer<TransactionReferenceType>() {
            public TransactionReferenceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // A JSON null literal is not a null reference, so it bypasses this check and
                // throws in getAsInt.
                if (json == null){
                    return TransactionReferenceType.InvalidValue;
                }

                // A non-integer element throws here and stops deserialization of the enclosing
                // object.
                return TransactionReferenceType.findByAbbr(json.getAsInt());
            }
        };
    }

    /**
     * Gets json serializer.
     *
     * @return the json serializer
     */
    public static JsonSerializer<TransactionReferenceType> getJsonSerializer(){
        return new JsonSerializer<TransactionReferenceType>() {
            @Override
            public JsonElement serialize(TransactionReferenceType trt, Type typeOfSrc, JsonSerializationContext context) {
                // Serializes as the bare integer code, matching what findByAbbr expects back.
                return trt == null ? null : new JsonPrimitive(trt.value);
            }
        };
    }
}
