/*
 * Handles the reply to a request-token call. On success it writes the request token, a value
 * derived from the recaptcha kind and, for kinds the switch does not exclude, the session token
 * and cipher into the SessionManager singleton, then passes the packet to the listener. On a 401
 * with refresh allowed, it fetches a new device token and lets RequestTokenRefreshListener repeat
 * the request once. Every other failure goes straight to the listener. The fields are public so
 * that RequestTokenRefreshListener can rebuild the request from them.
 */
package com.aldania.core.managers;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public class RequestTokenNetworkListener implements ILptNetworkListener {
    public final GatewayAPIManager manager;
    public final RequestTokenPacket requestPacket;
    public final RecaptchaArgs recaptchaArgs;
    public final GatewayAPIManager.RequestTokenListener listener;
    public final boolean refreshOnUnauthorized;
    public final Context context;

    public RequestTokenNetworkListener(final GatewayAPIManager manager,
                                       final RequestTokenPacket requestPacket,
                                       final RecaptchaArgs recaptchaArgs,
                                       final GatewayAPIManager.RequestTokenListener listener,
                                       final boolean refreshOnUnauthorized,
                                       final Context context) {
        this.manager = manager;
        this.requestPacket = requestPacket;
        this.recaptchaArgs = recaptchaArgs;
        this.listener = listener;
        this.refreshOnUnauthorized = refreshOnUnauthorized;
        this.context = context;
    }

    @Override
    public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {

        RequestTokenPacket.RequestTokenResponse response = requestPacket.getGdcGatewayResponse();
        if (LptUtil.isSuccessful(response)) {
            SessionManager session = SessionManager.instance;
            // The request token is kept in the session's deviceId field.
            session.deviceId = response.requesttoken;

            int kind = recaptchaArgs.kind;
            // Kind 0 clears customerId; any other kind stores e_2.s(kind).
            session.customerId = kind == 0 ? null : e_2.s(kind);
            // Breaking out of this labelled block skips the session update but still reaches the
            // listener call below.
            useNewSessionHandler : {
                // the session from the response is not kept for these recaptcha kinds
                // kind 0 (no recaptcha kind, e.g. the Salesforce token) has no position
                switch (kind == 0 ? -1 : e_2.j(kind)) {
                    case 3:
                    case 4:
                    case 6:
                        break useNewSessionHandler;
                }

                SessionResponse sessionResponse = requestPacket.getSessionResponse();
                if (LptUtil.isSuccessful(sessionResponse)) {
                    SessionObjectFields sessionObjectFields = sessionResponse.SessionObject;
                    // A successful reply with no session object leaves the earlier session token
                    // and cipher in place.
                    if (sessionObjectFields != null) {
                        session.accessToken = sessionObjectFields.SessionToken;
                        session.refreshToken = sessionObjectFields.SessionCipher;
                        // sessionId is written only together with the two tokens above.
                        session.sessionId = "AES256";
                    }
                }
            }

            listener.onResult(requestPacket);
        } else {
            // Only a 401 can trigger a refresh; other errors, and a 401 with refresh off, hand the
            // failed packet to the listener.
            if (GdcResponse.findErrorCode(response, 401)) {
                // When refresh is allowed the listener is not called here;
                // RequestTokenRefreshListener calls it or repeats the request.
                if (!refreshOnUnauthorized) {
                    listener.onResult(requestPacket);
                } else {
                    // reset device token and invoke request token again
                    manager.fetchDeviceToken(context, new RequestTokenRefreshListener(this));
                }
            } else {
                listener.onResult(requestPacket);
            }
        }
    }
}
