/*
 * Receives a token from the gateway token manager and picks one of two paths. With a non-empty
 * token it asks the secondary gateway manager for a further token of type 7 and chains a
 * WebTransitionTokenListener carrying the same user, retry, email and recaptcha values. Otherwise
 * it opens the support IDV page through the primary manager.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.GatewayTokenManager;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

/**
 * Requests a gateway token with the received token, or falls back when none was received.
 */
public final class GatewayTokenReceivedListener implements GatewayTokenManager.TokenListener {

    public final GatewayAPIManager gatewayAPIManager;
    /**
     * Used only for the follow-up token request; the primary manager serves the fallback here and
     * is also handed to the chained listener for its own fallback.
     */
    public final GatewayAPIManager secondaryGatewayManager;
    public final BaseActivity baseActivity;
    public final String userId;
    public final boolean isRetry;
    public final String email;
    public final RecaptchaArgs recaptchaArgs;

    public GatewayTokenReceivedListener(GatewayAPIManager gatewayAPIManager,
                                        GatewayAPIManager secondaryGatewayManager,
                                        BaseActivity baseActivity,
                                        String userId,
                                        boolean isRetry,
                                        String email,
                                        RecaptchaArgs recaptchaArgs) {
        this.gatewayAPIManager = gatewayAPIManager;
        this.secondaryGatewayManager = secondaryGatewayManager;
        this.baseActivity = baseActivity;
        this.userId = userId;
        this.isRetry = isRetry;
        this.email = email;
        this.recaptchaArgs = recaptchaArgs;
    }

    @Override
    public void onTokenReceived(String token) {
        // The branch rests entirely on LptUtil.isEmpty, so whatever that helper counts as empty
        // takes the fallback path.
        if (!LptUtil.isEmpty(token)) {
            secondaryGatewayManager.requestTokenWithRecaptchaType(
                baseActivity, token, 7,
                new WebTransitionTokenListener(gatewayAPIManager, baseActivity, userId, isRetry, email, recaptchaArgs));
        } else {
            // The same call WebTransitionTokenListener makes when its own token request fails,
            // with identical arguments.
            gatewayAPIManager.openSupportIdvUrl(baseActivity, isRetry, userId, email, recaptchaArgs);
        }
    }
}
