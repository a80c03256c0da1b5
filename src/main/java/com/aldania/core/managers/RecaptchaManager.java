/*
 * Gates, fetches and routes reCAPTCHA tokens for login, recovery, biometric, registration and
 * activation flows, using static shared state. initialize starts the reCAPTCHA client once.
 * requestToken checks the local flags through isDisabled, records the level in currentType, then
 * either answers at once or runs a reCAPTCHA action on the stored handle. Each nested listener
 * takes that answer and either falls back to a plain URL, intent or cancel when the token is null
 * or empty, or wraps the token in RecaptchaArgs for GatewayAPIManager. refreshRequestToken and
 * RefreshTokenListener reuse currentType from the last requestToken, and reset clears that state.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.view.a_2;

import com.bumptech.glide.e_2;
import com.google.android.gms.recaptcha.Recaptcha;
import com.google.android.gms.recaptcha.RecaptchaAction;
import com.google.android.gms.recaptcha.RecaptchaActionType;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.firebase.c_2;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import account.flow.RecaptchaValidateListener;
import app.callbacks.DelegatingCallback;
import app.dashboard.listeners.DashboardDialogChainListener;
import app.dispatch.CallbackAdapter;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * All members are static; the instance has no fields of its own, and sharedInstance only marks
 * that the constructor ran.
 */
public class RecaptchaManager {
    public static RecaptchaManager sharedInstance;
    /**
     * requestToken answers null while this is null; reset closes it through the client and sets it
     * back to null.
     */
    public static RecaptchaHandle handle;
    /**
     * Context from the constructor, reused by the later getClient calls in reset and requestToken.
     */
    public static Context appContext;
    public static boolean pendingVerification;
    public static boolean initialized;
    /**
     * The login, recovery and biometric flags are read only by isDisabled, where each one decides
     * a range of levels.
     */
    public static boolean loginEnabled;
    public static boolean recoveryEnabled;
    public static boolean biometricEnabled;
    public static boolean activationEnabled;
    public static boolean tokenRequested;
    /**
     * requestToken sets this before its config and handle checks, so the level is kept even when
     * no action runs; reset puts it back to 0, which RefreshTokenListener treats as no request.
     */
    public static int currentType;//Store the current request type

    /**
     * Does nothing when level 1 is off, which by the default case of isDisabled means loginEnabled
     * and recoveryEnabled are both false; initialized then stays false, so a later initialize
     * builds a new instance and checks again.
     */
    public RecaptchaManager(Context context){
        if (isDisabled(1)) {
            Logging.d("reCAPTCHA", "Recaptcha is Off!", Log.INFO);
            return;
        }
        
        // initialized becomes true before the asynchronous init finishes, so initialize will not
        // retry even if the init later fails.
        initialized = true;
        appContext = context;
        Recaptcha.getClient(context)
                .init("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(c_2.C)
                .addOnFailureListener(c_2.D);
    }

    /**
     * Builds the instance when none exists or when the last construction was skipped as disabled;
     * once a start has gone through, repeated calls do nothing.
     */
    public static void initialize(Context context) {
        if (sharedInstance == null || !initialized) {
            sharedInstance = new RecaptchaManager(context);
        }
    }

    /**
     * Clears state only when a handle exists; with no handle, or when level 1 is off, every field
     * keeps its value, currentType included.
     */
    public static void reset() {
        if (isDisabled(1)) {
            Logging.d("reCAPTCHA", "Recaptcha is Off!", Log.INFO);
            return;
        }
        
        if (handle != null) {
            Recaptcha.getClient(appContext).close(handle);
            handle = null;
            initialized = false;
            tokenRequested = false;
            sharedInstance = null;
            currentType = 0;
        }
    }

    /**
     * Maps a request level to its feature flag, and levels not listed fall to the default.
     * Example: level 4 with loginEnabled true is on; level 9 with loginEnabled false and
     * recoveryEnabled true is also on.
     */
    public static boolean isDisabled(int level) {
        boolean disabled = true;
        switch (level) {
            case 3:
            case 4:
            case 5:
                disabled = !loginEnabled;
                break;

            case 7:
            case 8:
                disabled = !recoveryEnabled;
                break;

            case 10:
                disabled = !biometricEnabled;
                break;

            default:
                // Any other type is off only when both login and recovery are off
                disabled = !(loginEnabled || recoveryEnabled);
                break;
        }
        return disabled;
    }

    /**
     * Second gate after isDisabled: remote string 17 must parse as a JSON object whose key for
     * this level reads as true. A missing key, or any exception while parsing, yields false.
     */
    public static boolean isConfigEnabled(int level) {
        String value = RemoteConfigFeature.getRemoteString(17);
        try {
            JSONObject enabled = new JSONObject(value);
            return enabled.optBoolean(e_2.o(level));
        } catch (Exception e) {
            Logging.d("reCAPTCHA", "Parse recaptcha config error: " + e.getMessage(), Log.INFO);
        }
        return false;
    }

    /**
     * Answers the listener by one route: null when the level is off or the handle is null, "1"
     * when the remote config leaves the level off, and otherwise the outcome of the reCAPTCHA
     * execute.
     */
    public static void requestToken(int level, GetRecaptchaTokenListener listener) {
        if (isDisabled(level)) {
            Logging.d("reCAPTCHA", "Recaptcha is off for " + e_2.o(level), Log.INFO);
            listener.onToken(null);
            return;
        }

        RecaptchaManager.currentType = level;
        String actionName;
        // The action name depends on e_2.j(level); any result outside the listed cases gives an
        // empty action name.
        switch (e_2.j(level)) {
            case 3:
                actionName = "Acquisition";
                break;
            case 2:
                actionName = "LoginRecovery";
                break;
            case 6:
                actionName = "Login";
                break;
            case 7:
                actionName = "BiometricLogin";
                break;
            case 4:
                actionName = "Activation";
                break;
            default:
                actionName = "";
                break;
        }

        // "1" is non-empty, so listeners that test LptUtil.isNullOrEmpty take their token branch
        // with it, unlike with the null of the other early exits.
        if (!isConfigEnabled(level)) {
            listener.onToken("1");
        } else if (handle == null) {
            Logging.d("reCAPTCHA", "Recaptcha is not initialized", Log.INFO);
            listener.onToken(null);
        } else {
            // Success goes to an a_2 and failure to a CallbackAdapter, each wrapping the listener;
            // the answer arrives after requestToken has returned.
            Recaptcha.getClient(appContext)
                    .execute(handle, new RecaptchaAction(new RecaptchaActionType(actionName)))
                    .addOnSuccessListener(new a_2(listener))
                    .addOnFailureListener(new CallbackAdapter(listener));
        }
    }

    /**
     * Returns null without building a dialog when the activity is finishing or destroyed, or when
     * the call is off the main thread.
     */
    public static HoloDialog showErrorDialog(BaseActivity activity, int status, View.OnClickListener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Logging.d("reCAPTCHA", "Show dialog must be called on the MainThread!", Log.INFO);
            return null;
        }

        // The progress dialog is dismissed only after both checks pass.
        activity.dismissProgressDialog();
        // Status 4501 gets a non-cancelable dialog with header, body and alert icon, whose OK
        // button goes through DashboardDialogChainListener; it is built and returned but not shown
        // here. Any other status gets the generic error message.
        if (status == 4501) {
            HoloDialog dialog = new HoloDialog(activity);
            dialog.setPositiveButton(R.string.ok, new DashboardDialogChainListener(dialog, listener, 3));
            dialog.setMessageRes(R.string.login_recaptcha_error_header);
            dialog.applyMessageFont(true);
            dialog.setMessage2Res(R.string.login_recaptcha_error_body);
            dialog.setIconResource(R.drawable.ic_alert);
            dialog.setCancelable(false);
            return dialog;
        }
        return HoloDialog.createWithListener(activity, activity.getString(R.string.generic_error_msg), listener);
    }

    /**
     * Uses level 5. The URL is the model's oa base plus the device id and a fixed application id;
     * for example, base B and device id abc give B?deviceId=abc&applicationId=20032.
     */
    public static void openBrowserWithToken(final BaseActivity activity) {
        RecaptchaManager.requestToken(5, new GetRecaptchaTokenListener() {
            @Override
            public void onToken(String token) {
                RegistrationWhiteLabelModel model = RemoteConfigFeature.getRegistrationWhiteLabelModel();
                String deviceId = CoreServices.instance.deviceId;
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(model.oa);
                urlBuilder.append("?deviceId=");
                urlBuilder.append(deviceId);
                urlBuilder.append("&applicationId=");
                urlBuilder.append("20032");
                String url = urlBuilder.toString();

                // A null or empty token, from a disabled level or a missing handle, opens the URL
                // without reCAPTCHA args.
                if (LptUtil.isNullOrEmpty(token)) {
                    GatewayAPIManager.getInstance().openUrl(activity, model.extBrowser, url);
                } else {
                    RecaptchaArgs args = RecaptchaArgs.create(5, token);
                    GatewayAPIManager.getInstance().openUrlWithToken(activity, model.extBrowser, url, "", args);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // An execute failure shows alert 4502 and opens no URL.
                activity.showAlertDialog(4502);
            }
        });
    }

    /**
     * True only when status is 409 Conflict and the gateway response holds error code 1038; a 409
     * without that code returns false.
     */
    public static Boolean isDuplicateRequest(RequestTokenPacket packet) {
        return packet.getStatusCode() == HttpURLConnection.HTTP_CONFLICT &&
                GdcResponse.findErrorCode(packet.getGdcGatewayResponse(), 1038);
    }

    /**
     * Uses level 3. With no token the intent starts directly and the calling activity finishes;
     * with a token the gateway request runs first, and DelegatingCallback receives the activity
     * and intent.
     */
    public static void continueWithIntent(final BaseActivity activity, final Intent intent) {
        RecaptchaManager.requestToken(3, new GetRecaptchaTokenListener() {
            @Override
            public void onToken(String token) {
                if (LptUtil.isNullOrEmpty(token)) {
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    GatewayAPIManager.getInstance().requestTokenWithRecaptcha(activity,
                            RecaptchaArgs.create(3, token),
                            new DelegatingCallback(activity, intent));
                }
            }

            @Override
            public void onFailure(Exception e) {
                activity.showAlertDialog(4502);
            }
        });
    }

    /**
     * Asks the gateway for a new request token with the stored device token and the reCAPTCHA
     * type of the last token request (currentType). The callback hears whether it succeeded; a
     * missing device token counts as a failure.
     */
    public static void refreshRequestToken(final Context context, final RefreshRequestTokenCallback callback) {
        final GatewayAPIManager gatewayApi = GatewayAPIManager.getInstance();
        gatewayApi.loadDeviceToken(context, new GatewayTokenManager.TokenListener() {
            @Override
            public void onTokenReceived(String deviceToken) {
                if (LptUtil.isNullOrEmpty(deviceToken)) {
                    callback.onTaskComplete(false, false);
                } else {
                    // currentType is read when the device token arrives, not when
                    // refreshRequestToken was called, so a requestToken in between changes the
                    // type sent.
                    gatewayApi.requestTokenWithRecaptchaType(context, deviceToken, currentType, new a_2(callback));
                }
            }
        });
    }

    /**
     * onToken may get null, the string "1" or a result from execute; onFailure is reached only
     * through the execute failure path.
     */
    public interface GetRecaptchaTokenListener {
        void onToken(String token);

        void onFailure(Exception e);
    }

    /**
     * Implementations go to RecaptchaValidateListener; the listeners below call onCancel
     * themselves when the token is null or empty.
     */
    public interface ValidateTokenCallback {
        void onSuccess();

        void onCancel();

        void onError(int status);
    }

    /**
     * refreshRequestToken reports (false, false) here when the stored device token is null or
     * empty.
     */
    public interface RefreshRequestTokenCallback {
        void onTaskComplete(boolean success, boolean userCanceled);
    }

    /**
     * Opens the registration URL os, and adds RecaptchaArgs type 4 only when a token exists.
     */
    public static class RegistrationPageTokenListener implements RecaptchaManager.GetRecaptchaTokenListener {
        public final BaseActivity activity;

        public RegistrationPageTokenListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onToken(String token) {
            RegistrationWhiteLabelModel registrationWhiteLabel = RemoteConfigFeature.getRegistrationWhiteLabelModel();

            if (LptUtil.isNullOrEmpty(token)) {
                GatewayAPIManager.getInstance().openUrl(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.os);
            } else {
                RecaptchaArgs args = RecaptchaArgs.create(4, token);
                GatewayAPIManager.getInstance().openUrlWithToken(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.os, "", args);
            }
        }

        @Override
        public void onFailure(Exception e) {
            this.activity.showAlertDialog(4502);
        }
    }

    /**
     * Follows the registration listener's pattern, with the activateCard URL and RecaptchaArgs
     * type 5.
     */
    public static class ActivateCardPageTokenListener implements RecaptchaManager.GetRecaptchaTokenListener {
        public final BaseActivity activity;

        public ActivateCardPageTokenListener(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onToken(String token) {
            RegistrationWhiteLabelModel registrationWhiteLabel = RemoteConfigFeature.getRegistrationWhiteLabelModel();

            if (LptUtil.isNullOrEmpty(token)) {
                GatewayAPIManager.getInstance().openUrl(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.activateCard);
            } else {
                RecaptchaArgs args = RecaptchaArgs.create(5, token);
                GatewayAPIManager.getInstance().openUrlWithToken(this.activity, registrationWhiteLabel.extBrowser, registrationWhiteLabel.activateCard, "", args);
            }
        }

        @Override
        public void onFailure(Exception e) {
            this.activity.showAlertDialog(4502);
        }
    }

    /**
     * With no token the callback is cancelled and no request is sent; useAltType picks
     * RecaptchaArgs type 2 instead of 1, and RecaptchaValidateListener gets 0.
     */
    public static class ValidateTokenListener implements RecaptchaManager.GetRecaptchaTokenListener {
        public final RecaptchaManager.ValidateTokenCallback callback;
        public final boolean useAltType;
        public final BaseActivity activity;

        public ValidateTokenListener(RecaptchaManager.ValidateTokenCallback callback, boolean useAltType, BaseActivity activity) {
            this.callback = callback;
            this.useAltType = useAltType;
            this.activity = activity;
        }

        @Override
        public void onToken(String token) {
            if (LptUtil.isNullOrEmpty(token)) {
                callback.onCancel();
            } else {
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

    /**
     * Works like ValidateTokenListener, with a fixed RecaptchaArgs type 6 and 1 passed to
     * RecaptchaValidateListener.
     */
    public static class CardValidateTokenListener implements RecaptchaManager.GetRecaptchaTokenListener {
        public final RecaptchaManager.ValidateTokenCallback callback;
        public final BaseActivity activity;

        public CardValidateTokenListener(RecaptchaManager.ValidateTokenCallback callback, BaseActivity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onToken(String token) {
            if (LptUtil.isNullOrEmpty(token)) {
                this.callback.onCancel();
            } else {
                RecaptchaArgs args = RecaptchaArgs.create(6, token);
                GatewayAPIManager.getInstance().requestTokenWithRecaptcha(activity, args, new RecaptchaValidateListener(activity, callback, 1));
            }
        }

        @Override
        public void onFailure(Exception e) {
            this.activity.showAlertDialog(4502);
        }
    }

    /**
     * The RecaptchaArgs type follows the level of the last requestToken through currentType, not a
     * level given to this listener.
     */
    public static class RefreshTokenListener implements RecaptchaManager.GetRecaptchaTokenListener {
        public final BaseActivity activity;
        public final RecaptchaManager.RefreshRequestTokenCallback refreshCallback;

        public RefreshTokenListener(BaseActivity activity, RecaptchaManager.RefreshRequestTokenCallback refreshCallback) {
            this.activity = activity;
            this.refreshCallback = refreshCallback;
        }

        @Override
        public void onToken(String token) {
            // currentType 0 means reset() ran or no request was made; the refresh is reported as a
            // failure to the callback.
            if (RecaptchaManager.currentType == 0) {
                onFailure(new IllegalStateException("No recaptcha type"));
                return;
            }

            // Type defaults to 3; e_2.j(currentType) of 3 gives 4 and of 4 gives 5, so a result of
            // 6, for example, leaves 3.
            int args = 3;
            switch (e_2.j(RecaptchaManager.currentType)) {
                case 3:
                    args = 4;
                    break;
                case 4:
                    args = 5;
                    break;
            }

            RecaptchaArgs recaptchaArgs = RecaptchaArgs.create(args, token);
            // Unlike the other listeners, this one sends the token without an empty check.
            GatewayAPIManager.getInstance().requestTokenWithRecaptcha(activity, recaptchaArgs, new a_2(refreshCallback));
        }

        @Override
        public void onFailure(Exception e) {
            // The cast requires refreshCallback to be an AccessTokenRefreshCallback, and any other
            // type throws ClassCastException here, including on the currentType 0 path in onToken;
            // both flags passed are false.
            WebViewActivity.JavaScriptMethods.sendAccessToken(((WebViewActivity.JavaScriptMethods.AccessTokenRefreshCallback) this.refreshCallback).methods, false, false);
        }
    }
}
