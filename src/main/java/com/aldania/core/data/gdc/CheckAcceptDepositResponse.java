package com.aldania.core.data.gdc;

import com.aldania.core.data.gdc.enums.AdditionalActionTypeEnum;

/**
 * Contains the result of the first step in a funds deposit.
 */
public class CheckAcceptDepositResponse extends GdcResponse
{
    // The server-assigned transaction key for a remote deposit transaction.
    public Integer RemoteDepositTransactionKey;
    
    // The next additional action type
    public AdditionalActionTypeEnum AdditionalActionType;
}
