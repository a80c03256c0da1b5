package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import account.flow.RecaptchaValidateListener;

public class RecaptchaManager$6 implements RecaptchaManager.GetRecaptchaTokenListener {
    public final RecaptchaManager.ValidateTokenCallback callback;
    public final BaseActivity activity;

    public RecaptchaManager$6(RecaptchaManager.ValidateTokenCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onToken(String token) {
        // A missing token cancels instead of sending an unverified request.
        if (LptUtil.isNullOrEmpty(token)) {
            this.callback.onCancel();
        } else {
            // Type 6 is paired with validate listener mode 1, unlike the mode 0 used by the other
            // validate path.
            RecaptchaArgs args = RecaptchaArgs.create(6, token);
            GatewayAPIManager.getInstance().requestTokenWithRecaptcha(activity, args, new RecaptchaValidateListener(activity, callback, 1));
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.showAlertDialog(4502);
    }
}
