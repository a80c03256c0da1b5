package com.aldania.core.managers;

import androidx.core.view.a_2;

import com.bumptech.glide.e_2;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.service.recaptcha.RecaptchaArgs;

public class RecaptchaManager$7 implements RecaptchaManager.GetRecaptchaTokenListener {
    public final BaseActivity activity;
    public final RecaptchaManager.RefreshRequestTokenCallback val$refreshCallback;

    public RecaptchaManager$7(BaseActivity activity, RecaptchaManager.RefreshRequestTokenCallback refreshCallback) {
        this.activity = activity;
        this.val$refreshCallback = refreshCallback;
    }

    @Override
    public void onToken(String token) {
        // currentType 0 means reset() ran or no request was made; the refresh is reported as a
        // failure to the callback.
        if (RecaptchaManager.currentType == 0) {
            onFailure(new IllegalStateException("No recaptcha type"));
            return;
        }

        // Maps the stored type's ordinal to a gateway type: ordinal 3 gives 4, ordinal 4 gives 5,
        // and all others give 3.
        int args = 3;
        switch (e_2.j(RecaptchaManager.currentType)) {
            case 3:
                args = 4;
                break;
            case 4:
                args = 5;
                break;
        }

        // The token may be null or "1" here, since no check is made before sending.
        RecaptchaArgs recaptchaArgs = RecaptchaArgs.create(args, token);
        GatewayAPIManager.getInstance().requestTokenWithRecaptcha(activity, recaptchaArgs, new a_2(val$refreshCallback));
    }

    @Override
    public void onFailure(Exception e) {
        // The cast requires the refresh callback to be the WebView JavaScript callback; any other
        // implementation throws ClassCastException. On failure it reports that no access token is
        // available.
        WebViewActivity.JavaScriptMethods.sendAccessToken(((WebViewActivity.JavaScriptMethods.AccessTokenRefreshCallback) this.val$refreshCallback).methods, false, false);
    }
}
