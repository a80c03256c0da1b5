/*
 * Maps transfer decline reasons to integer codes carried in JSON. The Gson adapters from the two
 * factory methods convert in both directions. Serializing writes the constant's code.
 * Deserializing reads an int and resolves it with findByAbbr, whose linear scan falls back to
 * InvalidValue.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public enum DeclineReasonEnum {
    InvalidValue(-1), None(0), InsufficientFund(1),
    SystemException(2), AmountLessThanZero(3),
    AccountsNotLinked(4), CardToCardTransferNotAllowed(5),
    SavingToSavingTransferNotAllowed(6), SavingAccountStatusInvalid(7),
    InvalidTransferType(8), CardLoadLimitExceeded(9),
    CardAccountCreditDeclined(10), CardAccountDebitDeclined(11),
    SavingsAccountTransactionLimitExceeded(12),
    SavingsAccountCreditDeclined(13),
    SavingsAccountDebitDeclined(14);
    private final int value;

    private DeclineReasonEnum(int v){
        this.value = v;
    }
    /**
     * Scans values() in declaration order. For example, 9 yields CardLoadLimitExceeded, while 15
     * or -2 match nothing and return InvalidValue.
     */
    public static DeclineReasonEnum findByAbbr(int abbr){
        for(DeclineReasonEnum c : values()){
            if(c.value == abbr) return c;
        }
        return InvalidValue;
    }
    public static JsonDeserializer<DeclineReasonEnum> getJsonDeserializer(){
        return new JsonDeserializer<DeclineReasonEnum>() {
            public DeclineReasonEnum deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                if (json == null) return InvalidValue;
                else {
                    // getAsInt also parses a numeric string primitive, so "4" gives
                    // AccountsNotLinked, and it truncates a fraction such as 4.9 to 4. A
                    // non-numeric element makes it throw instead of yielding InvalidValue.
                    return DeclineReasonEnum.findByAbbr(json.getAsInt());
                }
            }
        };
    }
    public static JsonSerializer<DeclineReasonEnum> getJsonSerializer(){
        return new JsonSerializer<DeclineReasonEnum>() {
            @Override
            public JsonElement serialize(DeclineReasonEnum src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                if (src == null) return null;
                return new JsonPrimitive(src.value);
            }
        };
    }
}
