/*
 * MRDC update request pairing a transaction ID with a user action enum.
 */
package com.aldania.core.data.gateway;

import com.aldania.core.data.gdc.enums.MrdcUserActionType;

public class UpdateMRDCRequest {
    public String transactionid;
    public MrdcUserActionType useraction;

    /**
     * The single constructor sets both fields, so the class has no no-argument constructor.
     */
    public UpdateMRDCRequest(String transactionId, MrdcUserActionType useraction){
        this.transactionid = transactionId;
        this.useraction = useraction;
    }

}
