/*
 * Singleton front end for gateway calls. Each public method builds a packet and either hands it to
 * the inherited request or requestWithCallback with a pair of event numbers, or runs it on the
 * secondary network provider with one of the listener classes in this package. Results reach
 * ILptServiceListener callers through dispatch under source id 201. Token work chains
 * asynchronously: loadDeviceToken reads the stored device token, requestTokenInternal exchanges it
 * for a request token, and RequestTokenNetworkListener can refetch the device token on a 401. The
 * registration calls share registrationCallback, which writes status into the
 * RegistrationV2Manager singleton.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.network.gateway.registration.UpdateRegistrationDataPacket;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.media.d_2;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gateway.RegisterCardOOWResponse;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gateway.SendNotificationRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.LoginValidateResponse;
import com.aldania.core.data.gdc.enums.AuthenticationLevel;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.ach.CancelACHTransferPacket;
import com.aldania.core.network.gateway.ach.DeleteACHPullScheduledPacket;
import com.aldania.core.network.gateway.ach.GetACHPullLinkedAccountsPacket;
import com.aldania.core.network.gateway.ach.GetACHPullScheduledPacket;
import com.aldania.core.network.gateway.ach.GetACHTransactionHistoryPacket;
import com.aldania.core.network.gateway.ach.GetAchEligibilityPacket;
import com.aldania.core.network.gateway.auth.DeviceTokenPacket;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.network.gateway.auth.SendPhoneEmailVerificationCodePacket;
import com.aldania.core.network.gateway.auth.VerifyPhoneEmailVerificationCodePacket;
import com.aldania.core.network.gateway.mrdc.GetMrdcEligibilityPacket;
import com.aldania.core.network.gateway.overdraft.GetOverdraftEligibilityPacket;
import com.aldania.core.network.gateway.registration.CreateUserPacket;
import com.aldania.core.network.gateway.registration.GetAgreementsPacket;
import com.aldania.core.network.gateway.registration.GetRegistrationSummaryPacket;
import com.aldania.core.network.gateway.registration.SendNotificationPacket;
import com.aldania.core.data.gateway.RegisterProspectRequest;
import com.aldania.core.network.gateway.registration.ValidateProspectSSNDOBPacket;
import com.aldania.core.network.gateway.registration.RegisterCardPacket;
import com.aldania.core.network.gateway.registration.RegisterProspectPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LaunchUrlRunnable;
import com.aldania.core.util.LptUtil;

import java.util.Objects;

import app.config2.BrazeSettings;
import account.flow.GatewayTokenReceivedListener;
import account.flow.RequestTokenUiListener;

/**
 * This class serves as main access to gateway service facade layer
 */
@SuppressWarnings("Duplicates")

public class GatewayAPIManager extends DataManager {

    /**
     * Set once by getInstance; volatile so that other threads see a fully built manager through
     * double-checked locking.
     */
    public static volatile GatewayAPIManager instance;
    // The service id this manager reports under and the events that CreateUserActivity tells
    // apart: 112/113 answer ValidateUserPacket and 114/115 createUserWithRequest.
    public static final int EVENT_SRC = 201;
    public static final int EVENT_VALIDATE_USER_SUCCESS = 112;
    public static final int EVENT_VALIDATE_USER_FAILED_ID_ALREADY_EXISTS = 113;
    public static final int EVENT_CREATE_USER_SUCCESS = 114;
    public static final int EVENT_CREATE_USER_FAILED = 115;
    public static final int EVENT_CREATE_USER_VALIDATION_FAILED = 240;
    public static final int EVENT_CREATE_USER_FAILED_ON_IMO_ENROLL_ERROR = 241;
    /**
     * 242 to 244 are the three outcomes of fetchSalesforceToken: a successful reply with an empty
     * token, a reply with a token, and a failed reply.
     */
    public static final int EVENT_NO_SFTOKEN = 242;
    public static final int EVENT_GET_ATLAS_TOKEN_SUCCESS = 243;
    public static final int EVENT_GET_ATLAS_TOKEN_FAILED = 244;
    /**
     * Owns device-token storage; loadDeviceToken reads through it and fetchDeviceToken stores
     * through it.
     */
    public GatewayTokenManager tokenManager;

    public GatewayAPIManager() {
        super(EVENT_SRC);
        tokenManager = new GatewayTokenManager();
    }

    /**
     * Lazy creation; the second null check inside the lock stops two threads that both saw null
     * from building two managers.
     */
    public static GatewayAPIManager getInstance() {
        if (instance == null) {
            synchronized (GatewayAPIManager.class) {
                if (instance == null) {
                    instance = new GatewayAPIManager();
                }
            }
        }
        return instance;
    }

    public void loadDeviceToken(Context context, GatewayTokenManager.TokenListener listener) {
        // can only be called on the main thread
        boolean isMainThread =
                (Looper.getMainLooper().getThread() == Thread.currentThread());
        // Off the main thread this only logs; the load still runs.
        if (!isMainThread) {
            Logging.d("GatewayAPIManager", "must be called on the main UI thread", Log.DEBUG);
        }
        // A task bound to tokenManager reads the token, and the listener receives it when the task
        // completes.
        tokenManager.new FetchDeviceTokenFromPreferencesTask(context, listener).execute();
    }

    public void fetchOverdraftEligibility(ILptServiceListener listener) {
        GetOverdraftEligibilityPacket packet = new GetOverdraftEligibilityPacket();
        request(listener, packet, 206, 207);
    }

    // post-login flow
    public void loginAndLoadPostLoginData(final BaseActivity activity, boolean isQuickBalanceWidget,boolean isAutoQuery)
    {
        // Both callbacks below close this dialog, so neither outcome leaves it showing.
        activity.showProgressDialog(R.string.dialog_loading_msg);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        GetPostLoginDataFragment fragment = new GetPostLoginDataFragment();
        fragment.loginErrorStringRes = 110009;
        fragment.postLoginErrorStringRes = 121104;
        fragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
            @Override
            public void onSuccess() {
                ei.H("login.state.succeeded", null);
                activity.dismissProgressDialog();
                // Quick balance is on only when both flags are true; for example, widget true with
                // auto query false gives false.
                CoreServices.getUserState().setQuickBalance(isQuickBalanceWidget && isAutoQuery);
                CoreServices.getUserState().setHasEverLoggedIn(true);

                // Routing runs only after the user state above has been written.
                CoreServices.instance.activityRoutingManager.route(activity, null);
            }

            @Override
            public void onError(int toastContent) {
                // On error the user stays on the current screen; only the dialog is closed.
                activity.dismissProgressDialog();
            }
        };

        transaction.add(fragment, "get_post_login_data_fragment");
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, at the cost of losing this transaction if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public final void openSupportIdvUrl(BaseActivity activity, boolean isPartnerBrand, String url, String eventName, RecaptchaArgs recaptchaArgs) {
        // The separator argument is '&' when url already contains '?', and '?' otherwise.
        String supportUrl = d_2.a(url, url.contains("?") ? "&" : "?", "supportIDV=1");
        // Without recaptcha arguments the url opens at once on the UI thread. With them, a request
        // token is fetched first and the url details go to RequestTokenUiListener.
        if (recaptchaArgs == null){
            Long lastClickTime = LptUtil.lastClickTime;
            activity.runOnUiThread(new LaunchUrlRunnable(activity, supportUrl, isPartnerBrand, eventName));
        } else {
            getInstance().requestTokenWithRecaptcha(activity, recaptchaArgs,
                    new RequestTokenUiListener(activity, isPartnerBrand, supportUrl, eventName));
        }
    }

    public void verifyPhoneEmailCode(ILptServiceListener listener,String contactInfo, String authNumber, String rememberId,boolean bEmail)
    {
        // The client token is cleared before the code is sent, so no earlier token remains while
        // the new code is checked.
        CoreServices.getUserState().setClientToken("");
        final VerifyPhoneEmailVerificationCodePacket packet = new VerifyPhoneEmailVerificationCodePacket(contactInfo,authNumber,rememberId,bEmail);
        requestWithCallback(listener, packet,
                104,
                105,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccess(GdcResponse response) {
                        // On success the gateway access token becomes the session profile id. The
                        // wrapped LoginValidateResponse is saved with bEmail as the second
                        // argument, the one other callers use for remember-device.
                        SessionManager.instance.profileId = packet.getGdcGatewayResponse().accesstoken;
                        CoreServices.getUserDataManager().saveLoginValidateResponse(
                                (LoginValidateResponse) packet.getGdcGatewayResponse().mFlexResponse,
                                bEmail);
                        return true;
                    }
                });
    }

    /**
     * Registers the prospect; registrationCallback keeps the registration status, and 156 or 157
     * goes to the listener.
     */
    public synchronized void registerProspect(ILptServiceListener listener, RegisterProspectRequest request)
    {
        requestWithCallback(listener, new RegisterProspectPacket(request), 156, 157, registrationCallback);
    }

    /**
     * Registers the card with the request held by RegistrationV2Manager; registrationCallback keeps
     * the registration status, and 124 or 125 goes to the listener.
     */
    public synchronized void requestRegistration(ILptServiceListener listener)
    {
        requestWithCallback(listener, new RegisterCardPacket(RegistrationV2Manager.getInstance().getRegisterCardRequest()),
                124, 125, registrationCallback);
    }

    /**
     * Validates the prospect's SSN and date of birth: needs the stored device token, then a
     * session token, then the validation itself (ProspectSsnDobTokenListener and the listeners it
     * chains); any failure on the way reaches the listener as 155.
     */
    public void force_validateProspectSSNDOB(ValidateProspectSSNDOBPacket.ValidateProspectSSNDOBRequest request, ILptServiceListener listener)
    {
        Application application = CoreServices.instance.application;
        // this is passed twice: once as the manager that dispatches the chain's events and once as
        // the one that requests tokens.
        loadDeviceToken(application, new ProspectSsnDobTokenListener(this, this, application, request, listener));
    }

    /**
     * Asks whether the user may deposit checks by photo; MrdcEligibilityNetworkListener dispatches
     * 102 with the response on success, 103 otherwise.
     */
    public void mrdcGetEligibility(ILptServiceListener listener)
    {
        GetMrdcEligibilityPacket packet = new GetMrdcEligibilityPacket();
        CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new MrdcEligibilityNetworkListener(this, packet, listener));
    }

    /**
     * Sends a login verification code to the user's phone or email (verificationType "Phone" or
     * "Email"); dispatches 102 when it went out, 103 otherwise.
     */
    public void sendPhoneEmailVerificationCode(ILptServiceListener listener, String verificationType, String verificationValue)
    {
        request(listener, new SendPhoneEmailVerificationCodePacket(verificationType, verificationValue), 102, 103);
    }

    public synchronized void requestTokenWithRecaptcha(Context context, RecaptchaArgs recaptchaArgs, final RequestTokenListener listener){
        // No loaded token and retryOnUnauthorized false, so a 401 goes straight to the listener.
        requestTokenInternal(context, null, recaptchaArgs, false, listener);
    }

    public void fetchDeviceToken(final Context context, final GatewayTokenManager.TokenListener listener) {
        // The packet is built from the device id and a version value.
        final DeviceTokenPacket packet = new DeviceTokenPacket(
                CoreServices.instance.deviceId,
                BrazeSettings.version);

        CoreServices.instance.secondaryNetworkProvider.executeAsync(packet, new ILptNetworkListener() {
            @Override
            public void onNetworkEvent(int dispatcherEvent, NetworkPacket state) {

                DeviceTokenPacket.DeviceTokenResponse response = packet.getGdcGatewayResponse();
                if (LptUtil.isSuccessful(response)) {
                    // The listener is passed on to storeDeviceToken rather than called here.
                    tokenManager.storeDeviceToken(context, response.devicetoken, listener);
                } else {
                    // Any failure reports null, which RequestTokenRefreshListener treats as the
                    // end of the retry.
                    listener.onTokenReceived(null);
                }
            }
        });
    }

    public synchronized void fetchAchPullLinkedAccounts(ILptServiceListener listener)
    {
        GetACHPullLinkedAccountsPacket packet = new GetACHPullLinkedAccountsPacket();
        request(listener, packet, 162, 163);
    }

    public synchronized void fetchAchPullScheduled(ILptServiceListener listener)
    {
        GetACHPullScheduledPacket packet = new GetACHPullScheduledPacket();
        request(listener, packet, 184, 185);
    }

    public synchronized void fetchAchTransactionHistory(ILptServiceListener listener)
    {
        GetACHTransactionHistoryPacket packet = new GetACHTransactionHistoryPacket();
        request(listener, packet, 170, 171);
    }

    public synchronized void cancelAchTransfer(String achId, ILptServiceListener listener)
    {
        CancelACHTransferPacket packet = new CancelACHTransferPacket(achId);
        request(listener, packet, 172, 173);
    }

    public synchronized void createUserFromRegistration(ILptServiceListener listener)
    {
        // Uses the user id and pending token gathered during registration, so those must already
        // be set on RegistrationV2Manager.
        String userId = RegistrationV2Manager.getInstance().userId;
        String pendingToken = RegistrationV2Manager.getInstance().pendingToken;
        createUserWithRequest(new CreateUserPacket.Request(userId, pendingToken), listener);
    }

    public synchronized void createUserWithRequest(final CreateUserPacket.Request request, ILptServiceListener listener)
    {
        // Remember-device follows isLoginPending, which RegistrationSignUpCallback sets when
        // mobile verification passed.
        request.rememberdevice = RegistrationV2Manager.getInstance().isLoginPending;
        final CreateUserPacket packet = new CreateUserPacket(request);
        requestWithCallback(listener, packet, EVENT_CREATE_USER_SUCCESS, EVENT_CREATE_USER_FAILED, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                CreateUserPacket.Response createResponse = (CreateUserPacket.Response)response ;
                // The create status is stored for every successful reply, before the
                // remember-device checks.
                RegistrationV2Manager.getInstance().createUserStatus = createResponse.createuserstatus;
                // Automatic login needs remember-device, a non-empty access token and the LoggedIn
                // level. Even then, session and user state are filled only when the validate
                // response has both a primary account id and a client token.
                if (request.rememberdevice
                        && !LptUtil.isNullOrEmpty(createResponse.accesstoken)
                        && AuthenticationLevel.LoggedIn == createResponse.authenticationlevel) {
                    LoginValidateResponse validateResponse = (LoginValidateResponse) createResponse.mFlexResponse;
                    if (!LptUtil.isNullOrEmpty(validateResponse.PrimaryAccountID) && !LptUtil.isNullOrEmpty(validateResponse.ClientToken)) {
                        SessionManager.instance.profileId = createResponse.accesstoken;
                        CoreServices.getUserDataManager().userId = request.username;
                        CoreServices.getUserState().setUserID(request.username);
                        CoreServices.getUserState().setRememberDevice(true);
                        CoreServices.getUserDataManager().saveLoginValidateResponse(
                                (LoginValidateResponse) createResponse.mFlexResponse, true);
                    }
                }
                return true;
            }
        });
    }

    public void openUrl(BaseActivity activity, boolean isPartnerBrand, String url) {
        // A plain open: empty event name and no recaptcha arguments.
        openUrlWithToken(activity, isPartnerBrand, url, "", null);
    }

    public void openUrlWithToken(BaseActivity activity, boolean isPartnerBrand, String url, String eventName, RecaptchaArgs recaptchaArgs) {
        // A null or empty url is ignored and no callback runs.
        if (LptUtil.isNullOrEmpty(url)) return;
        GatewayAPIManager m = GatewayAPIManager.getInstance();
        // Starts from the stored device token; GatewayTokenReceivedListener continues with the url
        // details.
        m.loadDeviceToken(activity, new GatewayTokenReceivedListener(this, m, activity, url, isPartnerBrand, eventName, recaptchaArgs));
    }

    public synchronized void deleteAchPullScheduled(String achId, ILptServiceListener listener)
    {
        // The packet receives the session singleton as well as the id.
        DeleteACHPullScheduledPacket packet = new DeleteACHPullScheduledPacket(SessionManager.instance, achId);
        request(listener, packet, 192, 193);
    }

    public synchronized void fetchAgreements(ILptServiceListener listener)
    {
        GetAgreementsPacket packet = new GetAgreementsPacket();
        request(listener, packet, 126, 127);
    }

    public synchronized void fetchRegistrationSummary(ILptServiceListener listener)
    {
        final GetRegistrationSummaryPacket packet = new GetRegistrationSummaryPacket();
        requestWithCallback(listener, packet, 136,
                137, new SuccessCallback() {
                    @Override
                    public boolean isSuccess(GdcResponse response) {
                        RegistrationSummaryResponse summaryResponse = (RegistrationSummaryResponse) response;
                        // Every successful summary replaces the one held by RegistrationV2Manager.
                        RegistrationV2Manager.getInstance().summaryResponse = summaryResponse;
                        return true;
                    }
                });
    }

    public final void requestTokenInternal(Context context, String loadedToken, RecaptchaArgs recaptchaArgs,
                                      final boolean retryOnUnauthorized, final RequestTokenListener listener) {
        // A null listener fails here at once rather than later inside the network callback.
        Objects.requireNonNull(listener);
        // can only be called on the main thread
        boolean isMainThread =
                (Looper.getMainLooper().getThread() == Thread.currentThread());
        if (!isMainThread) {
            Logging.d("GatewayAPIManager", "must be called on the main UI thread", Log.DEBUG);
        }
        // loadedToken may be null, as it is from requestTokenWithRecaptcha and
        // fetchSalesforceToken.
        final RequestTokenPacket requestPacket = new RequestTokenPacket(loadedToken, recaptchaArgs);
        // RequestTokenNetworkListener writes the returned tokens into SessionManager. When
        // retryOnUnauthorized is true, it refetches the device token on a 401 and tries once more.
        CoreServices.instance.secondaryNetworkProvider.executeAsync(requestPacket,
                new RequestTokenNetworkListener(this, requestPacket, recaptchaArgs, listener,
                        retryOnUnauthorized, context));
    }

    public synchronized void requestTokenWithRecaptchaType(Context context, String loadedToken, int type, final RequestTokenListener listener) {
        // Retries are on here: a 401 refetches the device token and repeats the request once, with
        // retries then off.
        requestTokenInternal(context, loadedToken, new RecaptchaArgs(type), true, listener);
    }

    public synchronized void sendIdVerificationNotification(ILptServiceListener listener, SendNotificationRequest request)
    {
        // The template name is overwritten on the caller's request object, whatever it held.
        request.templatename = "idverificationrequired";
        request(listener, new SendNotificationPacket(request), 150, 151);
    }

    /**
     * After the user is created, asks the gateway for a request token for the new session; an
     * answer without a token is EVENT_NO_SFTOKEN.
     */
    public void fetchSalesforceToken(final BaseActivity activity)
    {
        // Recaptcha kind 0, which RequestTokenNetworkListener treats as having no kind; no retry
        // on 401.
        requestTokenInternal(activity, null, new RecaptchaArgs(0), false, new RequestTokenListener() {
            @Override
            public void onResult(RequestTokenPacket requestPacket) {
                RequestTokenPacket.RequestTokenResponse response = requestPacket.getGdcGatewayResponse();
                // The order matters: a failed reply is 244 even if it carries a token, and only
                // successful replies are checked for an empty token.
                if (!LptUtil.isSuccessful(response)) {
                    dispatch(activity, EVENT_GET_ATLAS_TOKEN_FAILED, response);
                } else if (LptUtil.isNullOrEmpty(response.requesttoken)) {
                    dispatch(activity, EVENT_NO_SFTOKEN, response);
                } else {
                    dispatch(activity, EVENT_GET_ATLAS_TOKEN_SUCCESS, response);
                }
            }
        });
    }

    /** Saves the form's answers on the server before the mobile verification step. */
    public synchronized void updateRegistrationData(ILptServiceListener listener, RegisterCardRequest request)
    {
        request(listener, new UpdateRegistrationDataPacket(request), 245, 246);
    }

    public synchronized void fetchAchEligibility(ILptServiceListener listener)
    {
        request(listener, new GetAchEligibilityPacket(), 160, 161);
    }

    /**
     * Shared by registerProspect and requestRegistration, so both leave the same status fields on
     * RegistrationV2Manager.
     */
    public final NetworkCallback registrationCallback = new SuccessCallback() {
        @Override
        public boolean isSuccess(GdcResponse response) {
            RegisterCardOOWResponse ccResponse = (RegisterCardOOWResponse) response;
            RegistrationV2Manager manager = RegistrationV2Manager.getInstance();
            manager.registerCardStatus = ccResponse.registrationstatus;
            manager.oowQuiz = ccResponse.oowquiz;
            manager.emailAddress = ccResponse.emailaddress;
            // A pre-login auth token is stored as the user name and marks the user as registering;
            // without one, isRegistering is cleared and the old name stays.
            if (!LptUtil.isNullOrEmpty(ccResponse.preloginacctauthtoken)) {
                RegistrationV2Manager.getInstance().setUserName(ccResponse.preloginacctauthtoken);
                RegistrationV2Manager.getInstance().isRegistering = true;
            } else {
                RegistrationV2Manager.getInstance().isRegistering = false;
            }
            return true;
        }

        @Override
        public void onError(GdcResponse response) {
            RegistrationV2Manager manager = RegistrationV2Manager.getInstance();
            manager.registerCardStatus = null;
            manager.oowQuiz = null;
            manager.isRegistering = false;
        }
    };

    /**
     * Receives the packet when the token call ends, whether it succeeded or failed; callers
     * inspect the response themselves.
     */
    public interface RequestTokenListener {
        void onResult(RequestTokenPacket requestPacket);
    }

    /**
     * Has no methods; AccessTokenLoginNetworkListener casts it to UserLoginResultListener to reach
     * the manager, token and inner listener.
     */
    public interface AccessTokenLoginListener {
    }

    /**
     * Has no methods; AccessTokenLoginValidateNetworkListener casts it to
     * UserLoginValidateResultListener to reach the manager, remember flag and inner listener.
     */
    public interface AccessTokenLoginValidateListener {
    }

    public void registerListener(ILptServiceListener listener) {
        addListener(listener);
    }

    /**
     * Once the deposit check request file is built, sends it (the same work as
     * DepositCheckFinishListener).
     */
    public static class DepositCheckRequestFileListener extends DepositCheckFinishListener {

        /**
         * The file name becomes DepositCheckFinishListener's file path.
         */
        public DepositCheckRequestFileListener(GatewayAPIManager manager, String fileName, ILptServiceListener listener) {
            super(manager, fileName, listener);
        }
    }
}
