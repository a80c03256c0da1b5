/*
 * Sends a POST asking the gateway to send an MFA code. The constructor serializes a body from the
 * given request type and the session's profile id. setResponse parses the reply into
 * AccountSendMFACodeResponse through createGdcGatewayResponse, which supplies a Response field
 * from the HTTP status when the body lacks one.
 */
package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gateway.AccountSendMFACodeRequest;
import com.aldania.core.data.gateway.AccountSendMFACodeResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountSendMFACodePacket extends GatewayBasePacket
{
    /**
     * Values callers pass as the request type; the constructor puts the chosen one into the
     * request body.
     */
    public static final int TYPE_MONEY_PAK_REGISTRATION = 1;
    public static final int TYPE_WMT_SUPER_FUNNEL = 2;
    public static final int TYPE_GD_FEATURE_ON_BOARDING = 3;
    public static final int TYPE_GD_LOST_STOLEN = 4;
    public static final int TYPE_GD_ACH_PULL = 5;

    /**
     * Source-retained and declares no allowed values, so it does not restrict which ints reach the
     * constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {}

    /**
     * Instantiates a new send MFA code packet.
     */
    public AccountSendMFACodePacket(@RequestType int type)
    {
        super(SessionManager.instance);
        m_uri = "account/v2/account/sendmfacode";
        // Read at construction, so the body reflects the session's profile id at that time, not at
        // send time.
        String profileId = SessionManager.instance.profileId;
        AccountSendMFACodeRequest requestJson = new AccountSendMFACodeRequest(type, profileId);
        setRequestString(mGson.toJson(requestJson));
    }

    /**
     * Sets response and then parses it to a java object.
     *
     * @param s the response string
     */
    @Override
    public void setResponse(String s)
    {
        super.setResponse(s);
        AccountSendMFACodeResponse sendMFACodeResponse =
                createGdcGatewayResponse(s, AccountSendMFACodeResponse.class);
        setGdcResponse(sendMFACodeResponse);
    }

    /**
     * The http method used is POST.
     *
     * @return the http method
     */
    @Override
    public int getHttpMethod()
    {
        // 1 selects POST.
        return 1;
    }
}
