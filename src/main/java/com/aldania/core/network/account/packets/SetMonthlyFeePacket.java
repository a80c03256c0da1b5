/*
 * Sets a new monthly fee limit for one account. The constructor builds an account-specific path
 * into mUri, which getUri returns in place of m_uri. It also serializes a SetMonthlyFeeRequest
 * built from the Money limit, and setResponse parses the reply as a generic GdcResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SetMonthlyFeeRequest;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

public final class SetMonthlyFeePacket extends GdcPacket
{
    private final String mUri;

    /**
     * @param sessionManager The global SessionManager.
     * @param accountID The account number.
     * @param feeLimit The new fee limit.
     */
    public SetMonthlyFeePacket(SessionManager sessionManager, String accountID, Money feeLimit)
    {
        super(sessionManager);

        // A fixed locale keeps the format independent of the device locale. Account "123" gives
        // "Account/Fee/Set/123", and the id is not encoded.
        mUri = String.format(Locale.US, "Account/Fee/Set/%s", accountID);

        SetMonthlyFeeRequest request = new SetMonthlyFeeRequest(feeLimit);

        setRequestString(mGson.toJson(request));
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);

        GdcResponse response = mGson.fromJson(json, GdcResponse.class);
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }


}
