/*
 * Second attempt after a 401. Given a new device token, it repeats the original request with the
 * same context, recaptcha arguments and listener but with retry off, so a second 401 reaches the
 * listener. Given null, the listener receives the original failed packet.
 */
package com.aldania.core.managers;

public class RequestTokenRefreshListener implements GatewayTokenManager.TokenListener {
    public final RequestTokenNetworkListener networkListener;

    public RequestTokenRefreshListener(RequestTokenNetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public void onTokenReceived(String loadedToken) {
        if (loadedToken != null) {
            networkListener.manager.requestTokenInternal(
                    networkListener.context,
                    loadedToken,
                    networkListener.recaptchaArgs,
                    false,
                    networkListener.listener);
        } else {
            networkListener.listener.onResult(networkListener.requestPacket);
        }
    }
}
