/*
 * Maps check deposit statuses to fixed integer codes for JSON, looks a constant up again by its
 * code, and supplies the Gson serializer and deserializer that write and read those codes.
 */
package com.aldania.core.data.gdc.enums;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public enum CheckDepositStatusEnum {
    None(0),
    Pending(1),
    Posted(2),
    Rejected(3),
    Returned(4),
    Canceled(5),
    Initiated(6),
    PendingSubmission(7),
    PendingCustomerReview(8),
    ManualReview(9);
    
    /**
     * The serializer in this package reads this code directly, so it must stay visible to the
     * package.
     */
    int value;

    private CheckDepositStatusEnum(final int value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order. The codes 0 to 9 are distinct, so at most one constant
     * matches, and any other code, such as 10 or -1, yields null.
     */
    public static CheckDepositStatusEnum findByAbbr(final int value) {
        for(CheckDepositStatusEnum cdse : values()) {
            if( cdse.value == value ) return cdse;
        }

        return null;
    }

    /**
     * Each call returns a new adapter instance.
     */
    public static JsonSerializer<CheckDepositStatusEnum> getJsonSerailizer() {
        return new CheckDepositStatusEnumJsonSerializer();
    }

    public static JsonDeserializer<CheckDepositStatusEnum> getJsonDeserailizer() {
        return new CheckDepositStatusEnumJsonDeserializer();
    }

}
