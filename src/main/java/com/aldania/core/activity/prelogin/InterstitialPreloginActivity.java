/*
 * Pre-login landing screen whose buttons lead to login, card activation, user creation, getting a
 * card and card setup. The web handlers check remote config feature 3. When it is on, they show a
 * loading spinner and pass control to RecaptchaManager, or to GatewayAPIManager with URLs from the
 * registration white-label model. When it is off, they open a fixed or partner-based URL through
 * the web navigator. onActivityResult starts a session when request 10 or 11 returns OK, and
 * onSessionValid replaces this screen with login.
 */
package com.aldania.core.activity.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.config2.a_2;
import app.config2.b_2;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class InterstitialPreloginActivity extends BaseActivity {
    public void gotoWebActivateCard(View view){
        int configValue = b_2.a;
        Long storedValue = LptUtil.storedValue;
        Logging.e("Configuration Error: No url to activate card");
    }

    public void gotoWebActivateTurboCard(View view) {
        startCardActivation();
    }

    public void gotoWebCreateUser(View view) {
        ei.H("preLogin.action.createUserTap", null);
        // With feature 3 on, a spinner is shown and RecaptchaManager opens the browser with a
        // token. Otherwise the fixed sign-up URL opens directly.
        if (RemoteConfigFeature.isFeatureEnabled(3)) {
            showProgressDialog(R.string.loading);
            RecaptchaManager.openBrowserWithToken(this);
        } else {
            CoreServices.instance.webNavigator.openUrl("https://www.prepaidcard.example/create-user");
        }
    }

    public void gotoWebGetACard(View view) {
        ei.H("preLogin.action.getACardTap", null);
        if (RemoteConfigFeature.isFeatureEnabled(3)){
            showProgressDialog(R.string.loading);
            RegistrationWhiteLabelModel model = RemoteConfigFeature.getRegistrationWhiteLabelModel();
            // The get-a-card path uses model.os and the setup path uses model.oa. Both take the
            // same extBrowser flag from the same model.
            GatewayAPIManager.getInstance().openUrl(this, model.extBrowser, model.os);
        } else {
            // The path is appended with no separator, so the partner URL must supply any slash
            // between them.
            String url = ServerConfig.getInstance().getPartnerUrl() + "getacardnow?utm_source=WMMCAPP&utm_medium=Redirect&utm_campaign=Internal&utm_content=mobile";
            CoreServices.instance.webNavigator.openUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setLayoutWithType(R.layout.activity_interstitial_prelogin, 4);

        final String[] urls = a_2.b;
        // Applied to the whole decor view after the layout is set, so every view in the layout is
        // covered.
        UpgradeFont.apply(this, this.getWindow().getDecorView());

        Button loginButton = this.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens login with a clear-top intent but does not finish this activity, unlike
                // onSessionValid.
                InterstitialPreloginActivity.this.startActivity(InterstitialPreloginActivity.this.createClearTopIntent(LoginUserActivity.class));
            }
        });
    }

    @Override
    public boolean requiresSession() {
        return false;
    }

    @Override
    public void onSessionValid() {
        Intent intent = new Intent(this, LoginUserActivity.class);
        // CLEAR_TOP followed by finish means this screen does not stay in the back stack behind
        // login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    public void gotoWebSetupCard(View view) {
        ei.H("preLogin.action.haveACardTap", null);
        if (RemoteConfigFeature.isFeatureEnabled(3)){
            showProgressDialog(R.string.loading);
            RegistrationWhiteLabelModel model = RemoteConfigFeature.getRegistrationWhiteLabelModel();
            GatewayAPIManager.getInstance().openUrl(this, model.extBrowser, model.oa);
        } else {
            String url = ServerConfig.getInstance().getPartnerUrl() + "activation/online-activation-init";
            CoreServices.instance.webNavigator.openUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requests 10 and 11 with RESULT_OK start a session, through initSession(1). Any
        // other result, including cancel, leaves the screen unchanged.
        if (requestCode == 10 || requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                initSession(1);
            }
        }
    }
}
