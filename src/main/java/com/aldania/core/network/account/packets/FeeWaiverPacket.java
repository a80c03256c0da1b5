/*
 * Reads the fee waivers of one account. The constructor puts the account id into the path, and
 * getUri returns it. Requests use method code 0 with no body, and setResponse parses the reply
 * into a FeeWaiverResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.FeeWaiverResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.util.Locale;

/**
 * This API call gets the fee waivers for the given accountId.
 */
public final class FeeWaiverPacket extends GdcPacket
{
    private final String mUri;
    private FeeWaiverResponse mResponse;

    @Override
    public String getUri()
    {
        return mUri;
    }

    public boolean isVersion3Packet(){
        return true;
    }

    public FeeWaiverPacket(SessionManager manager, String accountId)
    {
        super(manager);
        // For example, accountId "abc" gives "Account/FeeWaivers/abc"; the id is inserted as
        // given.
        mUri = String.format(Locale.US, "Account/FeeWaivers/%s", accountId);
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, FeeWaiverResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 0;
    }
}
