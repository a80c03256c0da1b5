/*
 * Handles the reply to an access-token login request. It first stores the returned access token as
 * the session profile id. It then casts the stored listener to UserLoginResultListener and reports
 * event 44 or 45 through that listener's manager. The login counts as 44 only when the wrapped
 * LoginResponse is successful, the authentication level is LoggedIn and no password reset is
 * flagged. In the logged-in case, security questions and a primary account are handed to the
 * manager whether or not a reset is flagged.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.AccessTokenLoginResponse;
import com.aldania.core.data.gdc.LoginResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginPacket;
import com.aldania.core.util.LptUtil;

public class AccessTokenLoginNetworkListener implements ILptNetworkListener {
    public final AccessTokenLoginPacket packet;
    public final GatewayAPIManager.AccessTokenLoginListener listener;

    public AccessTokenLoginNetworkListener(final GatewayAPIManager manager,
                                           final AccessTokenLoginPacket packet,
                                           final GatewayAPIManager.AccessTokenLoginListener listener) {
        this.packet = packet;
        this.listener = listener;
    }

    @Override
    public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {

        AccessTokenLoginResponse response = packet.getGdcGatewayResponse();
        if (LptUtil.isSuccessful(response)) {
            SessionManager.instance.profileId = response.accesstoken;
        }

        // The cast throws ClassCastException unless the listener given to the constructor is a
        // UserLoginResultListener.
        UserLoginResultListener resultListener = (UserLoginResultListener) listener;
        // 45 is the default; it stands when the packet has no response, the flex response fails,
        // or the level is not LoggedIn.
        int event = 45;
        AccessTokenLoginResponse loginResponse;
        if (packet != null && packet.getGdcGatewayResponse() != null) {
            loginResponse = packet.getGdcGatewayResponse();
            // The user id is taken from the result listener's token before the outcome is known,
            // so it is set even when the login then fails.
            resultListener.manager.userId = resultListener.token;
            LoginResponse flexResponse = (LoginResponse) loginResponse.mFlexResponse;
            if (LptUtil.isSuccessful(flexResponse) && loginResponse.authenticationlevel == AuthenticationLevel.LoggedIn) {
                if (flexResponse.IsPasswordReset) {
                    // A password reset turns a successful login into 45: the cached response code
                    // is expired and replaced, so the dispatched response carries the new code.
                    loginResponse.expireRespCodeCache();
                    loginResponse.Response.Code = -30116002;
                } else {
                    event = 44;
                }
                if (!LptUtil.isCollectionEmpty(flexResponse.SecurityQuestions)) {
                    resultListener.manager.setSecurityQuestions(flexResponse.SecurityQuestions);
                }
                if (!LptUtil.isNullOrEmpty(flexResponse.PrimaryAccountID)) {
                    resultListener.manager.addPrimaryAccount(flexResponse);
                }
            }
        } else {
            loginResponse = null;
        }
        // The response, or null when the packet had none, goes to the inner listener on every
        // path.
        resultListener.manager.dispatch(resultListener.listener, event, loginResponse);
    }
}
