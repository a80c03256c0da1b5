/*
 * Check image record: the remote deposit key, the face type and the image data as a string.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;

public class CheckImageFields {
    public Integer RemoteDepositTransactionKey;
    public FundingImageTypeEnum FaceType;
    public String Data;

    /**
     * Leaves all three fields null.
     */
    public CheckImageFields(){}

    /**
     * Stores the three arguments as given, without any checks.
     */
    public CheckImageFields(Integer remoteDepositTransactionKey,
                            FundingImageTypeEnum faceType, String data) {
        this.RemoteDepositTransactionKey = remoteDepositTransactionKey;
        this.FaceType = faceType;
        this.Data = data;
    }
}
