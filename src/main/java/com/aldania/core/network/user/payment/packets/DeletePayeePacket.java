/*
 * Deletes a payee at Payment/Payee/Delete/ followed by the payee id. The whole URI is built once
 * in the constructor, and the reply is parsed as a plain GdcResponse.
 */
package com.aldania.core.network.user.payment.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class DeletePayeePacket extends GdcPacket
{
    private final String mUri;

    public DeletePayeePacket(SessionManager session, String payeeId, String payeeType)
    {
        super(session);

        StringBuilder s = new StringBuilder("Payment/Payee/Delete/");

        s.append(payeeId);

        // The payee type is only added as a query parameter when present
        if(LptUtil.isBlank(payeeType))
            mUri = s.toString();
        else
        {
            // Example: payeeId 17 and payeeType Bill give Payment/Payee/Delete/17?PayeeType=Bill.
            // Both values are appended without URL encoding.
            s.append("?PayeeType=");
            s.append(payeeType);
            mUri = s.toString();
        }
    }

    @Override
    public String getUri()
    {
        return mUri;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        setGdcResponse(mGson.fromJson(response, GdcResponse.class));
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}
