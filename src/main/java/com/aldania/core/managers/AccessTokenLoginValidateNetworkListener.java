/*
 * Handles the reply to an access-token login validation. It keeps the returned access token as the
 * session profile id. It reports event 46 when the wrapped LoginValidateResponse is successful and
 * names a primary account, and 47 otherwise. In the 46 case the response is first saved through
 * the result listener's manager, together with its remember-device flag.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.auth.AccessTokenLoginValidatePacket;
import com.aldania.core.util.LptUtil;

public class AccessTokenLoginValidateNetworkListener implements ILptNetworkListener {
    public final AccessTokenLoginValidatePacket packet;
    public final GatewayAPIManager.AccessTokenLoginValidateListener listener;

    public AccessTokenLoginValidateNetworkListener(final GatewayAPIManager manager,
                                                   final AccessTokenLoginValidatePacket packet,
                                                   final GatewayAPIManager.AccessTokenLoginValidateListener listener) {
        this.packet = packet;
        this.listener = listener;
    }

    @Override
    public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {

        AccessTokenLoginValidatePacket.AccessTokenLoginValidateResponse response = packet.getGdcGatewayResponse();
        if (LptUtil.isSuccessful(response))
        {
            SessionManager.instance.profileId = response.accesstoken;
        }

        // The cast throws ClassCastException unless the constructor was given a
        // UserLoginValidateResultListener.
        UserLoginValidateResultListener resultListener = (UserLoginValidateResultListener) listener;
        int event = 47;
        LoginValidateResponse loginValidateResponse;
        if (packet != null && packet.getLoginValidateResponse() != null) {
            loginValidateResponse = packet.getLoginValidateResponse();
            if (LptUtil.isSuccessful(loginValidateResponse) && !LptUtil.isNullOrEmpty(loginValidateResponse.PrimaryAccountID)) {
                // The save runs before dispatch, so it is finished by the time the listener is
                // told 46.
                resultListener.manager.saveLoginValidateResponse(loginValidateResponse, resultListener.rememberDevice);
                event = 46;
            }
        } else {
            loginValidateResponse = null;
        }
        // When the packet carried no validate response, 47 is dispatched with null.
        resultListener.manager.dispatch(resultListener.listener, event, loginValidateResponse);
    }
}
