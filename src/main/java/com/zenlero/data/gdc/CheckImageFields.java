package com.zenlero.data.gdc;

import com.zenlero.data.gdc.enums.FundingImageTypeEnum;

/**
 * Contains the data for a single face of a check and serves as a component of a remote deposit upload.
 */
public class CheckImageFields
{
    public CheckImageFields()
    {
        // Leaves the key null explicitly; FaceType and Data also start null.
        RemoteDepositTransactionKey = null;
    }
    
    public CheckImageFields(Integer remoteDepositTransactionKey, FundingImageTypeEnum faceType, String data)
    {
        // Pairs an image face with the deposit transaction key it belongs to.
        RemoteDepositTransactionKey = remoteDepositTransactionKey;
        FaceType = faceType;
        Data = data;
    }
    
    // The transaction key for a remote deposit transaction.
    public Integer RemoteDepositTransactionKey;
    
    // The orientation of the image.
    public FundingImageTypeEnum FaceType;

    // The image data.
    public String Data;
}
