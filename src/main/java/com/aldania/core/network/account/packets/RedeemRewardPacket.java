/*
 * Redeems a reward for an account named by a numeric key. The constructor turns the key string
 * into an int and serializes it as the body. The URI comes from the getUri override, not m_uri,
 * and setResponse keeps the parsed GdcResponse in mResponse.
 */
package com.aldania.core.network.account.packets;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.util.LptUtil;

public class RedeemRewardPacket extends GdcPacket  {
    @Override
    public boolean isVersion3Packet() {
        return true;
    }
    private GdcResponse mResponse;
    public RedeemRewardPacket(SessionManager sessionManager, String accountKey)
    {
        super(sessionManager);
        RedeemRewardRequest r = new RedeemRewardRequest();
        // Null or empty gives 0. Any other text must parse as an int, because Integer.valueOf
        // throws NumberFormatException for "12a" or for values beyond int range.
        r.AccountKey = (LptUtil.isNullOrEmpty(accountKey)) ? 0 : Integer.valueOf(accountKey);
        String request = mGson.toJson(r);
        setRequestString(request);
    }
    @Override
    public void setResponse(String json)
    {
        super.setResponse(json);
        mResponse = mGson.fromJson(json, GdcResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public int getHttpMethod()
    {
       return 1;
    }
    @Override
    public String getUri()
    {
        return "Account/RedeemReward";
    }
    public class RedeemRewardRequest
    {
        public int AccountKey;
    }
}
