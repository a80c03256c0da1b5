/*
 * Tags transaction references with integer codes 0 to 6. findByAbbr maps a code back to its
 * constant, and the factory methods provide Gson adapters that use those codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum TransactionReferenceType {

    None(0),
    CheckDeposit(1),
    PersonTransfer(2),
    WrittenCheckOrder(3),
    WrittenCheckTransaction(4),
    RemoteDepositStandardFee(5),
    RemoteDepositExpressFee(6);

    int value;

    TransactionReferenceType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order, so 1 returns CheckDeposit, while 7 or a negative code match nothing
     * and return null.
     */
    public static TransactionReferenceType findByAbbr(int abbr) {
        for(TransactionReferenceType v : values()) {
            if( v.value == abbr) {
                return v;
            }
        }
        return null;
    }

    public static JsonSerializer<TransactionReferenceType> getJsonSerializer()
    {
        return new TransactionReferenceTypeSerializer();
    }

    public static JsonDeserializer<TransactionReferenceType> getJsonDeserializer()
    {
        return new TransactionReferenceTypeDeserializer();
    }
}
