package com.aldania.core.network.gateway.account;

import com.aldania.core.data.gdc.CheckIsTSYSAccountResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;

/**
 * Asks whether the current account is a TSYS account; the GET request has no body.
 */
public class CheckIsTSYSAccountPacket extends GatewayBasePacket {
    /**
     * Constructor
     */
    public CheckIsTSYSAccountPacket() {
        super(SessionManager.instance);
        m_uri = "account/v2/account/tsys";
    }

    /**
     * Sets response and then parses it to a java object.
     *
     * @param s the response string
     */
    @Override
    public void setResponse(String s) {
        super.setResponse(s);

        // An empty or invalid body still yields a response, with its code taken from the HTTP
        // status.
        CheckIsTSYSAccountResponse responses =
                createGdcGatewayResponse(s, CheckIsTSYSAccountResponse.class);

        setGdcResponse(responses);
    }

    /**
     * The http method user is GET.
     *
     * @return the http method
     */
    @Override
    public int getHttpMethod() {
        // 0 selects GET here.
        return 0;
    }
}
