package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public class RecaptchaManager$3 implements RecaptchaManager.GetRecaptchaTokenListener {
    public final BaseActivity activity;

    public RecaptchaManager$3(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToken(String token) {
        RegistrationWhiteLabelModel registrationWhiteLabel = RemoteConfigFeature.getRegistrationWhiteLabelModel();

        // An empty token opens the page without recaptcha args, so a disabled type still reaches
        // the page.
        if (LptUtil.isNullOrEmpty(token)) {
            GatewayAPIManager.getInstance().openUrl(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.os);
        } else {
            // Type 4 is passed to the gateway, while this page is the os link of the white label
            // model.
            RecaptchaArgs args = RecaptchaArgs.create(4, token);
            GatewayAPIManager.getInstance().openUrlWithToken(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.os, "", args);
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.showAlertDialog(4502);
    }
}
