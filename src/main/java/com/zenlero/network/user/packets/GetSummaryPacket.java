/*
 * Requests an account summary, with the customer and summary type encoded in a query URI that is
 * built once in the constructor. setResponse parses the reply into an AccountSummaryResponse kept
 * for getAccountSummaryResponse.
 */
package com.zenlero.network.user.packets;

import com.zenlero.data.gdc.AccountSummaryResponse;
import com.zenlero.data.gdc.enums.SummaryType;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;
import com.zenlero.util.LptUtil;

public class GetSummaryPacket extends GdcPacket {
    AccountSummaryResponse mResponse = null;
    final String mUri;
    final SummaryType mSummaryType;

    public GetSummaryPacket(SessionManager m, String customerId, SummaryType summaryType) {
        super(m);

        // summaryType must not be null, since its value is read below and again in
        // getTimedPacketName.
        mSummaryType = summaryType;

        StringBuilder sb = new StringBuilder();
        sb.append("Account/Summary/");

        // A null or empty customerId falls back to "0"; with a type value of 2 the result is
        // "Account/Summary/0?SummaryType=2&RefreshBalance=true".
        if(LptUtil.isNullOrEmpty(customerId)){
            sb.append("0");
        }else{
            sb.append(customerId);
        }

        sb.append("?SummaryType=" + mSummaryType.value);

        sb.append("&RefreshBalance=true");

        mUri = sb.toString();
    }

    @Override
    public String getTimedPacketName() {
        // Includes the type, so each summary type gets its own timed name, for example
        // "Account/Summary(Type=2)", while the customer id is left out.
        return "Account/Summary(Type=" + mSummaryType.value + ")";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, AccountSummaryResponse.class);
        setGdcResponse(mResponse);
    }

    public AccountSummaryResponse getAccountSummaryResponse(){
        return mResponse;
    }

    @Override
    public boolean isVersion3Packet() { return true; }
}
