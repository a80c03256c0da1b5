/*
 * Turns a token-request packet into a call on a validation callback: onSuccess when the gateway
 * response counts as success, otherwise onError with an error code. It uses the same code choice
 * as RecaptchaTokenRunnable but reports through the callback instead of showing an alert.
 */
package account.flow;

import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public final class RecaptchaValidateRunnable implements Runnable {

    // Both variants handle the result the same way.
    public final int type;
    public final RequestTokenPacket requestTokenPacket;
    public final RecaptchaManager.ValidateTokenCallback validateTokenCallback;

    public RecaptchaValidateRunnable(RequestTokenPacket requestTokenPacket, RecaptchaManager.ValidateTokenCallback validateTokenCallback, int type) {
        this.type = type;
        this.requestTokenPacket = requestTokenPacket;
        this.validateTokenCallback = validateTokenCallback;
    }

    @Override
    public void run() {
        if (LptUtil.isGatewayResponseSuccess(requestTokenPacket.getGdcGatewayResponse())) {
            validateTokenCallback.onSuccess();
        } else {

            Boolean isDuplicateRequest = RecaptchaManager.isDuplicateRequest(requestTokenPacket);

            // 4502 unless RecaptchaManager reports a duplicate request, in which case 4501; for
            // example, a failed response that is a duplicate reaches onError(4501).
            int errorCode = 4502;
            if (isDuplicateRequest) {
                errorCode = 4501;
            }
            validateTokenCallback.onError(errorCode);
        }
    }
}
