/*
 * Lets a signed-out user choose between recovering a user ID and recovering a password, each
 * leading to a web view whose address comes from a cached map of recovery URLs. On creation the
 * screen shows a progress dialog, registers with the user data manager and requests the URL map.
 * onServiceEvent then either opens the recovery flow or shows an error alert. buildRecoveryIntent
 * is shared by that event handler and the two button listeners, and reads the same cache object
 * that was passed to the request. Tapping the background or the cancel button closes the screen.
 */
package com.aldania.core.activity.login;

import app.callbacks.ActionClickListener;
import app.callbacks.ClickRouter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.packets.LoginRecoveryUrlsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ForgetEmailPasswordSelectionActivity extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Kept as a field so that onDestroy can remove this activity from the manager's listeners. It
     * stays null until onCreate reaches the assignment.
     */
    public UserDataManager userDataManager;
    @Override
    public boolean requiresSession()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove the default title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setLayoutWithType(R.layout.activity_forget_email_password, 4);

        findViewById(R.id.layout_full).setOnClickListener(new BackgroundClickListener(this));
        findViewById(R.id.btn_email).setOnClickListener(new ForgotUserIdClickListener(this));

        findViewById(R.id.btn_password).setOnClickListener(new ForgotPasswordClickListener(this));

        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));

        // The progress dialog stays up until a service event arrives, and only the failure branch
        // dismisses it.
        showProgressDialog(R.string.loading);

        userDataManager = CoreServices.getUserDataManager();
        // Registering before the request means the events it produces reach onServiceEvent.
        userDataManager.addListener(this);

        // The two event types given here, 54 and 55, are the ones onServiceEvent acts on: the
        // first opens the unified recovery page and the second shows the generic error alert.
        userDataManager.requestCached(this, new LoginRecoveryUrlsPacket(userDataManager.session), 54, 55, LoginRecoveryUrlsPacket.cache);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Guards the case where onCreate ended before the manager was assigned, so that onDestroy
        // does not fail on a null field.
        if (userDataManager != null)
        {
            userDataManager.listeners.remove(this);
        }
    }

    @Override
    public void onServiceEvent(int viewId, final int eventType, Object data)
    {
        super.onServiceEvent(viewId, eventType, data);

        // The switch touches dialogs and launches an activity, so it is posted to the UI thread.
        // eventType is final so that the Runnable can read it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                switch (eventType)
                {
                    case 54:

                        // Here the entrance value is a full URL built from two string resources,
                        // the client identifier and a fixed parameter. It is used as is unless the
                        // cached map has that exact string as a key. The user-ID exit keys are
                        // reused.
                        Intent kustomerIntent = buildRecoveryIntent(ForgetEmailPasswordSelectionActivity.this,
                                getString(R.string.login_recovery_unified_url)
                                 + getString(R.string.login_recovery_unified_url_append_params, LptUtil.getClientIdentifier(getApplicationContext()), "20032")
                                ,"forgotuseridsuccessexiturl","forgotuseridexceptionexiturl");

                        RecaptchaManager.continueWithIntent(ForgetEmailPasswordSelectionActivity.this, kustomerIntent);

                        break;

                    case 55:

                        dismissProgressDialog();
                        showAlertDialog(1904);

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns null, after logging, when the cached map is empty or when the entrance resolves to a
     * null or empty URL. Callers pass that result to RecaptchaManager unchanged. Otherwise it
     * returns a WebViewActivity intent that needs no session and carries the URL, a title, the
     * cancel label and the exit URL list. Example: if forgotuseridsuccessexiturl and
     * forgotpasswordexceptionexiturl hold non-blank values and the other two keys are missing, the
     * list holds those two URLs in that order.
     */
    public static Intent buildRecoveryIntent(ForgetEmailPasswordSelectionActivity activity, String entranceKey, String successUrlKey, String exceptionUrlKey) {
        HashMap<String, String> urls = LoginRecoveryUrlsPacket.cache.get();
        if (LptUtil.isMapEmpty(urls)) {
            Logging.e("Server Issue: No urls returned for login recovery");
            return null;
        }
        // An entrance key of the map gives its URL; any other entrance value is the URL itself.
        String url = urls.containsKey(entranceKey) ? urls.get(entranceKey) : entranceKey;
        if (LptUtil.isNullOrEmpty(url)) {
            Logging.e("Illegal value of entrance url for login recovery flow");
            return null;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", activity.getString(R.string.login_recovery));
        intent.putExtra("webview_right_button_text", R.string.cancel);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("intent_extra_is_session_required", false);
        // Exit URLs are collected in order: the given success and exception keys first, then the
        // two password keys. Blank or missing values are skipped. When the password keys are the
        // ones passed in, those two keys are read twice, so each non-blank value appears twice.
        ArrayList<String> exitUrls = new ArrayList<String>();
        url = urls.get(successUrlKey);
        if (!LptUtil.isBlank(url)) {
            exitUrls.add(url);
        }
        url = urls.get(exceptionUrlKey);
        if (!LptUtil.isBlank(url)) {
            exitUrls.add(url);
        }
        url = urls.get("forgotpasswordsuccessexiturl");
        if (!LptUtil.isBlank(url)) {
            exitUrls.add(url);
        }
        url = urls.get("forgotpasswordexceptionexiturl");
        if (!LptUtil.isBlank(url)) {
            exitUrls.add(url);
        }

        intent.putStringArrayListExtra("webview_exit_urls", exitUrls);

        return intent;
    }

    @Override
    public Dialog buildDialog( int id )
    {
        // Ids other than 1904, 4501 and 4502 leave the dialog null.
        Dialog dialog = null;

        switch (id)
        {
            case 1904:

                dialog = HoloDialog.createWithListener(this, getString(R.string.generic_error_msg), new ActionClickListener(this));
                break;

            case 4501:
            case 4502:

                // Both of these ids are built by RecaptchaManager itself, with a ClickRouter on
                // this activity handling the buttons.
                dialog = RecaptchaManager.showErrorDialog(this, id, new ClickRouter(this));

                break;
        }

        return dialog;
    }

    @Override
    public void onBackPressed()
    {
        ei.H("forgotLogin.action.cancelled", null);

        super.onBackPressed();
    }

    /**
     * The full-screen background behaves like cancel: a tap outside the buttons finishes the
     * activity.
     */
    public static class BackgroundClickListener implements View.OnClickListener {

        public final ForgetEmailPasswordSelectionActivity activity;

        public BackgroundClickListener(ForgetEmailPasswordSelectionActivity referencedActivity) {
            super();
            activity = referencedActivity;
        }

        @Override
        public void onClick(View v) {
            ei.H("forgotLogin.action.cancelled", null);
            activity.finish();
        }
    }

    public static class ForgotUserIdClickListener implements View.OnClickListener {

        public final ForgetEmailPasswordSelectionActivity activity;

        public ForgotUserIdClickListener(ForgetEmailPasswordSelectionActivity referencedActivity) {
            super();
            activity = referencedActivity;
        }

        @Override
        public void onClick(View v) {
            ei.H("forgotUserId.action.btnForgotUserIdClicked", null);
            // The entrance key is looked up in the cached URL map. If the URL cache is empty the intent
            // is null, and it is handed to RecaptchaManager anyway.
            Intent kustomerIntent = ForgetEmailPasswordSelectionActivity.buildRecoveryIntent(activity, "forgotuseridentranceurl", "forgotuseridsuccessexiturl", "forgotuseridexceptionexiturl");
            RecaptchaManager.continueWithIntent(activity, kustomerIntent);
        }
    }

    public static class ForgotPasswordClickListener implements View.OnClickListener {

        public final ForgetEmailPasswordSelectionActivity activity;

        public ForgotPasswordClickListener(ForgetEmailPasswordSelectionActivity referencedActivity) {
            super();
            activity = referencedActivity;
        }

        @Override
        public void onClick(View v) {
            ei.H("forgotPwd.action.btnForgotPwdClicked", null);
            // As with the user-ID button, the key is looked up in the cached URL map. A null intent is
            // passed on when the URL cache is empty.
            Intent kustomerIntent = ForgetEmailPasswordSelectionActivity.buildRecoveryIntent(activity, "forgotpasswordentranceurl", "forgotpasswordsuccessexiturl", "forgotpasswordexceptionexiturl");
            RecaptchaManager.continueWithIntent(activity, kustomerIntent);
        }
    }

    public static class CancelClickListener implements View.OnClickListener {

        public final ForgetEmailPasswordSelectionActivity activity;

        public CancelClickListener(ForgetEmailPasswordSelectionActivity referencedActivity) {
            super();
            activity = referencedActivity;
        }

        @Override
        public void onClick(View v) {
            ei.H("forgotLogin.action.cancelled", null);
            activity.finish();
        }
    }
}
