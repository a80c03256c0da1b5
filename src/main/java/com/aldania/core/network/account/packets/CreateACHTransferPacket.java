/*
 * Starts an ACH transfer. The constructor stamps the account id onto the caller's ACHTransfer,
 * clears its estimated delivery date and transfer id, and serializes it as the request body.
 * setResponse parses the reply into an AddACHTransferResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.AddACHTransferResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class CreateACHTransferPacket extends GdcPacket
{
    private AddACHTransferResponse mResponse;
    
    public CreateACHTransferPacket(SessionManager manager, String pGUID, ACHTransfer ACHInfo)
    {
        super(manager);
        ACHInfo.AccountID = pGUID; // Add the account id to the ACHinfo object
        // Both fields are nulled on the caller's object itself, so any values it held are lost
        // after construction.
        ACHInfo.EstimatedDeliveryDate = null;
        ACHInfo.TransferID = null;
        setRequestString(mGson.toJson(ACHInfo, ACHTransfer.class));
        m_uri = "Account/BankTransfer/Transfer/Add";
    }

    @Override 
    public void setResponse(String pResponse)
    {
        super.setResponse(pResponse);
        mResponse = mGson.fromJson(pResponse, AddACHTransferResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 1;
    }
}
