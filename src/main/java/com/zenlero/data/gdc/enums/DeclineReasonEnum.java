/*
 * Decline reasons with consecutive codes 0 to 14, where 0 is None; findByAbbr turns a code back
 * into its constant, and the two factories supply the Gson adapters that write and read that code.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum DeclineReasonEnum {
    None(0),
    InsufficientFund(1),
    SystemException(2),
    AmountLessThanZero(3),
    AccountsNotLinked(4),
    CardToCardTransferNotAllowed(5),
    SavingToSavingTransferNotAllowed(6),
    SavingAccountStatusInvalid(7),
    InvalidTransferType(8),
    CardLoadLimitExceeded(9),
    CardAccountCreditDeclined(10),
    CardAccountDebitDeclined(11),
    SavingsAccountTransactionLimitExceeded(12),
    SavingsAccountCreditDeclined(13),
    SavingsAccountDebitDeclined(14);
    
    /**
     * The serializer in this package reads this code directly, so it must stay visible to the
     * package.
     */
    int value;

    private DeclineReasonEnum(final int value) {
        this.value = value;
    }

    /**
     * Linear scan in declaration order: 12 returns SavingsAccountTransactionLimitExceeded after
     * checking thirteen constants, while 15 or any negative code returns null.
     */
    public static DeclineReasonEnum findByAbbr(final int value) {
        for(DeclineReasonEnum dre : values()) {
            if( dre.value == value ) return dre;
        }

        return null;
    }

    public static JsonSerializer<DeclineReasonEnum> getJsonSerailizer() {
        return new DeclineReasonEnumJsonSerializer();
    }

    public static JsonDeserializer<DeclineReasonEnum> getJsonDeserailizer() {
        return new DeclineReasonEnumJsonDeserializer();
    }

}
