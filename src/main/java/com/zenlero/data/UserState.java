/*
 * Holds the signed-in user's session, settings and device details as one process-wide instance,
 * mirroring each field into Android preferences through GDPreferenceManager. getCurrentState
 * builds that instance on its first call by loading every stored value and then reading device and
 * carrier details, so the Context it first receives is kept for all later reads and writes. Values
 * not tied to an account are written without a file name. Per-account flags go into a store file
 * named after the prepaid account ID, and are skipped whenever that ID is empty. Most setters
 * write through at once, saveToSharedPreferences rewrites everything in one pass, and changing the
 * account ID reloads the per-account flags.
 */
package com.zenlero.data;

import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenlero.managers.GDPreferenceManager;
import com.zenlero.network.ServerConfig;
import com.zenlero.util.LptUtil;

import java.security.SecureRandom;
import java.util.List;

public class UserState{
	private static final String TAG = UserState.class.getSimpleName();
	/**
	 * Codes returned by getCarrierCode; CARRIER_UNKNOWN is the result for a null operator name or
	 * a name matching none of the tested substrings.
	 */
	public static final int CARRIER_UNKNOWN = 9999;
	public static final int CARRIER_ATT 	= 410;
	public static final int CARRIER_TMOBILE = 260;
	/**
	 * The derived codes work out to 410 + 591 = 1001 here, 1002 for Verizon, 1003 for MetroPCS and
	 * 1005 for Alltel.
	 */
	public static final int CARRIER_SPRINT 	= CARRIER_ATT + 591;
	public static final int CARRIER_VERIZON = CARRIER_ATT + 592;
	public static final int CARRIER_NEXTEL 	= 10;
	public static final int CARRIER_METROPCS= CARRIER_ATT + 593;
	public static final int CARRIER_ALLTEL  = CARRIER_ATT + 595;
	
	/**
	 * Fallback used when a stored timeout reads as 0 and when blankUserState resets the user.
	 */
	private static final int DEFAULT_TIMEOUT_MINUTES = 10;
	
	/**
	 * The single shared instance, created lazily under the class lock in getCurrentState.
	 * blankUserState dereferences it directly, so getCurrentState must have run first.
	 */
	private static UserState mCurrentState = null;
	
	/**
	 * Saved data is read back by these key strings, not by the constant names, so changing a
	 * string would leave values already saved on a device unread.
	 */
	private static final String KEY_USER_ID  					= "u_email";
	private static final String KEY_CHECK_DEPOSIT_CHECK_ID		= "u_check_deposit_credit_check";
	private static final String KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION	= "u_seen_custom_card_check_notification";
	private static final String KEY_ACCOUNT_ID 	    			= "u_gdc_account_id";
	private static final String KEY_CLIENT_TOKEN 				= "u_gdc_client_token";
	private static final String KEY_CARD_KEY 				= "u_card_key";
	private static final String KEY_REMEMBER_DEVICE 			= "u_remember_device";
	private static final String KEY_QUICK_BALANCE 			    = "u_quick_balance";
	private static final String KEY_TIMEOUT_MINUTES  			= "u_timeout_minutes";
	private static final String KEY_DEFAULT_SERVER  			= "u_default_server";
	private static final String KEY_COMPAIGN_SOURCE 			= "u_compaign_source";
	private static final String KEY_COMPAIGN_MEDIUM 			= "u_compaign_medium";
	private static final String KEY_COMPAIGN_TERM   			= "u_compaign_term";
	private static final String KEY_COMPAIGN_CONTENT			= "u_compaign_content";
	private static final String KEY_COMPAIGN_NAME				= "u_compaign_name";
	private static final String KEY_MONEY_VAULT_TUTORIAL        = "u_moneyvault_tutorial";
	private static final String KEY_JUST_COMPLETED_REGISTRATION = "u_just_completed_registration";
	private static final String KEY_CUSTOM_CARD_AB_TEST			= "u_custom_card_ab_test";
	private static final String KEY_HAS_SHOW_MAKE_THE_SWITCH         = "u_has_initial_funding";
	private static final String KEY_HAS_EVER_LOGGED_IN		= "u_has_ever_logged_in";
	private static final String KEY_SHOW_CUSTOM_CARD		= "u_show_custom_card";
	
	/**
	 * Kept in the account-named file, see getLoginAdCounter.
	 */
	private static final String KEY_LOGIN_AD_COUNT = "u_login_ad_count";
	
	private static final String KEY_HAS_APP_EVER_STARTED		= "u_has_app_ever_started";
	
	// android context to save and load settings
	private Context mContext = null;
	
	/**
	 * Per-user strings start empty; an empty mAccountID is what turns off every per-account read
	 * and write below.
	 */
	private String mUserID       = "";
	private String mClientToken  = "";
	private String mAccountID    = "";
	private String mCardKey 	     = "";
	private boolean mRememberDevice  = false;
	private boolean mQuickBalance = false;
	private boolean mJustCompletedRegistration   = false;
	private boolean mHasAppEverStarted = false;
	

	
	/**
	 * Replaced on load by the stored value, unless that value reads as 0.
	 */
	private int     mTimeoutMinutes  = DEFAULT_TIMEOUT_MINUTES;
	/**
	 * Overwritten on load by the stored value or, if none is stored, by the ServerConfig
	 * environment.
	 */
	private byte    mDefaultServer   = 2;
	
	/**
	 * Per-account flags, filled from the account-named file only when an account ID is known at
	 * load or when the ID is set.
	 */
	private boolean mAccountAgreedCheckDepositCreditCheck = false;
	private boolean mAccountShowCustomCard = true;
	private boolean mAccountHasEverLoggedIn = false;
	private boolean mSeenCustomCardCheckNotification = false;
	private boolean mAccountMoneyVaultTutorialSeen = false;
	/**
	 * Stays Undefined until getCustomCardABTest assigns a group.
	 */
	private CustomCardImageTest mAccountCustomCardABTest = CustomCardImageTest.Undefined;
	
	private String mCompaignSource  = "";
	private String mCompaignMedium  = "";
	private String mCompaignTerm    = "";
	private String mCompaignContent = "";
	private String mCompaignName    = "";
	
	private boolean mAccountHasShowTheSwitch = false;
	
	/**
	 * Constant reported by getPlatform; never changed.
	 */
	private final int platform    = 6;
	/**
	 * These device fields are filled once by initDeviceInfo and are not refreshed later.
	 */
	private int mcc;
	private int mnc;
	private int carrierCode;
	private String deviceModel;
	private String handsetMaker;
	private String userAgentStr;
	private int    phoneType;

	
	/**
	 * Instances normally come from loadFromSharedPreferences, which sets mContext; a bare instance
	 * has no context for its preference-writing setters to pass on.
	 */
	public UserState(){
	}
	
	// The login ad counter is stored in [0,3)
	// if we get to -1, we bomb out.
	public void countLoginAd() {
		// Reads the counter, adds one and stores it modulo 3, so successive calls from 0 give 1,
		// 2, 0, 1 and so on; a stored -1 is left untouched.
		int count = getLoginAdCounter();
		if (count == -1) {
			//don't bother, we're bombing out
		} else {
			count++;
			setLoginAdCounter(count % 3);
		}	
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized UserState getCurrentState(Context context){
		if(null == mCurrentState){
			mCurrentState = loadFromSharedPreferences(context);
			// as long as we have one context - we're ok.
			mCurrentState.initDeviceInfo(context);
		}
		return mCurrentState;
	}
	
	/**
	 * Set values belonging to the target user are blank
	 */
	public static UserState blankUserState(){
		// Because mAccountID is cleared before the save, saveToSharedPreferences skips its
		// per-account block, so the account-named file keeps its flags. Campaign fields, default
		// server and the app-started flag are not reset. mAccountShowCustomCard goes back to true,
		// the same default the loader uses when nothing is stored.
		mCurrentState.mUserID        = "";
		mCurrentState.mClientToken   					 = "";				
		mCurrentState.mAccountID     				 	 = "";		
		mCurrentState.mCardKey 					 = "";			
		mCurrentState.mRememberDevice    = false;
		mCurrentState.mQuickBalance		 = false;
		mCurrentState.mAccountShowCustomCard = true;
		mCurrentState.mTimeoutMinutes    = DEFAULT_TIMEOUT_MINUTES;
		mCurrentState.mAccountHasShowTheSwitch           = false;
		mCurrentState.mAccountCustomCardABTest = CustomCardImageTest.Undefined;
		mCurrentState.mJustCompletedRegistration   = false;
		mCurrentState.saveToSharedPreferences();
		
		return mCurrentState;
	}
	
	/**
	 * Load values of the state from preferences
	 * @param context Context to save and load settings
	 */
	private static UserState loadFromSharedPreferences(Context context){
		// Builds a fresh instance and fills every field from storage; device info is read
		// separately afterwards by getCurrentState.
		UserState newState = new UserState();
		newState.mContext = context;
		newState.mUserID        = GDPreferenceManager.getPreference(context, KEY_USER_ID);
		newState.mClientToken   					 = GDPreferenceManager.getPreference(context, KEY_CLIENT_TOKEN);				
		newState.mAccountID     						 = GDPreferenceManager.getPreference(context, KEY_ACCOUNT_ID);		
		newState.mCardKey 						 = GDPreferenceManager.getPreference(context, KEY_CARD_KEY);			
		newState.mRememberDevice    = GDPreferenceManager.getBoolean(context, KEY_REMEMBER_DEVICE);
		newState.mQuickBalance		 = GDPreferenceManager.getBoolean(context, KEY_QUICK_BALANCE);
		newState.mCompaignSource	 = GDPreferenceManager.getPreference(context, KEY_COMPAIGN_SOURCE);
		newState.mCompaignMedium	 = GDPreferenceManager.getPreference(context, KEY_COMPAIGN_MEDIUM);
		newState.mCompaignTerm		 = GDPreferenceManager.getPreference(context, KEY_COMPAIGN_TERM);
		newState.mCompaignContent	 = GDPreferenceManager.getPreference(context, KEY_COMPAIGN_CONTENT);
		newState.mCompaignName	     = GDPreferenceManager.getPreference(context, KEY_COMPAIGN_NAME);
		// These three flags come from the shared named file, not from an account file.
		newState.mJustCompletedRegistration  = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference", KEY_JUST_COMPLETED_REGISTRATION);
		newState.mSeenCustomCardCheckNotification	 = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference", KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
		newState.mHasAppEverStarted = GDPreferenceManager.getBooleanFromFile(context, "loopt_preference", KEY_HAS_APP_EVER_STARTED);
		// When an account ID is stored, the account file's value for the custom-card notification
		// flag replaces the one read just above from the shared file.
		if(!LptUtil.isEmpty(newState.mAccountID)){
			String fileName = newState.mAccountID;
			newState.mAccountHasShowTheSwitch           = GDPreferenceManager.getBooleanFromFile(context, fileName, KEY_HAS_SHOW_MAKE_THE_SWITCH);
			newState.mAccountMoneyVaultTutorialSeen     = GDPreferenceManager.getBooleanFromFile(context, fileName, KEY_MONEY_VAULT_TUTORIAL);			
			newState.mAccountHasEverLoggedIn            = GDPreferenceManager.getBooleanFromFile(context, fileName, KEY_HAS_EVER_LOGGED_IN);			
			// Defaults to true when nothing is stored, so the card shows unless false was saved.
			newState.mAccountShowCustomCard             = GDPreferenceManager.getBooleanOrDefault(context, fileName, KEY_SHOW_CUSTOM_CARD, true);			
			newState.mAccountAgreedCheckDepositCreditCheck = GDPreferenceManager.getBooleanFromFile(context, fileName, KEY_CHECK_DEPOSIT_CHECK_ID);			
			newState.mSeenCustomCardCheckNotification = GDPreferenceManager.getBooleanFromFile(context, fileName, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);
			// A stored 0 maps to Undefined and 1 or 2 to the two image groups; findByAbbr gives
			// null for any other number.
			newState.mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getInt(context, fileName, KEY_CUSTOM_CARD_AB_TEST));
		}
		
		// A read of 0 is treated as unset and becomes 10 minutes, so a timeout of 0 cannot survive
		// a reload.
		newState.mTimeoutMinutes = GDPreferenceManager.getInt(context, "loopt_preference", KEY_TIMEOUT_MINUTES);
		if(newState.mTimeoutMinutes == 0){
			newState.mTimeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
		}
		// The int is narrowed to a byte, which keeps only its low 8 bits: a stored 300 would come
		// back as 44.
		newState.mDefaultServer  = (byte)GDPreferenceManager.getIntOrDefault(context, "loopt_preference", KEY_DEFAULT_SERVER, ServerConfig.getInstance().environment);
				
		return newState;
	}
	
	/**
	 * Save state into system preferences
	 */
	public void saveToSharedPreferences(){
		// Writes every field not tied to an account, then the per-account flags into the
		// account-named file if an ID is set; unlike the individual setters, it also persists
		// mSeenCustomCardCheckNotification.
		GDPreferenceManager.putPreference(mContext, KEY_USER_ID, mUserID);
		GDPreferenceManager.putPreference(mContext, KEY_CLIENT_TOKEN, mClientToken);				
		GDPreferenceManager.putPreference(mContext, KEY_ACCOUNT_ID, mAccountID);		
		GDPreferenceManager.putPreference(mContext, KEY_CARD_KEY, mCardKey);		
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_SOURCE, mCompaignSource);
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_MEDIUM, mCompaignMedium);
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_TERM, mCompaignTerm);
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_CONTENT, mCompaignContent);
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_NAME, mCompaignName);	
		GDPreferenceManager.putInt(mContext, KEY_DEFAULT_SERVER, mDefaultServer);
		GDPreferenceManager.putInt(mContext, KEY_TIMEOUT_MINUTES, mTimeoutMinutes);			
		GDPreferenceManager.putBoolean(mContext, KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);				
		GDPreferenceManager.putBoolean(mContext, KEY_REMEMBER_DEVICE, mRememberDevice);
		GDPreferenceManager.putBoolean(mContext, KEY_QUICK_BALANCE, mQuickBalance);
		GDPreferenceManager.putBoolean(mContext, KEY_HAS_APP_EVER_STARTED, mHasAppEverStarted);			
		if(!LptUtil.isEmpty(mAccountID)){
			String fileName = mAccountID;
			GDPreferenceManager.putIntInFile	(mContext, fileName, KEY_CUSTOM_CARD_AB_TEST, mAccountCustomCardABTest.value);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION, mSeenCustomCardCheckNotification);
			GDPreferenceManager.putBooleanInFile(mContext, fileName, KEY_CHECK_DEPOSIT_CHECK_ID, mAccountAgreedCheckDepositCreditCheck);
		}
	}
	
	/**
	 * Called after the account ID changes. With an empty ID it returns early, so the flags already
	 * in memory are kept as they are.
	 */
	private void reloadPerUserPreferences() {
		String fileName = mAccountID;
		if (LptUtil.isEmpty(fileName)) {
			return;
		}
		mAccountMoneyVaultTutorialSeen = GDPreferenceManager.getBooleanFromFile(mContext, fileName, KEY_MONEY_VAULT_TUTORIAL);
		mAccountHasEverLoggedIn        = GDPreferenceManager.getBooleanFromFile(mContext, fileName, KEY_HAS_EVER_LOGGED_IN);	
		mAccountShowCustomCard         = GDPreferenceManager.getBooleanOrDefault(mContext, fileName, KEY_SHOW_CUSTOM_CARD, true);			
		mAccountAgreedCheckDepositCreditCheck = GDPreferenceManager.getBooleanFromFile(mContext, fileName, KEY_CHECK_DEPOSIT_CHECK_ID);			
		mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(GDPreferenceManager.getInt(mContext, fileName, KEY_CUSTOM_CARD_AB_TEST));			
		mAccountHasShowTheSwitch  = GDPreferenceManager.getBooleanFromFile(mContext, fileName, KEY_HAS_SHOW_MAKE_THE_SWITCH);
		mSeenCustomCardCheckNotification = GDPreferenceManager.getBooleanFromFile(mContext, fileName, KEY_SEEN_CUSTOM_CARD_CHECK_NOTIFICATION);

	}
	
	public String getAccountTiedKey(String key) {
		return getAccountTiedKey(key, mAccountID);
	}
	
	/**
	 * Appends the account ID after an underscore, e.g. key "promo" with account "123" gives
	 * "promo_123"; with an empty ID the key is returned unchanged.
	 */
	public static String getAccountTiedKey(String key, String accountID) {
		StringBuilder result = new StringBuilder(key);
		if(!LptUtil.isEmpty(accountID)){
			result.append("_").append(accountID);
		}
		return result.toString();
	}
		
	public final boolean hasAgreedCreditCheck() {
		return mAccountAgreedCheckDepositCreditCheck;
	}
		
	/**
	 * Writes to the account file at once; with no account ID the value lives only in memory until
	 * a later save with an ID set.
	 */
	public void setHasAgreedCreditCheck(boolean agreed) {
		mAccountAgreedCheckDepositCreditCheck = agreed;
		if(!LptUtil.isEmpty(mAccountID)){
			GDPreferenceManager.putBooleanInFile(mContext, mAccountID, KEY_CHECK_DEPOSIT_CHECK_ID, mAccountAgreedCheckDepositCreditCheck);
		}
	}
	
	public final boolean hasSeenCustomCardCheckNotification() {
		return mSeenCustomCardCheckNotification;
	}
		
	/**
	 * Only updates memory; the flag reaches storage through saveToSharedPreferences, and only when
	 * an account ID is set.
	 */
	public void setHasSeenCustomCardCheckNotification(boolean seen) {
		mSeenCustomCardCheckNotification = seen;
	}

	
	/**
	 * Persisted immediately to the account file when an ID is set, otherwise kept only in memory.
	 */
	public void setHasEverLoggedIn(boolean hasEverLoggedIn) {
		mAccountHasEverLoggedIn = hasEverLoggedIn;
		if(!LptUtil.isEmpty(mAccountID)){
			GDPreferenceManager.putBooleanInFile(mContext, mAccountID, KEY_HAS_EVER_LOGGED_IN, mAccountHasEverLoggedIn);
		}
		
	}
	
	public boolean getHasEverLoggedIn() {
		return mAccountHasEverLoggedIn;
	}
	
	public CustomCardImageTest getCustomCardABTest() {
		// On first use, picks a group at random: 1 + nextInt(2) is 1 or 2, giving LandscapeImages
		// or PeopleImages. The choice is stored in the account file so later loads return the same
		// group.
		if ((mAccountCustomCardABTest == CustomCardImageTest.Undefined)){
			SecureRandom rand = new SecureRandom();
			mAccountCustomCardABTest = CustomCardImageTest.findByAbbr(1 + rand.nextInt(2));
			if(!LptUtil.isEmpty(mAccountID)){
				GDPreferenceManager.putIntInFile	(mContext, mAccountID, KEY_CUSTOM_CARD_AB_TEST, mAccountCustomCardABTest.value);
			}
		}
		return mAccountCustomCardABTest;
	}
	
	public String getUserID(){
		return mUserID;
	}
	
	/**
	 * Each of these simple setters updates the field and immediately writes it under its key.
	 */
	public void setUserID(String userID){
		mUserID = userID;	
		GDPreferenceManager.putPreference(mContext, KEY_USER_ID, mUserID);
	}
	
	public String getClientToken(){
		return mClientToken;
	}
	
	public void setClientToken(String clientToken){
		mClientToken = clientToken;	
		GDPreferenceManager.putPreference(mContext, KEY_CLIENT_TOKEN, mClientToken);
	}
	
	public String getPrepaidAccountID(){
		return mAccountID;
	}
	
	/**
	 * The new ID is stored before the per-account flags are reloaded, so they come from the new
	 * account's file.
	 */
	public void setPrepaidAccountID(String accountID){
		mAccountID = accountID;	
		GDPreferenceManager.putPreference(mContext, KEY_ACCOUNT_ID, mAccountID);		
		reloadPerUserPreferences();
	}
	
	public String getCardKey(){
		return mCardKey;
	}
	
	public void setCardKey(String cardKey){
		mCardKey = cardKey;	
		GDPreferenceManager.putPreference(mContext, KEY_CARD_KEY, mCardKey);
	}
	public void setRememberDevice(boolean yesNo) {
		mRememberDevice = yesNo;
		GDPreferenceManager.putBoolean(mContext, KEY_REMEMBER_DEVICE, mRememberDevice);
	}
	
	public boolean getRememberDevice() {
		return mRememberDevice;
	}
	
	public void setQuickBalance(boolean enabled) {
		mQuickBalance = enabled;
		GDPreferenceManager.putBoolean(mContext, KEY_QUICK_BALANCE, mQuickBalance);
	}

	public boolean getQuickBalance() {
		return mQuickBalance;
	}

	public boolean getShowCustomCardOnDashboard() {
		return mAccountShowCustomCard;
	}
	
	public void setShowCustomCardOnDashboard(boolean showCard) {
		mAccountShowCustomCard = showCard;
		if(!LptUtil.isEmpty(mAccountID)){
			GDPreferenceManager.putBooleanInFile(mContext, mAccountID, KEY_SHOW_CUSTOM_CARD, mAccountShowCustomCard);
		}
	}
	
	public int getTimeoutMinutes() {
		return mTimeoutMinutes;
	}
	
	/**
	 * A stored 0 is accepted here but replaced with the default on the next load.
	 */
	public void setTimeoutMinutes(int timeoutMinutes) {
		mTimeoutMinutes = timeoutMinutes;	
		GDPreferenceManager.putInt(mContext, KEY_TIMEOUT_MINUTES, mTimeoutMinutes);
	}
	
	public boolean hasShowMakeTheSwitch() {
		return mAccountHasShowTheSwitch;
	}
	
	public void setHasShowMakeTheSwitch(boolean hasShow) {
		mAccountHasShowTheSwitch = hasShow;	
		if(!LptUtil.isEmpty(mAccountID)){
			GDPreferenceManager.putBooleanInFile(mContext, mAccountID, KEY_HAS_SHOW_MAKE_THE_SWITCH, mAccountHasShowTheSwitch);
		}
	}
	
	public byte getDefaultServer() {
		return mDefaultServer;
	}
	
	public void setDefaultServer(byte defaultServer) {
		mDefaultServer = defaultServer;	
		// The byte is widened back to an int for storage and narrowed again on load.
		GDPreferenceManager.putInt(mContext, KEY_DEFAULT_SERVER, mDefaultServer);
	}
	
	public String getCompaignSource() {
		return mCompaignSource;
	}
	
	public void setCompaignSource(String source) {
		mCompaignSource = source;	
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_SOURCE, mCompaignSource);
	}
	
	public String getCompaignMedium() {
		return mCompaignMedium;
	}
	
	public void setCompaignMedium(String medium) {
		mCompaignMedium = medium;	
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_MEDIUM, mCompaignMedium);
	}
	
	public String getCompaignTerm() {
		return mCompaignTerm;
	}
	
	public void setCompaignTerm(String term) {
		mCompaignTerm = term;	
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_TERM, mCompaignTerm);
	}
	
	public String getCompaignContent() {
		return mCompaignContent;
	}
	
	public void setCompaignContent(String content) {
		mCompaignContent = content;	
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_CONTENT, mCompaignContent);
	}
	
	public String getCompaignName() {
		return mCompaignName;
	}
	
	public void setCompaignName(String name) {
		mCompaignName = name;	
		GDPreferenceManager.putPreference(mContext, KEY_COMPAIGN_NAME, mCompaignName);
	}
	
	public boolean getMoneyVaultTutorialSeen() {
		return mAccountMoneyVaultTutorialSeen;
	}
	
	/**
	 * Written to the account file only when an account ID is set.
	 */
	public void setMoneyVaultTutorialSeen(boolean wasSeen) {
		mAccountMoneyVaultTutorialSeen = wasSeen;	
		if(!LptUtil.isEmpty(mAccountID)){
			GDPreferenceManager.putBooleanInFile(mContext, mAccountID, KEY_MONEY_VAULT_TUTORIAL, mAccountMoneyVaultTutorialSeen);
		}
	}


	public void setJustCompletedRegistration(boolean justCompleted) {
		mJustCompletedRegistration = justCompleted;
		GDPreferenceManager.putBoolean(mContext, KEY_JUST_COMPLETED_REGISTRATION, mJustCompletedRegistration);
	}
	
	public boolean getJustCompletedRegistration() {
		return mJustCompletedRegistration;
	}
	
	public void setHasAppEverStarted(boolean value) {
		mHasAppEverStarted = value;
		GDPreferenceManager.putBoolean(mContext, KEY_HAS_APP_EVER_STARTED, mHasAppEverStarted);
	}
	
	public boolean getHasAppEverStarted() {
		return mHasAppEverStarted;
	}

	/**
	 * mcc and mnc come from the resource configuration of the stored mContext, while telephony
	 * data comes from the argument; getCurrentState sets mContext before calling this.
	 */
	public void initDeviceInfo(Context context){
		TelephonyManager tm = (TelephonyManager)
				context.getSystemService(Context.TELEPHONY_SERVICE);
		
		Configuration localConfiguration = mContext.getResources().getConfiguration();
		mcc = localConfiguration.mcc;
		mnc = localConfiguration.mnc;
		
		// Mapped from the network operator's display name by substring matching, not from the
		// mcc/mnc numbers.
		carrierCode = getCarrierCode(tm.getNetworkOperatorName());
		
		deviceModel = Build.DEVICE;
		handsetMaker = Build.MANUFACTURER;
		
		phoneType = tm.getPhoneType();
		
		userAgentStr = LptUtil.getUserAgent(context);
	}
	
	/**
	 * Both checks use the phone type captured in initDeviceInfo.
	 */
	public boolean isGSM() {
		return (phoneType == TelephonyManager.PHONE_TYPE_GSM);
	}
	
	public boolean isCDMA() {
		return (phoneType == TelephonyManager.PHONE_TYPE_CDMA);
	}
	
	/**
	 * Lowercases the name, passes it through LptUtil.normalize, then tests substrings in a fixed
	 * order where the first match wins. For example, "AT&T Wireless" becomes "at&t wireless" and
	 * yields 410.
	 */
	private int getCarrierCode(String carrierName){
		int res = CARRIER_UNKNOWN;
		if(carrierName != null){
			String carrier = carrierName.toLowerCase();
			carrier  = LptUtil.normalize(carrier);
			if(carrier.indexOf("at&t") >= 0 || carrier.indexOf("att") >= 0){
				res = CARRIER_ATT;
			}
			else if(carrier.indexOf("verizon") >= 0){
				res = CARRIER_VERIZON;
			}
			else if(carrier.indexOf("sprint") >= 0){
				res = CARRIER_SPRINT;
			}
			else if(carrier.indexOf("t-mobile") >= 0 || carrier.indexOf("tmobile") >= 0){
				res = CARRIER_TMOBILE;
			}
			else if(carrier.indexOf("metropcs") >= 0){
				res = CARRIER_METROPCS;
			}
			else if(carrier.indexOf("nextel") >= 0){
				res = CARRIER_NEXTEL;
			}
			else if(carrier.indexOf("alltel") >= 0){
				res = CARRIER_ALLTEL;
			}
		}
		return res;
	}
	
	public int getMcc(){
		return mcc;
	}
	
	public int getMnc(){
		return mnc;
	}
	
	public int getPlatform(){
		return platform;
	}
	
	public int getCarrierCode(){
		return carrierCode;		
	}
	
	public String getUserAgent() {
		return userAgentStr;
	}
	
	public String getHandetMaker(){
		return handsetMaker;
	}
	
	public String getDeviceModel(){
		return deviceModel;
	}
	
	/**
	 * Fixed codes returned whatever maker and model were recorded.
	 */
	public int getHandsetMakerCode(){
		return 6;
	}
	
	public int getDeviceModelCode(){
		return 0;
	}

	/**
	 * True as soon as any network reports CONNECTED; a null manager or null network list gives
	 * false.
	 */
	public boolean isNetworkAvailable(){
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE);
		if(null != cm) {
			NetworkInfo[] nf = cm.getAllNetworkInfo();
			if(null != nf) {
				for(int i=0; i<nf.length; i++){
					if(nf[i].getState() == NetworkInfo.State.CONNECTED ) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true if some location provider is available
	 */
	public boolean isLocationProvidersAvailability(){
		boolean result = false;
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed; the passive provider is removed so that it alone does
		// not count as available.
		List<String> providers = locationManager.getProviders(true);
		providers.remove(LocationManager.PASSIVE_PROVIDER); // remove passive location provider
		for(int i=0; i<providers.size(); i++){
			new StringBuilder("LP[").append(i).append("]=").append(providers.get(i));
		}
		if(! providers.isEmpty() ){
			result = true;
		}
		return result;
	}

	/**
	 * Returns true if the GPS location provider is enabled
	 */
	public boolean isGPSProviderAvailable(){
		boolean result = false;
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Reports only whether the GPS provider is enabled, not whether a fix exists.
		result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return result;
	}
	
	// The login ad counter is stored in [0,3)
	// if we get to -1, we bomb out.
	public int getLoginAdCounter() {
		// Read from the file named by the current account ID, with 0 when nothing is stored.
		return GDPreferenceManager.getIntOrDefault(mContext, mAccountID, KEY_LOGIN_AD_COUNT, 0); 
	}
	
	// The login ad counter is stored in [0,3)
	// if we get to -1, we bomb out.
	public void setLoginAdCounter(int counter) {
		// Written to the file named by the current account ID.
		GDPreferenceManager.putIntInFile(mContext, mAccountID, KEY_LOGIN_AD_COUNT, counter);
	}

	/**
	 * Each constant's value is the int stored under KEY_CUSTOM_CARD_AB_TEST.
	 */
	public enum CustomCardImageTest {
		Undefined(0),
		LandscapeImages(1),
		PeopleImages(2);
		
		int value;
	 
		CustomCardImageTest(int value) {
			this.value = value;
		}
		
		/**
		 * Scans the constants in declaration order for a matching value; any number other than 0,
		 * 1 or 2 returns null.
		 */
		public static CustomCardImageTest findByAbbr(int abbr) {

			for (CustomCardImageTest flag : values()) {
				if (abbr == flag.value) {
					return flag;
				}
			}
			
			return null;

		}
	}

}
