/*
 * Gateway token-request listener that forwards the result packet to the UI thread as a
 * RecaptchaValidateRunnable bound to the stored validation callback.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;

public final class RecaptchaValidateListener implements GatewayAPIManager.RequestTokenListener {

    public final int type;
    public final BaseActivity baseActivity;
    public final RecaptchaManager.ValidateTokenCallback validateTokenCallback;

    public RecaptchaValidateListener(BaseActivity baseActivity, RecaptchaManager.ValidateTokenCallback validateTokenCallback, int type) {
        this.type = type;
        this.baseActivity = baseActivity;
        this.validateTokenCallback = validateTokenCallback;
    }

    @Override
    public void onResult(RequestTokenPacket packet) {

        // Only 0 is passed through as 0; every other type, negatives included, reaches the
        // runnable as 1. The runnable's run() never reads its type, so both cases behave the same.
        switch (type) {
            case 0:
                baseActivity.runOnUiThread(new RecaptchaValidateRunnable(packet, validateTokenCallback, 0));
                return;
            default:
                baseActivity.runOnUiThread(new RecaptchaValidateRunnable(packet, validateTokenCallback, 1));
                return;
        }
    }
}
