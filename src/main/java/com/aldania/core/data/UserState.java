/*
 * Keeps one shared in-memory copy of the signed-in user's session and settings, loaded lazily from
 * Android SharedPreferences and written back through GDPreferenceManager. getCurrentState builds
 * the singleton on its first call. It reads the global "loopt_preference" file and, when an
 * account ID is stored, a second preferences file whose name is that account ID, then builds a
 * user-agent string from device and locale data. Most setters update a field and persist that one
 * key at once, while saveToSharedPreferences rewrites everything and setPrepaidAccountID switches
 * the per-account file and reloads its flags. Several counters, dates and tokens are not cached
 * and are read from preferences on every call.
 */
package com.aldania.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.DeviceInfo;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Holds the current user's session state and persists it to shared preferences.
 */

public class UserState
{
    private static final String TAG = "UserState";
    /**
     * Captured on first load and used for every preference read and write, resource lookup and
     * system-service call, so it must be set before initDeviceInfo or any accessor runs.
     */
    private Context mContext; //For shared prefs
    private String mUserID = ""; //also called email
    private String mClientToken = "";
    /**
     * Also serves as the name of the per-account preferences file; while it is null or empty,
     * per-account flags are neither loaded nor saved, and the counter setters return without
     * writing.
     */
    private String mAccountID = ""; //also called prepaid account id
    private String mCardKey = "";


    private static final String KEY_USER_ID = "u_email";
    private static final String KEY_CARD_KEY = "u_card_key";
    private static final String KEY_CLIENT_TOKEN = "u_gdc_client_token";
    private static final String KEY_ACCOUNT_ID = "u_gdc_account_id";
    /**
     * Loaded with a default of true as well, so a fresh install remembers the device until
     * setRememberDevice(false) is stored.
     */
    private boolean mRememberDevice = true;
    private static final String KEY_REMEMBER_DEVICE = "u_remember_device";
    private boolean mQuickBalance = false;
    private static final String KEY_QUICK_BALANCE = "u_quick_balance";
    private String mFingerprintLoginData = "";
    private static final String KEY_FINGERPRINT_LOGIN = "u_fingerprint_login";
    private boolean mJustCompletedRegistration = false;
    private static final String KEY_JUST_COMPLETED_REGISTRATION = "u_just_completed_registration";

    /**
     * The campaign fields live in the global file with empty-string defaults and are not reset by
     * blankUserState.
     */
    private String mCompaignSource = "";
    private static final String KEY_COMPAIGN_SOURCE = "u_compaign_source";
    private String mCompaignMedium = "";
    private static final String KEY_COMPAIGN_MEDIUM = "u_compaign_medium";
    private String mCompaignTerm = "";
    private static final String KEY_COMPAIGN_TERM = "u_compaign_term";
    private String mCompaignContent = "";
    private static final String KEY_COMPAIGN_CONTENT = "u_compaign_content";
    private String mCompaignName = "";
    private static final String KEY_COMPAIGN_NAME = "u_compaign_name";
    /**
     * Held only in memory; no load or save path touches it, so it is null until
     * setAccuratePreviewSize runs in this process.
     */
    private Point mAccuratePreviewSize;
    private static final String KEY_REGISTRATION_COPPA_LOCKOUT_TIME = "u_registration_coppa_lockout_time";

    private static final String KEY_FAMILY_ACCOUNT_AD_COUNT = "u_family_account_ad_count";

    public static final String KEY_LOGIN_SECURED_CREDIT_CARD_AD_COUNT = "u_login_secured_credit_card_ad_count";
    private static final String KEY_LOGIN_UBER_PROMPT_COUNT = "u_login_uber_prompt_count";

    private static final String KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT = "u_overdraft_not_enroll_and_reason_no_dd_show_dialog_count";
    /**
     * Shared cap for both overdraft prompts: each is reported as showable while its stored count
     * is below 2.
     */
    public static final int DEFAULT_SHOW_OVERDRAFT_NOT_ENROLL_DIALOG_MAX_COUNTS = 2;

    private static final String KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT = "u_overdraft_not_enroll_eligible_and_not_negative_balance_show_dialog_count";
    private static final String KEY_OVERDRAFT_DEEP_LINK_LOGIN = "u_deep_link_login";

    private static final int DEFAULT_TIMEOUT_MINUTES = 10;
    /**
     * A stored value of 0 is treated as unset on load and replaced by this default of 10.
     */
    private int mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
    private static final String KEY_TIMEOUT_MINUTES = "u_timeout_minutes";

    /**
     * The setter only accepts a byte, so the value saved as an int always survives the narrowing
     * cast back to byte on load.
     */
    private byte mCurrentServer = 0;
    private static final String KEY_CURRENT_SERVER = "u_current_server";

    private boolean mAccountShowCustomCard = true;
    private static final String KEY_SHOW_CUSTOM_CARD = "u_show_custom_card";
    private static final String KEY_CUSTOM_CARD_AB_TEST = "u_custom_card_ab_test";

    private boolean mAccountHasEverLoggedIn = false;
    private static final String KEY_HAS_EVER_LOGGED_IN = "u_has_ever_logged_in";

    private boolean mSeenCustomCardCheckNotification = false;
    private static final String KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION = "u_seen_custom_card_check_notification";

    private boolean mAccountMoneyVaultTutorialSeen = false;
    private static final String KEY_MONEY_VAULT_TUTORIAL = "u_moneyvault_tutorial";

    /**
     * Starts false and is reset to false by blankUserState; it is loaded only from the per-account
     * file.
     */
    private boolean mAccountHasShowTheSwitch;
    private static final String KEY_HAS_SHOW_MAKE_THE_SWITCH = "u_has_initial_funding";

    private boolean mHasSeenDepositCheckIntro = false;
    private static final String KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING = "u_has_seen_deposit_check_landing";

    private static final String KEY_SEEN_VIDEO_TUTORIALS = "key_seen_video_tutorials";
    /**
     * Read first from the global file, then overwritten from the per-account file when an account
     * ID is known.
     */
    private boolean mSeenVideoTutorials = false;

    private String userAgentStr;

    //Braze
    private static final String KEY_BRAZE_DEVICE_TOKEN = "u_braze_device_token";

    /**
     * Process-wide singleton created by getCurrentState; blankUserState dereferences it directly,
     * so getCurrentState must have run first.
     */
    private static UserState mCurrentState = null;

    private static final String KEY_LAST_RATE_PROMPT_DATE = "u_last_rate_prompt_date";

    private static final String KEY_FIRST_PREAUTH_CHECK = "u_first_pre_auth_check";

    private static final String KEY_NEED_SHOW_RATE_PROMPT = "u_should_show_rate_prompt";
    /**
     * The load path reads this with a default of true, so the false initializer is always
     * overwritten.
     */
    private boolean mIsNeedShowRatePrompt = false;


    /**
     * Carrier codes derived from the network operator name.
     */
    private static final int CARRIER_ATT = 410; // AT&T
    private static final int CARRIER_VERIZON = 1002; // Verizon
    private static final int CARRIER_SPRINT = 1001; // Sprint
    private static final int CARRIER_TMOBILE = 260; // T-Mobile
    private static final int CARRIER_NEXTEL = 10; // Nextel
    private static final int CARRIER_METROPCS = 1003; // Metro PCS
    private static final int CARRIER_ALLTEL = 1005; // Alltel
    private static final int CARRIER_UNKNOWN = 9999; // unknown carriers

    /**
     * Each constant's int is what gets persisted under KEY_CUSTOM_CARD_AB_TEST; 0 (Undefined)
     * means no group has been drawn yet.
     */
    public static enum CustomCardImageTest {
        Undefined (0),
        LandscapeImages (1),
        PeopleImages (2);

        private final int value;

        private CustomCardImageTest(int v) {
            value = v;
        }

        /**
         * Linear scan over the three constants; an int matching none of them, for example 3,
         * yields null rather than Undefined.
         */
        public static CustomCardImageTest findByAbbr(int abbr){
            for(CustomCardImageTest v : CustomCardImageTest.values()){
                if(abbr == v.value){
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Custom card image A/B test group of the current account.
     */
    private CustomCardImageTest mAccountCustomCardABTest = CustomCardImageTest.Undefined;


    /**
     * Clears credentials and the per-account flags on the shared instance, then saves. Campaign
     * fields, the current server, the ever-logged-in flag, the video, vault and deposit-check
     * flags and the remember-device choice keep their values.
     */
    public static UserState blankUserState() {
        mCurrentState.mUserID = "";
        mCurrentState.mClientToken = "";
        mCurrentState.mAccountID = "";
        mCurrentState.mCardKey = "";
        // Remember-device choice is kept
        mCurrentState.mQuickBalance = false;
        mCurrentState.mFingerprintLoginData = "";
        mCurrentState.mAccountShowCustomCard = true;
        mCurrentState.mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
        mCurrentState.mAccountHasShowTheSwitch = false;
        mCurrentState.mAccountCustomCardABTest = CustomCardImageTest.Undefined;
        mCurrentState.mJustCompletedRegistration = false;
        // At this point the account ID is empty, so only the global keys are rewritten; the old
        // account's per-account file is untouched and its flags come back if that ID is set again.
        mCurrentState.saveToSharedPreferences();
        return mCurrentState;
    }

    /**
     * Attempts to figure out carrier
     * As the following information may not be accurate, caution must be taken
     * The code returned may be CARRIER_UNKNOWN
     */
    private int getCarrierCode(String operatorName) {
        // derive and set carrier code
        int carrierCode = CARRIER_UNKNOWN;
        // A null operator name skips all matching and yields CARRIER_UNKNOWN.
        if (operatorName != null) {
            String compareName = operatorName.toLowerCase(Locale.US);

            // Spaces are removed after lower-casing, so "T Mobile" becomes "tmobile" and matches
            // the later "tmobile" test.
            compareName = compareName.replace(" ", "");

            // Branches are tested in order and the first hit wins; any name containing "att" after
            // space removal, such as "My Att" becoming "myatt", gets this code before any later
            // check is reached.
            if(compareName.contains("at&t") || compareName.contains("att")) {
                carrierCode = CARRIER_ATT;
            }
            else if(compareName.contains("verizon")) {
                carrierCode = CARRIER_VERIZON;
            }
            else if(compareName.contains("sprint")) {
                carrierCode = CARRIER_SPRINT;
            }
            else if (compareName.contains("t-mobile") || compareName.contains("tmobile"))
            {
                carrierCode = CARRIER_TMOBILE;
            }
            else if (compareName.contains("metropcs"))
            {
                carrierCode = CARRIER_METROPCS;
            }
            else if (compareName.contains("nextel"))
            {
                carrierCode = CARRIER_NEXTEL;
            }
            else if (compareName.contains("alltel"))
            {
                carrierCode = CARRIER_ALLTEL;
            }
        }

        return carrierCode;
    }


    /**
     * Builds the user-agent string once and stores it in userAgentStr; it is called only from
     * getCurrentState, right after loading.
     */
    private void initDeviceInfo(Context context) {
        // Get the call elements
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads through mContext rather than the parameter; loadFromSharedPreferences has already
        // set mContext to this same context.
        int intMCC = mContext.getResources().getConfiguration().mcc;
        String strCarrierOperator = tManager.getNetworkOperatorName();
        int intCarrier = getCarrierCode(strCarrierOperator);

        String deviceName = Build.DEVICE;
        String manufacturerName = Build.MANUFACTURER;
        int phoneType = tManager.getPhoneType();

        // The finished string has the form "Android <app name> (<version>; <release>/<sdk>;
        // <lang>-<country>; <model> Build/<build id>; <SESSION ID>)".
        StringBuilder strBldrUserAgent = new StringBuilder("Android ");
        strBldrUserAgent.append(context.getString(R.string.app_name));
        strBldrUserAgent.append(" (").append(DeviceInfo.getVersionString(context));
        strBldrUserAgent.append("; ").append(Build.VERSION.RELEASE).append("/" + Build.VERSION.SDK_INT);
        strBldrUserAgent.append("; ");

        // Language and, where known, country; "en" when no language is given
        Locale curLocale = Locale.getDefault();
        String strValueReturn = curLocale.getLanguage();
        if (strValueReturn != null) {
            strBldrUserAgent.append(strValueReturn.toLowerCase(Locale.US));
            strValueReturn = curLocale.getCountry();
            // Locale.getCountry returns an empty string rather than null when no country is set,
            // so this branch still runs and can produce a bare "en-".
            if (strValueReturn != null) {
                strBldrUserAgent.append("-").append(strValueReturn.toLowerCase(Locale.US));
            }
        }
        else {
            strBldrUserAgent.append("en");
        } // if -- valid language
        strBldrUserAgent.append("; ").append(Build.MODEL).append(" Build/" + Build.ID);
        // The session ID is upper-cased and baked in once; because the singleton is cached, later
        // session changes do not appear in this string.
        strBldrUserAgent.append("; ").append(CoreServices.getSessionId().toUpperCase(Locale.US)).append(")");

        userAgentStr = strBldrUserAgent.toString();
    }

    /**
     * Synchronized lazy singleton: only the first caller's context is kept, and the contexts
     * passed on later calls are ignored.
     */
    public static synchronized UserState getCurrentState(Context context) {
        if (mCurrentState == null) {
            mCurrentState = loadFromSharedPreferences(context);
            // Order matters: loading sets mContext, which initDeviceInfo needs for the MCC lookup.
            mCurrentState.initDeviceInfo(context);
        }
        return mCurrentState;
    }

    /**
     * Builds a fresh instance from the global file first and then, if an account ID was stored,
     * overlays the values from that account's file.
     */
    private static UserState loadFromSharedPreferences(Context context) {
        UserState userState = new UserState();
        userState.mContext = context;
        userState.mUserID = GDPreferenceManager.getString(context, KEY_USER_ID);
        userState.mClientToken = GDPreferenceManager.getString(context, KEY_CLIENT_TOKEN);
        userState.mAccountID = GDPreferenceManager.getString(context, KEY_ACCOUNT_ID);
        userState.mCardKey = GDPreferenceManager.getString(context, KEY_CARD_KEY);
        userState.mRememberDevice = GDPreferenceManager
                .getBooleanFromFileWithDefault(context, "loopt_preference",
                        KEY_REMEMBER_DEVICE,
                        true);

        userState.mQuickBalance = GDPreferenceManager
                .getBooleanFromFileWithDefault(context, "loopt_preference",
                        KEY_QUICK_BALANCE,
                        false);

        userState.mFingerprintLoginData = GDPreferenceManager.getString(context, KEY_FINGERPRINT_LOGIN);

        userState.mCompaignSource = GDPreferenceManager.getString(context, KEY_COMPAIGN_SOURCE);
        userState.mCompaignMedium = GDPreferenceManager.getString(context, KEY_COMPAIGN_MEDIUM);
        userState.mCompaignTerm = GDPreferenceManager.getString(context, KEY_COMPAIGN_TERM);
        userState.mCompaignContent = GDPreferenceManager.getString(context, KEY_COMPAIGN_CONTENT);
        userState.mCompaignName = GDPreferenceManager.getString(context, KEY_COMPAIGN_NAME);

        userState.mJustCompletedRegistration = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference",
                KEY_JUST_COMPLETED_REGISTRATION);

        userState.mSeenCustomCardCheckNotification = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference",
                KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);

        userState.mSeenVideoTutorials = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference",
                KEY_SEEN_VIDEO_TUTORIALS);

        userState.mAccountHasEverLoggedIn = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference",
                KEY_HAS_EVER_LOGGED_IN);

        // The per-account block runs only for a non-empty ID and overrides the global values read
        // above for video tutorials and the custom-card check notification.
        if (!LptUtil.isNullOrEmpty(userState.mAccountID)) {
            userState.mAccountHasShowTheSwitch = GDPreferenceManager.getBooleanFromFile(context, userState.mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH);
            userState.mAccountMoneyVaultTutorialSeen = GDPreferenceManager.getBooleanFromFile(context, userState.mAccountID, KEY_MONEY_VAULT_TUTORIAL);
            userState.mHasSeenDepositCheckIntro = GDPreferenceManager.getBooleanFromFile(context, userState.mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING);

            userState.mSeenVideoTutorials = GDPreferenceManager.getBooleanFromFile(context, userState.mAccountID, KEY_SEEN_VIDEO_TUTORIALS);

            userState.mAccountShowCustomCard = GDPreferenceManager
                    .getBooleanFromFileWithDefault(context, userState.mAccountID, KEY_SHOW_CUSTOM_CARD, true);

            userState.mSeenCustomCardCheckNotification = GDPreferenceManager.getBooleanFromFile(context, userState.mAccountID, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
            // An unrecognised stored int makes findByAbbr return null here, and
            // getCustomCardABTest then returns that null without drawing a new group.
            userState.mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getIntFromFile(context, userState.mAccountID, KEY_CUSTOM_CARD_AB_TEST));
        }

        // A stored 0 falls back to DEFAULT_TIMEOUT_MINUTES, so 0 can never be kept as a real
        // timeout.
        userState.mTimeoutMinutes = GDPreferenceManager.getIntFromFile(context, "loopt_preference", KEY_TIMEOUT_MINUTES);
        if (userState.mTimeoutMinutes == 0) {
            userState.mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
        }

        // The stored int is narrowed to a byte, matching the byte accepted by setCurrentServer.
        userState.mCurrentServer = (byte)GDPreferenceManager.getIntFromFileWithDefault(context, "loopt_preference", KEY_CURRENT_SERVER, 0);

        userState.mIsNeedShowRatePrompt = GDPreferenceManager.getBooleanFromFileWithDefault(context, "loopt_preference", KEY_NEED_SHOW_RATE_PROMPT, true);

        return userState;
    }

    /**
     * Called by setPrepaidAccountID after the ID changes and re-reads the same seven per-account
     * keys as the load path. With an empty ID nothing is read, so the fields keep the previous
     * account's values.
     */
    private void reloadPerUserPreferences() {
        String accountId = mAccountID;

        if (!LptUtil.isNullOrEmpty(accountId)) {
            mAccountMoneyVaultTutorialSeen = GDPreferenceManager.getBooleanFromFile(mContext, accountId, KEY_MONEY_VAULT_TUTORIAL);

            mHasSeenDepositCheckIntro = GDPreferenceManager.getBooleanFromFile(mContext, accountId, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING);

            mAccountShowCustomCard = GDPreferenceManager.getBooleanFromFileWithDefault(mContext, accountId, KEY_SHOW_CUSTOM_CARD, true);
            mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getIntFromFile(mContext, accountId, KEY_CUSTOM_CARD_AB_TEST));

            mAccountHasShowTheSwitch = GDPreferenceManager.getBooleanFromFile(mContext, accountId, KEY_HAS_SHOW_MAKE_THE_SWITCH);

            mSeenCustomCardCheckNotification = GDPreferenceManager.getBooleanFromFile(mContext, accountId, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);

            mSeenVideoTutorials = GDPreferenceManager.getBooleanFromFile(mContext, accountId, KEY_SEEN_VIDEO_TUTORIALS);
        }
    }

    public Point getAccuratePreviewSize() {
        return mAccuratePreviewSize;
    }

    public String getCardKey() {
        return mCardKey;
    }

    public String getClientToken() {
        return mClientToken;
    }

    public byte getCurrentServer() {
        return mCurrentServer;
    }

    public String getFingerprintLoginData() {
        return mFingerprintLoginData;
    }

    public boolean getJustCompletedRegistration() {
        return mJustCompletedRegistration;
    }

    public String getCompaignContent() {
        return mCompaignContent;
    }

    public String getCompaignMedium() {
        return mCompaignMedium;
    }

    public String getCompaignName() {
        return mCompaignName;
    }

    public String getCompaignSource() {
        return mCompaignSource;
    }

    public String getPrepaidAccountID() {
        return mAccountID;
    }

    public boolean getQuickBalance() {
        return mQuickBalance;
    }

    public boolean getRememberDevice() {
        return mRememberDevice;
    }

    public int getTimeoutMinutes() {
        return mTimeoutMinutes;
    }

    public String getUserAgent() {
        return userAgentStr;
    }

    public String getUserID() {
        return mUserID;
    }

    /**
     * The counters below are not cached: each call reads the current account's file, defaulting to
     * 0.
     */
    public int getFamilyAccountAdCounter() {
        return GDPreferenceManager.getIntFromFileWithDefault(mContext, mAccountID, KEY_FAMILY_ACCOUNT_AD_COUNT, 0);
    }

    public int getOverDraftNotEnrollIneligibleForNoDDCounter() {
        return GDPreferenceManager.getIntFromFileWithDefault(mContext, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT, 0);
    }

    public int getOverDraftNotEnrollCounter() {
        return GDPreferenceManager.getIntFromFileWithDefault(mContext, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT, 0);
    }

    public boolean getOverdraftDeepLinkLogin() {
        return GDPreferenceManager.getBooleanFromFileWithDefault(mContext, mAccountID, KEY_OVERDRAFT_DEEP_LINK_LOGIN, false);
    }

    /**
     * The key is the ad_type string resource, not a constant, and the default is 2; a stored -1
     * stops countLoginAd from changing it.
     */
    public int getLoginAdCounter() {
        String adTypeId = mContext.getString(R.string.ad_type);
        return GDPreferenceManager.getIntFromFileWithDefault(mContext, mAccountID, adTypeId, 2);
    }

    public boolean getHasSeenVideoTutorials() {
        return mSeenVideoTutorials;
    }

    /**
     * Defaults to 2 when unset; countLoginUberPrompt cycles it in the same way as the login ad
     * counter.
     */
    public int getLoginUberPromptCounter() {
        return GDPreferenceManager.getIntFromFileWithDefault(mContext, mAccountID, KEY_LOGIN_UBER_PROMPT_COUNT, 2);
    }

    /**
     * Has a side effect: each true result also stores the incremented count. A new account returns
     * true on the first two calls (count 0→1, then 1→2) and false from the third on. With an empty
     * account ID the setter writes nothing, so the count stays 0 and this keeps returning true.
     */
    public boolean getShowOverDraftPrompt() {
        int counter = getOverDraftNotEnrollCounter();
        if(counter < DEFAULT_SHOW_OVERDRAFT_NOT_ENROLL_DIALOG_MAX_COUNTS) {
            setOverDraftNotEnrollCounter(++counter);
            return true;
        }
        return false;
    }

    /**
     * Same counting as getShowOverDraftPrompt, but against its own stored counter, so the two
     * prompts are capped independently.
     */
    public boolean getShowOverDraftNotEnrollIneligibleForNoDDPrompt() {
        int counter = getOverDraftNotEnrollIneligibleForNoDDCounter();
        if(counter < DEFAULT_SHOW_OVERDRAFT_NOT_ENROLL_DIALOG_MAX_COUNTS) {
            setOverDraftNotEnrollIneligibleForNoDDCounter(++counter);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when no lockout time has been stored.
     */
    public long getRegistrationCOPPALockoutTime() {
        SharedPreferences prefs = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        return ((prefs != null) ? prefs.getLong(KEY_REGISTRATION_COPPA_LOCKOUT_TIME, 0) : 0);
    }

    /**
     * On the first call the date is seeded with the current time, so the result is "now" and later
     * calls return that same stored instant.
     */
    public long getLastRatePromptDate()
    {
        // if we have never tracked the last rate prompt date, set it now
        if(!GDPreferenceManager.hasPreference(mContext, KEY_LAST_RATE_PROMPT_DATE)) {
            setLastRatePromptDate();
        }

        long result;

        long currentTime = System.currentTimeMillis();
        SharedPreferences prefs = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE);
        // Falls back to the current time if the preferences object or the key is missing.
        result = (prefs != null) ? prefs.getLong(KEY_LAST_RATE_PROMPT_DATE, currentTime): currentTime;

        return result;
    }

    public void setLastRatePromptDate()
    {
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(KEY_LAST_RATE_PROMPT_DATE, currentTime);
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // an immediate getLastRatePromptDate sees the new value.
        prefsEditor.apply();
    }

    /**
     * Reports true until setIsFirstPreAuthCheckFalse has stored false.
     */
    public boolean getIsFirstPreAuthCheck() {
        return GDPreferenceManager.getBooleanWithDefault(mContext, KEY_FIRST_PREAUTH_CHECK, true);
    }

    /**
     * Seeds the rate-prompt date first if it was never set, so the rate-prompt clock starts no
     * later than the first pre-auth check.
     */
    public void setIsFirstPreAuthCheckFalse() {
        // if we have never tracked the last rate prompt date, set it now
        if(!GDPreferenceManager.hasPreference(mContext, KEY_LAST_RATE_PROMPT_DATE)) {
            setLastRatePromptDate();
        }

        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_FIRST_PREAUTH_CHECK, false);
    }

    public boolean getIfNeedShowRatePrompt() {
        return this.mIsNeedShowRatePrompt;
    }

    /**
     * Updates the cached flag and the global file together, so getIfNeedShowRatePrompt agrees with
     * what the next load reads.
     */
    public void setIfNeedShowRatePrompt(boolean value) {
        this.mIsNeedShowRatePrompt = value;
        GDPreferenceManager.putBooleanToFile(this.mContext, "loopt_preference", KEY_NEED_SHOW_RATE_PROMPT, value);
    }

    /**
     * Lazily draws a group: nextInt(2) gives 0 or 1, and adding 1 maps it to LandscapeImages (1)
     * or PeopleImages (2). The draw is persisted only when an account ID exists; otherwise it
     * lives in memory for this process only.
     */
    public CustomCardImageTest getCustomCardABTest() {
        if (mAccountCustomCardABTest == CustomCardImageTest.Undefined) {
            SecureRandom generator = new SecureRandom();
            mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(1 + generator.nextInt(2));
            if (!LptUtil.isNullOrEmpty(mAccountID)) {
                GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_CUSTOM_CARD_AB_TEST, mAccountCustomCardABTest.value);
            }
        }
        return mAccountCustomCardABTest;
    }

    /**
     * Reads straight from the preferences file named by the account ID and returns null when no
     * token is stored.
     */
    public String getBrazePushDeviceToken() {
        SharedPreferences accountPrefs = mContext.getSharedPreferences(mAccountID, Context.MODE_PRIVATE);
        return (accountPrefs != null ? accountPrefs.getString(KEY_BRAZE_DEVICE_TOKEN, null) : null);
    }

    public final boolean hasSeenCustomCardCheckNotification() {
        return mSeenCustomCardCheckNotification;
    }

    public boolean getHasEverLoggedIn() {
        return mAccountHasEverLoggedIn;
    }

    public boolean getHasSeenDepositCheckLandingScreen() {
        return mHasSeenDepositCheckIntro;
    }

    public boolean getMoneyVaultTutorialSeen() {
        return mAccountMoneyVaultTutorialSeen;
    }

    public boolean getShowCustomCardOnDashboard() {
        return mAccountShowCustomCard;
    }

    public boolean hasShowMakeTheSwitch() {
        return mAccountHasShowTheSwitch;
    }

    /**
     * Removes the token from the same account-named file used by get and set.
     */
    public void clearBrazePushDeviceToken() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mAccountID, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_BRAZE_DEVICE_TOKEN);
        editor.apply();
    }

    /**
     * Pre-increment happens before the modulo, so a stored 2 becomes 0, 0 becomes 1 and 1 becomes
     * 2, repeating; a stored -1 is left untouched.
     */
    public void countLoginAd() {
        int counter = getLoginAdCounter();
        if(counter != -1) {
            setLoginAdCounter(++counter%3);
        }
    }

    /**
     * Same 0→1→2→0 cycle as countLoginAd, applied to the uber prompt counter.
     */
    public void countLoginUberPrompt() {
        int counter = getLoginUberPromptCounter();
        if(counter != -1) {
            setLoginUberPromptCounter(++counter%3);
        }
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise it reports whether that network is connected.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes every persisted field: global keys always, and per-account keys only when an account
     * ID is set.
     */
    public void saveToSharedPreferences() {
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_USER_ID, mUserID);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_CLIENT_TOKEN, mClientToken);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_ACCOUNT_ID, mAccountID);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_CARD_KEY, mCardKey);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_SOURCE, mCompaignSource);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_MEDIUM, mCompaignMedium);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_TERM, mCompaignTerm);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_CONTENT, mCompaignContent);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_NAME, mCompaignName);
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_FINGERPRINT_LOGIN, mFingerprintLoginData);
        // The byte server value is widened to int for storage and narrowed again on load.
        GDPreferenceManager.putIntToFile(mContext, "loopt_preference", KEY_CURRENT_SERVER, mCurrentServer);
        GDPreferenceManager.putIntToFile(mContext, "loopt_preference", KEY_TIMEOUT_MINUTES, mTimeoutMinutes);
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_REMEMBER_DEVICE, mRememberDevice);
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_QUICK_BALANCE, mQuickBalance);
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);

        // Without an account ID, none of these per-account flags are written, including
        // setHasSeenCustomCardCheckNotification's value, which is persisted only here.
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_CUSTOM_CARD_AB_TEST, mAccountCustomCardABTest.value);
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_SEEN_VIDEO_TUTORIALS, mSeenVideoTutorials);
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING, mHasSeenDepositCheckIntro);

            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION, mSeenCustomCardCheckNotification);
        }
    }

    public void setAccuratePreviewSize(Point accuratePreviewSize) {
        mAccuratePreviewSize = accuratePreviewSize;
    }

    /**
     * Writes to the same account-named file that getBrazePushDeviceToken and
     * clearBrazePushDeviceToken use.
     */
    public void setBrazePushDeviceToken(String token) {
        GDPreferenceManager.putStringToFile(mContext, mAccountID, KEY_BRAZE_DEVICE_TOKEN, token);
    }

    public void setCardKey(String cardCheckDigits) {
        mCardKey = cardCheckDigits;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_CARD_KEY, mCardKey);
    }

    public void setClientToken(String token) {
        mClientToken = token;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_CLIENT_TOKEN, mClientToken);
    }

    public void setCurrentServer(byte instanceNumber) {

        mCurrentServer = instanceNumber;
        GDPreferenceManager.putIntToFile(mContext, "loopt_preference", KEY_CURRENT_SERVER, mCurrentServer);

    }

    public void setFingerprintLoginData(String fingerprintLoginData) {
        mFingerprintLoginData = fingerprintLoginData;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_FINGERPRINT_LOGIN, mFingerprintLoginData);
    }

    public void setJustCompletedRegistration(boolean justCompletedRegistration) {
        mJustCompletedRegistration = justCompletedRegistration;
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);
    }

    public void setCompaignContent(String compaignContent) {
        mCompaignContent = compaignContent;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_CONTENT, mCompaignContent);
    }

    public void setCompaignMedium(String compaignMedium) {
        mCompaignMedium = compaignMedium;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_MEDIUM, mCompaignMedium);
    }

    public void setCompaignName(String compaignName) {
        mCompaignName = compaignName;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_NAME, mCompaignName);
    }

    public void setCompaignSource(String compaignSource) {
        mCompaignSource = compaignSource;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_SOURCE, mCompaignSource);
    }

    public void setCompaignTerm(String compaignTerm) {
        mCompaignTerm = compaignTerm;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_COMPAIGN_TERM, mCompaignTerm);
    }

    /**
     * The ID is stored before reloadPerUserPreferences runs, because the reload reads mAccountID
     * to choose the per-account file.
     */
    public void setPrepaidAccountID(String accountID) {
        mAccountID = accountID;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_ACCOUNT_ID, mAccountID);
        reloadPerUserPreferences();
    }

    /**
     * When enabling, the static ei.H call runs before the field and the preference are updated;
     * disabling skips it.
     */
    public void setQuickBalance(boolean balanceStatus) {
        if(balanceStatus) {
            ei.H("slideForBalance.state.enabled", null);
        }
        mQuickBalance = balanceStatus;
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_QUICK_BALANCE, mQuickBalance);
    }

    public void setRememberDevice(boolean status) {
        mRememberDevice = status;
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_REMEMBER_DEVICE, mRememberDevice);
    }

    /**
     * Like the other counter setters, this silently drops the value when the account ID is empty,
     * since there is no file to write to.
     */
    public void setFamilyAccountAdCounter(int val) {
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_FAMILY_ACCOUNT_AD_COUNT, val);
    }

    public void setOverDraftNotEnrollIneligibleForNoDDCounter(int val) {
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_AND_REASON_NO_DD_SHOW_DIALOG_COUNT, val);
    }

    public void setOverDraftNotEnrollCounter(int val) {
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_OVERDRAFT_NOT_ENROLL_ELIGIBLE_AND_NOT_NEGATIVE_BALANCE_SHOW_DIALOG_COUNT, val);
    }

    public void setOverdraftDeepLinkLogin(boolean val) {
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_OVERDRAFT_DEEP_LINK_LOGIN, val);
    }

    /**
     * The resource key is looked up before the empty-ID check, so a missing context fails here
     * even when nothing would be written.
     */
    public void setLoginAdCounter(int val) {
        String adTypeId = mContext.getString(R.string.ad_type);
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putIntToFile(mContext, mAccountID, adTypeId, val);
    }

    /**
     * The in-memory flag changes in every case, but it is persisted only when an account ID is
     * set.
     */
    public void setHasSeenVideoTutorials(boolean value) {
        mSeenVideoTutorials = value;
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_SEEN_VIDEO_TUTORIALS, mSeenVideoTutorials);
        }
    }

    public void setLoginUberPromptCounter(int val) {
        if (LptUtil.isEmpty(mAccountID)) {
            return;
        }
        GDPreferenceManager.putIntToFile(mContext, mAccountID, KEY_LOGIN_UBER_PROMPT_COUNT, val);
    }

    /**
     * Stored with apply(), so getRegistrationCOPPALockoutTime sees the new value at once.
     */
    public void setRegistrationCOPPALockoutTime(long val) {
        SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences("loopt_preference", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(KEY_REGISTRATION_COPPA_LOCKOUT_TIME, val);
        prefsEditor.apply();
    }

    public void setHasSeenDepositCheckLandingScreen(boolean value) {
        mHasSeenDepositCheckIntro = value;
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_HAS_SEEN_DEPOSIT_CHECK_LANDING, mHasSeenDepositCheckIntro);
        }
    }

    public void setHasEverLoggedIn(boolean value) {
        mAccountHasEverLoggedIn = value;
        GDPreferenceManager.putBooleanToFile(mContext, "loopt_preference", KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);
    }

    /**
     * Only updates memory; the value reaches storage through saveToSharedPreferences, and only
     * when an account ID is set.
     */
    public void setHasSeenCustomCardCheckNotification(boolean value) {
        mSeenCustomCardCheckNotification = value;
    }

    public void setMoneyVaultTutorialSeen(boolean tutorialSeen) {
        mAccountMoneyVaultTutorialSeen = tutorialSeen;
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
        }
    }

    /**
     * With no account ID the change lasts only for this process, and the next load restores the
     * default of true.
     */
    public void setShowCustomCardOnDashboard(boolean showCustomCard) {
        mAccountShowCustomCard = showCustomCard;
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
        }
    }

    public void setHasShowMakeTheSwitch(boolean accountHasShowTheSwitch) {
        mAccountHasShowTheSwitch = accountHasShowTheSwitch;
        if (!LptUtil.isNullOrEmpty(mAccountID)) {
            GDPreferenceManager.putBooleanToFile(mContext, mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
        }
    }

    /**
     * No range check is made; a value of 0 is stored as given but is replaced by the default of 10
     * on the next load.
     */
    public void setTimeoutMinutes(int timeoutMinutes) {

        mTimeoutMinutes = timeoutMinutes;

        GDPreferenceManager.putIntToFile(mContext, "loopt_preference", KEY_TIMEOUT_MINUTES, mTimeoutMinutes);
    }

    public void setUserID(String userID) {

        mUserID = userID;
        GDPreferenceManager.putStringToFile(mContext, "loopt_preference", KEY_USER_ID, mUserID);
    }

}
