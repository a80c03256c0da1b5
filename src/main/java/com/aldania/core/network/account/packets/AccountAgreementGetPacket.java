/*
 * Fetches the agreements recorded for one account. The constructor puts the account id in the
 * query string, and the request goes out with method code 0 and no body. setResponse parses the
 * reply into an AccountAgreementResponse, keeps it in mResponse and hands it to the base class. A
 * static cache shared by all instances can reduce such a response to its Agreements array.
 */
package com.aldania.core.network.account.packets;

import devinfo.StringUtils;

import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountAgreementResponse;
import com.aldania.core.extension.GDArray;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.policy.GdcCache;

/**
 * gets the account agreements of an account
 */
public class AccountAgreementGetPacket extends GdcPacket
{
    /**
     * The extract override reads response.Agreements directly, so it expects a non-null parsed
     * response.
     */
    public static final GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse> cache = new GdcCache<GDArray<AccountAgreementFields>, AccountAgreementResponse>(3600000L)
    {
        @Override public GDArray<AccountAgreementFields> extract(AccountAgreementResponse response)
        {
            return response.Agreements;
        }
    };

    public String mUri = null;
    public AccountAgreementResponse mResponse = null;

    public String getUri()
    {
        return mUri;
    }

    public AccountAgreementGetPacket(SessionManager manager, String accountId)
    {
        super(manager);
        // For example, accountId "A1" gives "Account/Agreements?accountid=A1"; the id is appended
        // as given.
        mUri = StringUtils.concat("Account/Agreements?accountid=", accountId);
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, AccountAgreementResponse.class);
        setGdcResponse(mResponse);
    }

    public int getHttpMethod()
    {
        return 0;
    }

    @Override public boolean isVersion3Packet()
    {
        return true;
    }
}
