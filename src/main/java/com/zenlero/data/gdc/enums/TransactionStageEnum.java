/*
 * Assigns transaction processing stages integer codes 0 to 9. findByAbbr reverses the mapping, and
 * the factory methods supply Gson adapters that exchange constants for codes.
 */
package com.zenlero.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum TransactionStageEnum {
    NotApplicable(0),
    Received(1),
    OnHold(2), 
    PendingFunded(3),
    PostedFunded(4),
    Rejected(5),
    Returned(6),
    Canceled(7),
    PendingCustomerDecision(8),
    ManualReview(9);

    int value;

    TransactionStageEnum(int value) {
        this.value = value;
    }

    /**
     * Returns the constant whose code equals abbr, so 8 gives PendingCustomerDecision; 10 matches
     * nothing and the method returns null.
     */
    public static TransactionStageEnum findByAbbr(int abbr) {
        for(TransactionStageEnum tse : values()) {
            if( tse.value == abbr) {
                return tse;
            }
        }
        return null;
    }
    
    public static JsonSerializer<TransactionStageEnum> getJsonSerializer()
    {
        return new TransactionStageEnumSerializer();
    }
    
    public static JsonDeserializer<TransactionStageEnum> getJsonDeserializer()
    {
        return new TransactionStageEnumDeserializer();
    }
    
}
