/*
 * Enrolls an account in bank transfers. The constructor serializes a Request holding only the
 * account id, and setResponse hands the raw reply string to the base class instead of a parsed
 * object.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

public class EnrollACHPacket extends GdcPacket
{
    @SuppressWarnings("InnerClassMayBeStatic")
    public class Request
    {
        public final String AccountID;

        public Request(String accountID)
        {
            AccountID = accountID;
        }
    }

    public EnrollACHPacket(SessionManager manager, String accountID)
    {
        super(manager);

        m_uri = "Account/BankTransfer/Enroll";
        Request result = new Request(accountID);
        setRequestString(mGson.toJson(result, Request.class));
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(response);
    }

    public int getHttpMethod()
    {
        return 1;
    }
}
