/*
 * Checks the gateway response in a token-request packet and either starts recaptcha validation or
 * shows an error alert. On success it sets the static RecaptchaManager.tokenRequested flag and
 * schedules an LptUtil.RecaptchaValidator on the UI thread. On failure it picks one of two alert
 * codes.
 */
package account.flow;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public final class RecaptchaTokenRunnable implements Runnable {

    public final RequestTokenPacket requestTokenPacket;
    public final BaseActivity baseActivity;
    public final boolean autoSubmit;
    public final String userId;
    public final String email;

    public RecaptchaTokenRunnable(RequestTokenPacket requestTokenPacket, BaseActivity baseActivity, boolean autoSubmit, String userId, String email) {
        this.requestTokenPacket = requestTokenPacket;
        this.baseActivity = baseActivity;
        this.autoSubmit = autoSubmit;
        this.userId = userId;
        this.email = email;
    }

    @Override
    public void run() {

        if (LptUtil.isGatewayResponseSuccess(requestTokenPacket.getGdcGatewayResponse())) {

            // Static state shared across callers; it is set before the validator is scheduled, so
            // the flag is already true when that validator runs.
            RecaptchaManager.tokenRequested = true;
            baseActivity.runOnUiThread(new LptUtil.RecaptchaValidator(baseActivity, userId, autoSubmit, email));
        } else {

            Boolean isDuplicateRequest = RecaptchaManager.isDuplicateRequest(requestTokenPacket);

            // 4502 is the default; only a duplicate request reported by RecaptchaManager switches
            // it to 4501.
            int errorCode = 4502;
            if (isDuplicateRequest) {
                errorCode = 4501;
            }
            baseActivity.showAlertDialog(errorCode);
        }
    }
}
