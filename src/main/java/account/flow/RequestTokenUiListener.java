/*
 * Gateway token-request listener that moves handling of the result onto the UI thread by wrapping
 * it in a RecaptchaTokenRunnable.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;

public final class RequestTokenUiListener implements GatewayAPIManager.RequestTokenListener {

    public final BaseActivity baseActivity;
    public final boolean isRetry;
    public final String originalUser;
    public final String originalPassword;

    public RequestTokenUiListener(BaseActivity baseActivity, boolean isRetry, String originalUser, String originalPassword) {
        this.baseActivity = baseActivity;
        this.isRetry = isRetry;
        this.originalUser = originalUser;
        this.originalPassword = originalPassword;
    }

    @Override
    public void onResult(RequestTokenPacket requestTokenPacket) {
        // Arguments are passed by position: isRetry becomes the runnable's autoSubmit,
        // originalUser its userId, and originalPassword its email.
        baseActivity.runOnUiThread(new RecaptchaTokenRunnable(requestTokenPacket, baseActivity, isRetry, originalUser, originalPassword));
    }
}
