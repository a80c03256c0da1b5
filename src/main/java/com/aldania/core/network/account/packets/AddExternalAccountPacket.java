/*
 * Adds an external bank account. The constructor encrypts the account number and sanitizes the
 * routing number before serializing the caller's request. setResponse parses an
 * ExternalAccountResponse and decrypts the returned account number with the response header's
 * MessageID. The caller's AddExternalAccountRequest is modified in place, so it holds the
 * encrypted number afterwards.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.ExternalAccount;
import com.aldania.core.data.gdc.ExternalAccountResponse;
import com.aldania.core.data.gdc.HeaderFields;
import com.aldania.core.data.gdc.enums.AddExternalAccountRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class AddExternalAccountPacket extends GdcPacket
{
    public ExternalAccountResponse mResponse = null;
    
    public ExternalAccountResponse getResponse()
    {
        return mResponse;
    }

    public AddExternalAccountPacket(SessionManager manager, AddExternalAccountRequest data)
    {
        super(manager);

        // Encryption and sanitizing must happen before toJson, since the JSON string is built once
        // here and not rebuilt later.
        data.AccountNumber = encryptFieldValue(data.AccountNumber);
        data.RoutingNumber = LptUtil.sanitizeNumber(data.RoutingNumber);
        setRequestString(mGson.toJson(data, AddExternalAccountRequest.class));
        m_uri = "Account/BankTransfer/ExternalAccount/Add";
    }

    @Override
    public void setResponse(String pResponse)
    {
        super.setResponse(pResponse);
        mResponse = mGson.fromJson(pResponse, ExternalAccountResponse.class);
        // Decryption runs only for a valid response that carries both the account and the header;
        // otherwise the number stays as received.
        if (LptUtil.isValidResponse(mResponse))
        {
            ExternalAccount account = mResponse.ExternalAccountInformation;
            HeaderFields header = mResponse.Header;
            if (account != null && header != null)
            {
                // Decrypt the account number returned in the response
                account.AccountNumber = decryptFieldValue(account.AccountNumber, header.MessageID);
            }
        }
        setGdcResponse(mResponse);
    }
    
    public int getHttpMethod()
    {
        return 1;
    }
}
