package com.aldania.core.managers;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

public class RecaptchaManager$4 implements RecaptchaManager.GetRecaptchaTokenListener {
    public final BaseActivity activity;

    public RecaptchaManager$4(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToken(String token) {
        RegistrationWhiteLabelModel registrationWhiteLabel = RemoteConfigFeature.getRegistrationWhiteLabelModel();

        // An empty or null token opens the activation page without recaptcha args.
        if (LptUtil.isNullOrEmpty(token)) {
            GatewayAPIManager.getInstance().openUrl(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.activateCard);
        } else {
            // Type 5 is passed to the gateway here, the same type that openBrowserWithToken uses.
            RecaptchaArgs args = RecaptchaArgs.create(5, token);
            GatewayAPIManager.getInstance().openUrlWithToken(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.activateCard, "", args);
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.showAlertDialog(4502);
    }
}
