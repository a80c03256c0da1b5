/*
 * Holds a lazily created singleton with the Firebase Analytics handle and the tables that turn
 * internal dot-separated event names into analytics names. toAnalyticsName shortens the first
 * section through shortEventNames and then swaps whole names found in eventRenames.
 * sanitizeEventName then replaces every character that is not an ASCII letter or digit with an
 * underscore and reports names longer than 40 characters. MetricsBraze calls the same methods and
 * checks the same ignore set, so both services stay consistent. The constructor reads the
 * application from CoreServices.instance, so that must be set before the first getInstance call.
 */
package com.aldania.core.managers;

import com.flurry.sdk.ei;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldania.core.service.CoreServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.dispatch.CallbackAdapter;

public class MetricsFirebase {

    public static MetricsFirebase instance = null;
    public final FirebaseAnalytics firebaseAnalytics;
    /**
     * Keys match only the first dot-separated section of an event name.
     */
    public Map<String, String> shortEventNames;
    /**
     * Keys are looked up after the first section has been shortened, so they must use the short
     * prefix, for example "acct." rather than "account.".
     */
    public Map<String, String> eventRenames;
    /**
     * toAnalyticsName never reads this set; callers check it against the raw event name before
     * conversion.
     */
    public Set<String> ignoredEvents;

    public MetricsFirebase() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(CoreServices.instance.application);

        shortEventNames = new HashMap<>();
        shortEventNames.put("registration", "reg");
        shortEventNames.put("reportCardLostStolen", "cardLostStolen");
        shortEventNames.put("uberLoyalty", "uber");
        shortEventNames.put("account", "acct");
        shortEventNames.put("transfers", "trnsf");
        shortEventNames.put("fastTaxRefundAdvertisement", "fastTaxRefundAd");
        shortEventNames.put("tGIWAdvertisement", "tGIWAd");

        eventRenames = new HashMap<>();
        eventRenames.put(
                "login.action.passemail_acceptedWithFingerprintEnabled",
                "login.action.passemail_acceptedFngrP");
        eventRenames.put(
                "forgotUserId.action.btnForgotUserIdClicked",
                "forgotUserId.action.btnClicked");
        eventRenames.put(
                "uber.state.enrollmentInterstitialPresentSucceeded",
                "uber.state.enrollInterPresentSucceeded");
        eventRenames.put(
                "uber.action.enrollmentInterstitialSignUpClicked",
                "uber.action.enrollInterSignUpClicked");
        eventRenames.put(
                "uber.action.enrollmentInterstitialNoThanksClicked",
                "uber.action.enrollInterNoThanksClicked");
        eventRenames.put(
                "uber.action.enrollmentInterstitialCancelClicked",
                "uber.action.enrollInterCancelClicked");
        eventRenames.put(
                "uber.state.privacySettingsPresentSucceeded",
                "uber.state.privacySetPresentSucceeded");
        eventRenames.put(
                "reg.state.depositAccountAgreementPresented",
                "reg.state.depositAgreementPresented");
        eventRenames.put(
                "trnsf.action.verifyACHLinkedAccountClicked",
                "trnsf.action.verifyACHLinkAccountClicked");
        eventRenames.put(
                "trnsf.state.verifyACHLinkedAccountSucceeded",
                "trnsf.state.verifyACHLinkAcctSucceeded");
        eventRenames.put(
                "acct.action.changeSecurityQuestionClicked",
                "acct.action.changeSecurityQuestClicked");
        eventRenames.put(
                "acct.state.changeSlideForBalanceSucceeded",
                "acct.state.changeSlideBalanceSucceeded");

        ignoredEvents = new HashSet<>();
        ignoredEvents.add("server.api.ttc");

        // The app instance id arrives asynchronously, and the listener that receives it is given
        // this object.
        firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new CallbackAdapter(this));
    }

    public static MetricsFirebase getInstance() {
        if (instance == null) {
            instance = new MetricsFirebase();
        }
        return instance;
    }

    /** Tags the analytics user with the product the signed-in account holds. */
    public void setAnalyticUserProperties(String productKey) {
        firebaseAnalytics.setUserProperty("product_key", productKey);
    }

    /**
     * Converts a given event name to the form used for analytics: the first
     * section may be replaced by its short name, some whole names are replaced
     * by shorter ones, and the result is sanitized.
     *
     * @param eventName dot-separated event name
     * @return modified event name
     */
    public String toAnalyticsName(String eventName, String source) {
        StringBuilder output = new StringBuilder();
        // The dot is escaped because split takes a regex. Example:
        // "account.action.changeSecurityQuestionClicked" splits into three sections; the first
        // becomes "acct", the rejoined name is found in eventRenames as
        // "acct.action.changeSecurityQuestClicked", and sanitizing returns
        // "acct_action_changeSecurityQuestClicked".
        String[] sections = eventName.split("\\.");
        int index = 0;
        for (String section : sections) {
            index++;
            if (index == 1) {
                if (shortEventNames.containsKey(section)) {
                    output.append(shortEventNames.get(section));
                } else {
                    output.append(section);
                }
            } else {
                output.append(section);
            }

            // A dot goes between sections but not after the last one.
            if (index < sections.length) {
                output.append(".");
            }
        }
        String key = output.toString();
        if (eventRenames.containsKey(key)) {
            key = eventRenames.get(key);
        }
        return sanitizeEventName(key, source);
    }

    public String sanitizeEventName(String key, String source) {
        // For example, "reg.state.x-y" becomes "reg_state_x_y".
        String sanitized = key.replaceAll("[^a-zA-Z0-9]", "_");
        // names longer than 40 chars are reported
        if (sanitized.length() > 40) {
            String message = "Too long event: " + key;
            // The exception is passed along, not thrown here, so the over-long name is still
            // returned.
            ei.G(message, new IllegalArgumentException(message));
        }
        return sanitized;
    }
}
