/*
 * Holds the state of one card-registration session in a process-wide singleton and uses it to send
 * the user to the registration, login, welcome or dashboard screens. Screens fill in the public
 * fields, then call routeRegistration or a start* method. Each start* method opens its screen with
 * a clear-top intent and finishes the calling activity. The login, welcome and validate-card
 * routes first call clearSession, which drops the singleton so the next getInstance builds a fresh
 * one. The class also decides card status, which falls back to the sign-up response's flow status,
 * and checks the COPPA age and a 24-hour COPPA lockout.
 */
package com.aldania.core.managers;

import com.aldania.core.activity.registration.RegistrationFormActivity;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.activity.prelogin.PreLoginWelcomeActivity;
import com.aldania.core.activity.registration.CIPNegativeActivity;
import com.aldania.core.activity.registration.CongratulationActivity;
import com.aldania.core.activity.registration.CreateUserActivity;
import com.aldania.core.activity.registration.SignupDirectDepositActivity;
import com.aldania.core.activity.registration.ValidateCardActivity;
import com.aldania.core.data.gateway.OowQuiz;
import com.aldania.core.data.gateway.RegisterCardRequest;
import com.aldania.core.data.gateway.RegistrationSignUpResponse;
import com.aldania.core.data.gateway.RegistrationSummaryResponse;
import com.aldania.core.data.gdc.enums.CreateUserStatus;
import com.aldania.core.data.gdc.enums.MobileVerificationStatusEnum;
import com.aldania.core.data.gdc.enums.RegisterCardStatusEnum;
import com.aldania.core.data.gdc.enums.SignUpFlowStatus;
import com.aldania.core.fragment.GetPostLoginDataFragment;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Calendar;
import java.text.SimpleDateFormat;
import java.text.ParseException;
import java.util.HashMap;

public class RegistrationV2Manager {

    public boolean isRegistering = false;
    /**
     * Makes routeRegistration fetch post-login data instead of opening the login screen, but only
     * while the session is also logged in.
     */
    public boolean isLoginPending = false;
    /**
     * Read and replaced by getInstance and the constructor; clearSession sets it to null.
     */
    public static RegistrationV2Manager instance;
    // The service id of registration events, its sign-up success event, and the dialogs that
    // CreateUserActivity.buildDialog builds for them.
    public static final int EVENT_SRC = 202;
    public static final int EVENT_REG_SIGN_UP_SUCCESS = 110;
    public static final int DIALOG_GENERIC_ERROR = 3200;
    public static final int DIALOG_VALIDATE_USERNAME_EXISTED = 3201;
    public static final int DIALOG_CREATE_USER_GENERIC_ERROR = 3202;
    public static final int DIALOG_REGISTER_USER_PASSWORD_GENERIC_ERROR = 3204;

    /**
     * When set, routeRegistration copies it into the user state before it routes to login.
     */
    public String userId;
    public String userName;
    public String pendingToken;
    /**
     * Copied into registerCardRequest each time getRegisterCardRequest is called.
     */
    public String cellphone;
    public String emailAddress;
    public int attemptCount;
    public String tempSession;

    public OowQuiz oowQuiz;
    public RegisterCardRequest registerCardRequest;

    /**
     * Read without a null check by getRegisterCardStatus, isRegistrationRequired and
     * needsMobileVerification, so it must be set before they run.
     */
    public RegistrationSignUpResponse signUpResponse;
    public RegistrationSummaryResponse summaryResponse;

    public CreateUserStatus createUserStatus;
    public RegisterCardStatusEnum registerCardStatus;

    /**
     * Nulls the id, token, phone, card request and temporary session, then drops the singleton.
     * Other fields, such as userName and the responses, stay on the old object for any caller
     * still holding it. The method is synchronized with getInstance, so a reset can't interleave
     * with lazy creation.
     */
    public static synchronized void clearSession() {

        if(instance != null) {
            instance.userId = null;
            instance.pendingToken = null;
            instance.cellphone = null;
            instance.registerCardRequest = null;
            instance.tempSession = null;
            instance = null;
        }
    }

    public static synchronized RegistrationV2Manager getInstance() {
        if(instance == null) {
            instance = new RegistrationV2Manager();
        }
        return instance;
    }

    /**
     * Every new instance, including one built directly, becomes the shared one.
     */
    public RegistrationV2Manager() {
        instance = this;
    }

    /**
     * An unregistered card goes to the welcome screen. A registered card with no created user goes
     * back to card validation. With a created user, it either fetches post-login data (a pending
     * login in a logged-in session) or opens the login screen.
     */
    public void routeRegistration(BaseActivity activity) {
        if(isRegistered()) {
            if (createUserStatus != CreateUserStatus.Success) {
                startValidateCard(activity);
            } else {
                if (isLoginPending && SessionManager.instance.loggedIn) {
                    activity.showProgressDialog(R.string.dialog_login_msg);
                    // A fragment with no view is added only to run the post-login data calls and
                    // report back through finishCallback.
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    GetPostLoginDataFragment fragment = new GetPostLoginDataFragment();
                    fragment.loginErrorStringRes = 110010;
                    fragment.postLoginErrorStringRes = 121105;
                    fragment.finishCallback = new GetPostLoginDataFragment.onFinishCallback() {
                        @Override
                        public void onSuccess() {
                            activity.dismissProgressDialog();
                            // Success leaves no registration state behind, marks that the user has
                            // logged in, and opens the dashboard over a cleared back stack.
                            RegistrationV2Manager.clearSession();
                            CoreServices.getUserState().setHasEverLoggedIn(true);

                            activity.startActivity(activity.createClearTopIntent(DashboardActivity.class));
                            activity.finish();
                        }

                        @Override
                        public void onError(int responseErrorCode) {
                            activity.dismissProgressDialog();
                            RegistrationV2Manager.clearSession();
                        }
                    };

                    transaction.add(fragment, "get_post_login_data_fragment");
                    // Allowing state loss keeps the commit from throwing if the activity has
                    // already saved its state.
                    transaction.commitAllowingStateLoss();
                } else {
                    // This must happen before startLoginUser, because that method clears the
                    // session and nulls userId.
                    if (!LptUtil.isNullOrEmpty(userId)) {
                        CoreServices.getUserState().setUserID(userId);
                        CoreServices.getUserState().setRememberDevice(true);
                    }
                    startLoginUser(activity);
                }
            }
        } else {
            startPreLoginWelcome(activity);
        }
    }

    /**
     * A stored time of 0 means no lockout. Otherwise the lock holds while at most 86,400,000 ms
     * (24 h) have passed since that time. For example, lockout set at T is still locked at T+23h
     * and unlocked at T+25h; a stored time in the future also reads as locked.
     */
    public boolean isCoppaLocked() {
        boolean lockCoppa = false;
        long coppaLockoutTime;
        coppaLockoutTime = CoreServices.getUserState().getRegistrationCOPPALockoutTime();
        if(coppaLockoutTime == 0)
        {
            lockCoppa = false;
        }
        else
        {
            long currentTimeMillis = new Date().getTime();
            long expTime = coppaLockoutTime;
            long lockoutTimeMillis = (1000L * 60 * 60 * 24);
            if(currentTimeMillis - expTime <= lockoutTimeMillis)
            {
                lockCoppa = true;
            }
            else
            {
                lockCoppa = false;
            }
        }

        return lockCoppa;
    }





    /**
     * An explicit registerCardStatus wins. If it is null, eight flow statuses map to card
     * statuses; for example, RefundCard maps to the HardDecline status. Any other flow status, or
     * a null one, returns the null field.
     */
    public RegisterCardStatusEnum getRegisterCardStatus() {
        if(registerCardStatus == null && signUpResponse.flowstatus != null) {
            switch (signUpResponse.flowstatus) {
                case SignUpFlow_RefundCard:
                    return RegisterCardStatusEnum.RegisterCard_NotRegistered_HardDecline;
                case SignUpFlow_NPNRManualReview:
                    return RegisterCardStatusEnum.RegisterCard_NPNRManualReview;
                case SignUpFlow_NPNRPersoEligible:
                    return RegisterCardStatusEnum.RegisterCard_NPNRPersoEligible;
                case SignUpFlow_NPNRRestricted:
                    return RegisterCardStatusEnum.RegisterCard_NPNRRestricted;
                case SignUpFlow_NPNRRestrictedPersoEligible:
                    return RegisterCardStatusEnum.RegisterCard_NPNRRestrictedPersoEligible;
                case SignUpFlow_OFACDecline:
                    return RegisterCardStatusEnum.RegisterCard_NotRegistered_OFACDecline;
                case SignUpFlow_OFACReview:
                    return RegisterCardStatusEnum.RegisterCard_NotRegistered_OFACReview;
                case SignUpFlow_RegisteredNPNR:
                    return RegisterCardStatusEnum.RegisterCard_Registered_NPNR;
            }
        }
        return registerCardStatus;
    }

    /**
     * When a phone number is set, it overwrites the request's own cellphone on every call. A null
     * request is returned as is.
     */
    public RegisterCardRequest getRegisterCardRequest() {
        if(registerCardRequest != null && !LptUtil.isNullOrEmpty(cellphone)) {
            registerCardRequest.cellphone = cellphone;
        }
        return registerCardRequest;
    }

    public void startCipNegative(BaseActivity activity) {
        activity.startActivity(activity.createClearTopIntent(CIPNegativeActivity.class));
        activity.finish();
    }

    public void startCongratulation(BaseActivity activity) {
        activity.startActivity(activity.createClearTopIntent(CongratulationActivity.class));
        activity.finish();
    }

    public void startCreateUser(BaseActivity activity) {
        activity.startActivity(activity.createClearTopIntent(CreateUserActivity.class));
        activity.finish();
    }

    /**
     * Clears the session first, so anything needed afterwards must be saved before the call.
     */
    public void startLoginUser(BaseActivity activity) {
        clearSession();
        activity.startActivity(activity.createClearTopIntent(LoginUserActivity.class));
        activity.finish();
    }

    public void startPreLoginWelcome(BaseActivity activity) {
        clearSession();
        activity.startActivity(activity.createClearTopIntent(PreLoginWelcomeActivity.class));
        activity.finish();
    }

    public void startSignupDirectDeposit(BaseActivity activity) {
        activity.startActivity(activity.createClearTopIntent(SignupDirectDepositActivity.class));
        activity.finish();
    }

    /** The user is created; the registration form signs the card up next. */
    public void startSignupUser(BaseActivity activity) {
        activity.startActivity(activity.createClearTopIntent(RegistrationFormActivity.class));
        activity.finish();
    }

    /**
     * Registration restarts from card validation with no earlier id, token or card request.
     */
    public void startValidateCard(BaseActivity activity) {
        clearSession();
        activity.startActivity(activity.createClearTopIntent(ValidateCardActivity.class));
        activity.finish();
    }

    /**
     * Calling equals on the constants means a null flow status gives false rather than an error.
     */
    public boolean isRegistrationRequired() {
        return SignUpFlowStatus.SignUpFlow_RequiresRegistration.equals(signUpResponse.flowstatus)
                || SignUpFlowStatus.SignUpFlow_RetryCIP.equals(signUpResponse.flowstatus);
    }

    /**
     * Stores the current time as the lockout start, or 0, which isCoppaLocked treats as unlocked.
     */
    public void setCoppaLockout(boolean lockCoppa)
    {
        if(lockCoppa)
        {
            CoreServices.getUserState().setRegistrationCOPPALockoutTime(new Date().getTime());
        }
        else {
            CoreServices.getUserState().setRegistrationCOPPALockoutTime(0L);
        }
    }

    /**
     * Also mirrors the name into SessionManager's profileId, so SessionManager.instance must
     * exist.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        SessionManager.instance.profileId = userName;
    }

    /**
     * COPPA fails for a date of birth (MM/dd/yyyy, as the form gives it) less than 13 years before
     * today. A date that can't be read doesn't fail here; the form checks the format itself.
     */
    public boolean isCoppaFailed(String dob) {
        if (LptUtil.isNullOrEmpty(dob)) {
            return false;
        }
        Date birthDate;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // Strict parsing rejects a date such as 02/30/2010 instead of rolling it into March,
            // so such a date returns false.
            format.setLenient(false);
            birthDate = format.parse(dob);
        } catch (ParseException e) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        // The limit is now minus 13 years, keeping the current time of day. A birthday on this day
        // 13 years ago parses to midnight, which falls before the limit, so it passes.
        limit.add(Calendar.YEAR, -13);
        return birthDate.after(limit.getTime());
    }

    public boolean isCardOOW() {
        return registerCardStatus == RegisterCardStatusEnum.RegisterCard_NotRegistered_OOW;
    }

    public boolean isCipRetry() {
        return registerCardStatus == RegisterCardStatusEnum.RegisterCard_NotRegistered_CIPRetry;
    }

    /**
     * Full registration and all five NPNR statuses count as registered; null or any other status
     * does not.
     */
    public boolean isRegistered() {
        if(registerCardStatus == null) {
            return false;
        }
        switch(registerCardStatus) {
            case RegisterCard_Registered_NPNR:
            case RegisterCard_NPNRManualReview:
            case RegisterCard_NPNRPersoEligible:
            case RegisterCard_NPNRRestricted:
            case RegisterCard_NPNRRestrictedPersoEligible:
            case RegisterCard_Registered:
                return true;
        }
        return false;
    }

    /**
     * The five NPNR statuses make both this method and isRegistered return true.
     */
    public boolean isRegistrationDeclined() {
        if(registerCardStatus == null) {
            return false;
        }

        switch (registerCardStatus) {
            case RegisterCard_NotRegistered_HardDecline:
            case RegisterCard_NotRegistered_IovationDeclined:
            case RegisterCard_NotRegistered_OFACDecline:
            case RegisterCard_NotRegistered_OFACReview:
            case RegisterCard_Registered_NPNR:
            case RegisterCard_NPNRManualReview:
            case RegisterCard_NPNRPersoEligible:
            case RegisterCard_NPNRRestricted:
            case RegisterCard_NPNRRestrictedPersoEligible:
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs the remote feature flag, no CIP retry, and a verification status that is neither
     * Passed nor Failed; a null status therefore counts as needing verification.
     */
    public boolean needsMobileVerification() {
        return RemoteConfigFeature.isFeatureEnabled(4)
                && !isCipRetry()
                && MobileVerificationStatusEnum.Passed != signUpResponse.mobileverificationstatus
                && MobileVerificationStatusEnum.Failed != signUpResponse.mobileverificationstatus;
    }


    /**
     * The server error code goes into the parameter map under one key, and the map is passed to
     * ei.I with the event name.
     */
    public void trackCreateUserFailure(String errorCode) {
        HashMap<String, String> flurryParams = new HashMap<>();
        flurryParams.put("context.prop.server_errorcode", errorCode);
        ei.I("regV2.state.createUserFailed", flurryParams);
    }

}
