package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import account.flow.RecaptchaValidateListener;

public class RecaptchaManager$5 implements RecaptchaManager.GetRecaptchaTokenListener {
    public final RecaptchaManager.ValidateTokenCallback callback;
    public final boolean useAltType;
    public final BaseActivity activity;

    public RecaptchaManager$5(RecaptchaManager.ValidateTokenCallback callback, boolean useAltType, BaseActivity activity) {
        this.callback = callback;
        this.useAltType = useAltType;
        this.activity = activity;
    }

    @Override
    public void onToken(String token) {
        // A missing token is reported as a cancel, not an error; only listener failures show alert
        // 4502.
        if (LptUtil.isNullOrEmpty(token)) {
            callback.onCancel();
        } else {
            // Picks gateway type 2 when useAltType is set and type 1 otherwise; the listener gets
            // mode 0.
            int type = this.useAltType ? 2 : 1;
            RecaptchaArgs args = RecaptchaArgs.create(type, token);
            GatewayAPIManager.getInstance().requestTokenWithRecaptcha(this.activity, args, new RecaptchaValidateListener(activity, callback, 0));
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.showAlertDialog(4502);
    }
}
