/*
 * Second step of the token chain started by GatewayTokenReceivedListener. On a successful token
 * response it creates a web transition token request and sends it asynchronously through the
 * secondary network provider, handing the result to the core managers' WebTransitionTokenListener.
 * Any unsuccessful response falls back to opening the support IDV URL.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.registration.CreateWebTransitionTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public final class WebTransitionTokenListener implements GatewayAPIManager.RequestTokenListener {

    public final GatewayAPIManager gatewayAPIManager;
    public final BaseActivity baseActivity;
    public final String userId;
    public final boolean isRetry;
    public final String email;
    public final RecaptchaArgs recaptchaArgs;

    public WebTransitionTokenListener(GatewayAPIManager gatewayAPIManager, BaseActivity baseActivity, String userId, boolean isRetry, String email, RecaptchaArgs recaptchaArgs) {
        this.gatewayAPIManager = gatewayAPIManager;
        this.baseActivity = baseActivity;
        this.userId = userId;
        this.isRetry = isRetry;
        this.email = email;
        this.recaptchaArgs = recaptchaArgs;
    }

    @Override
    public void onResult(RequestTokenPacket requestTokenPacket) {

        if (LptUtil.isGatewayResponseSuccess(requestTokenPacket.getGdcGatewayResponse())) {

            CreateWebTransitionTokenPacket createWebTransitionTokenPacket = new CreateWebTransitionTokenPacket();

            // The one packet instance is both executed and passed to the result listener's
            // constructor. The fully qualified name is required because that listener shares this
            // class's simple name.
            CoreServices.instance.secondaryNetworkProvider.executeAsync(createWebTransitionTokenPacket,
                    new com.aldania.core.managers.WebTransitionTokenListener(gatewayAPIManager, createWebTransitionTokenPacket, baseActivity, userId, isRetry, email, recaptchaArgs));
        } else {
            // The same fallback GatewayTokenReceivedListener uses for an empty token, with
            // identical arguments.
            gatewayAPIManager.openSupportIdvUrl(baseActivity, isRetry, userId, email, recaptchaArgs);
        }
    }
}
