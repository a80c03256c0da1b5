/*
 * Static facade over FlurryAgent analytics. Each public static call goes through getInstance,
 * which builds one instance lazily, then dispatches to a protected hook that makes the FlurryAgent
 * call. The do-nothing subclass silences all calls by overriding those hooks. The warning helpers
 * pack a WarningReason code and text values into one parameter map and log it inside a session of
 * its own.
 */
package com.zenlero.managers;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convenience wrapper for Flurry analytics calls.
 */
public class FlurryManager {
	private static FlurryManager instance = null;
	private static String apiKey = "YOUR_FLURRY_API_KEY";

	/**
	 * Each reason's code is logged as a decimal string under the "Reason" key, e.g.
	 * WARNING_REASON_ADD_TO_ACCOUNT is sent as "10".
	 */
	public enum WarningReason {
		WARNING_REASON_PAY_PERSON_CLICK_WARNING(1),
		WARNING_REASON_DIALOG_RESTORE_INSTANCE_WEIRD(2),
		WARNING_REASON_OPEN_DATABASE_READONLY_FAILED(3),
		WARNING_REASON_CLAIM_PENDING_P2P_TRANSFER_FAILED(4),
		WARNING_REASON_CANNOT_SET_PUSH_TOKEN_FOR_C2DM(5),
		WARNING_REASON_IS_MANAGE_CARD_OPTION_VISIBLE(6),
		WARNING_REASON_VALIDATE_CARD_INFO_RETURN_NULL_RESP(7),
		WARNING_REASON_GET_PREPAID_ACCOUNT_DATA_MANAGER_NULL(8),
		WARNING_REASON_ADD_PRIMARY_ACCOUNT(9),
		WARNING_REASON_ADD_TO_ACCOUNT(10),
		WARNING_REASON_GET_SAVING_ACCOUNT_DATA_MANAGER_NULL(11),
		WARNING_REASON_SETUP_ADDRESS_WITHOUT_INTENT(12),
		WARNING_REASON_MISSING_FEE_WAIVER_DATA(13),
		;

		public final int code;

		private WarningReason(int code) {
			this.code = code;
		}
	}

	/**
	 * Registers itself as the shared instance before init(), which dispatches to the subclass
	 * override when one exists.
	 */
	FlurryManager() {
		instance = this;
		init();
	}

	// ------------------------------------------------------------------------ 
	// factory
	// ------------------------------------------------------------------------ 
	private static FlurryManager getInstance() {
		// Created once on first use; later calls return the same object.
		if (instance == null) {
			if (LptUtil.isNullOrEmpty("YOUR_FLURRY_API_KEY")) {
				instance = new MockFlurryManager();
			} else {
				instance = new FlurryManager();
			}
		}
		return instance;
	}

	// ------------------------------------------------------------------------ 
	// init
	// ------------------------------------------------------------------------ 
	protected void init() {
		FlurryAgent.setLogEnabled(false);
		// Reads apiKey at this moment, so setApiKey only has effect if it is called before the
		// first static call creates the instance.
		FlurryAgent.init(CoreServices.instance.application, apiKey);
	}

	public static void startSession(Context context) {
		getInstance().onStartSession(context);
	}

	protected void onStartSession(Context context) {
		FlurryAgent.onStartSession(context);
	}

	public static void endSession(Context context) {
		getInstance().onEndSession(context);
	}

	protected void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
	}

	// ------------------------------------------------------------------------ 
	// event logging
	// ------------------------------------------------------------------------ 
	public static void logEvent(String eventId) {
		getInstance().logEventImpl(eventId, null);
	}

	public static void logEventWithParams(String eventId, Map<String, String> parameters) {
		getInstance().logEventImpl(eventId, parameters);
	}

	public static void startTimedEvent(String eventId) {
		getInstance().startTimedEventImpl(eventId);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		getInstance().endTimedEventImpl(eventId, parameters);
	}

	public static void logWarning(WarningReason reason, String warningContent) {
		Map<String, String> wrn = new HashMap<String, String>();
		wrn.put("FID", CoreServices.getFid());
		wrn.put("Reason", String.valueOf(reason.code));
		wrn.put("Value_1", warningContent);

		// Wraps the single event in a session of its own, opened and closed on the application
		// context.
		startSession(CoreServices.instance.application);
		logEventWithParams("General: App Warning", wrn);
		endSession(CoreServices.instance.application);
	}

	public static void logWarningList(WarningReason reason, List<String> warningContentList) {
		// An empty list logs nothing; a null list throws NullPointerException here.
		if (warningContentList.size() == 0) {
			return;
		}

		Map<String, String> wrn = new HashMap<String, String>();
		wrn.put("FID", CoreServices.getFid());
		wrn.put("Reason", String.valueOf(reason.code));
		// Values are numbered from 1: a list ["a", "b"] becomes Value_1=a and Value_2=b.
		int i = 1;
		while (i <= warningContentList.size()) {
			wrn.put("Value_" + i, warningContentList.get(i - 1));
			i = i + 1;
		}

		startSession(CoreServices.instance.application);
		logEventWithParams("General: App Warning", wrn);
		endSession(CoreServices.instance.application);
	}

	protected void logEventImpl(String eventId, Map<String, String> parameters) {
		// A null map logs the event without parameters.
		if (parameters == null) {
			FlurryAgent.logEvent(eventId);
		} else {
			FlurryAgent.logEvent(eventId, parameters);
		}
	}

	protected void startTimedEventImpl(String eventId) {
		// The true flag starts a timed event, which endTimedEventImpl later closes.
		FlurryAgent.logEvent(eventId, true);
	}

	protected void endTimedEventImpl(String eventId, Map<String, String> parameters) {
		if (parameters == null) {
			FlurryAgent.endTimedEvent(eventId);
		} else {
			FlurryAgent.endTimedEvent(eventId, parameters);
		}
	}

	// ------------------------------------------------------------------------ 
	// util
	// ------------------------------------------------------------------------ 
	public static HashMap<String, String> singletonMap(String key, String value) {
		// Unlike Collections.singletonMap, the result is a mutable HashMap sized for one entry.
		HashMap<String, String> result = new HashMap<String, String>(1);
		result.put(key, value);
		return result;
	}

	public static Map<String, String> getDeviceTypeParams()
	{
		return singletonMap("Registration Device Type", LptUtil.getDeviceType());
	}

	public static String formatElapsedTime(long startTime) {
		long nowMillis = System.currentTimeMillis();

		long duration = nowMillis - startTime;
		// Integer division truncates: a start 2,900 ms ago gives "2 seconds", and a start time in
		// the future gives a negative count.
		duration = duration / 1000;

		String timeStr = Long.toString(duration);

		return timeStr + " seconds";
	}

	// ------------------------------------------------------------------------ 
	// config
	// ------------------------------------------------------------------------ 
	public static void setApiKey(String value) {
		// Has no effect on an instance that is already initialized.
		apiKey = value;
	}
}
