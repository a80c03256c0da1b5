// Stand-in for the shrunk helper class com.flurry.sdk.ei: the analytics/crash-report calls (Flurry and
// Crashlytics style: log, breadcrumbs, custom keys, non-fatal errors, events) write to the device log
// only (no network); the small app helpers merged into it (string builder, dp, masking, reward type,
// registration result hand-off) do their work from what their callers show.
package com.flurry.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;

import kotlin.UninitializedPropertyAccessException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ei {
    static final String TAG = "Analytics";
    static final String APP = "com.greendot.walmart.prepaid";

    private ei() {
    }

    /** Breadcrumb log line. */
    public static void D(String message) {
        Log.d(TAG, message);
    }

    /** App state event (started, foreground, logged_in...). */
    public static void E(String state) {
        Log.i(TAG, "state: " + state);
    }

    /** Custom key for crash reports. */
    public static void F(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
    }

    /** Non-fatal error report. */
    public static void G(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    /** Analytics event with optional parameters. */
    public static void H(String event, Map<String, ?> params) {
        Log.i(TAG, "event " + event + (params == null ? "" : " " + params));
    }

    /** Analytics event of the newer registration flow. */
    public static void I(String event, Map<String, ?> params) {
        H(event, params);
    }

    public static StringBuilder c(String start) {
        return new StringBuilder(start);
    }

    /** One-way SHA-256 hex digest, so the value is never kept as plain text. */
    public static String i(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the repeat-frequency choice list for the given request code. */
    public static void l(Activity activity, String[] items, Integer[] icons, int requestCode, EditText dateText, Calendar calendar) {
        ArrayList<String> options = new ArrayList<>();
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            String option = items[i];
            String word = "";
            if (dateText != null && dateText.getEditableText().length() > 0 && calendar != null) {
                if (i == 1 || i == 2) {
                    option += " ON ";
                    word = new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime()).toUpperCase();
                } else if (i == 3) {
                    option += " ON THE ";
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    word = day + daySuffix(day).toUpperCase();
                }
            }
            options.add(option);
            words.add(word);
        }
        Intent intent = new Intent().setClassName(activity, "com.aldania.core.activity.utils.SelectionDialogActivity");
        intent.putExtra("utils_dialog_options", options);
        intent.putExtra("utils_dialog_extra_options", words);
        intent.putExtra("utils_dialog_option_icons", new ArrayList<>(Arrays.asList(icons)));
        intent.putExtra("utils_dialog_options_hide_checkbox", true);
        int title = stringId("dialog_repeat_option_title");
        if (title != 0) {
            intent.putExtra("utils_dialog_title", activity.getString(title));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    static String daySuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    /** dp to pixels. */
    public static int m(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Whether the user's card can be locked (the card lock feature is available). */
    public static boolean n(Object userDataManager) {
        try {
            return (Boolean) userDataManager.getClass().getMethod("isFeatureOffered", String.class)
                    .invoke(userDataManager, "Card.LockCard");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Masks all but the last four characters with X, whitespace kept as one space. */
    public static String o(String number) {
        if (number == null || number.trim().isEmpty()) {
            return "";
        }
        if (number.length() <= 4) {
            return number;
        }
        StringBuilder sb = new StringBuilder();
        int kept = 0;
        for (int i = number.length() - 1; i >= 0; i--) {
            char c = number.charAt(i);
            if (Character.isWhitespace(c)) {
                sb.append(' ');
            } else if (kept < 4) {
                sb.append(c);
                kept++;
            } else {
                sb.append('X');
            }
        }
        return sb.reverse().toString();
    }

    /** Parameters common to the registration events. */
    public static HashMap<String, String> p() {
        return new HashMap<>();
    }

    /** Registration failure text for a reason (0 to 3, else generic). */
    public static int q(int reason) {
        String[] names = {"registration_sorry_cannot_open_reasons", "registration_failed_ofac_text",
                "registration_already_have_account_text", "registration_max_accounts_text"};
        return stringId(reason >= 0 && reason < 4 ? names[reason] : "registration_something_went_wrong_text");
    }

    /** Registration failure title for a reason (0 to 3, else generic). */
    public static int r(int reason) {
        String[] names = {"registration_sorry_cannot_open", "registration_failed_ofac_title",
                "registration_already_have_account_title", "registration_max_accounts_title"};
        return stringId(reason >= 0 && reason < 4 ? names[reason] : "registration_something_went_wrong_title");
    }

    static int stringId(String name) {
        try {
            return Class.forName(APP + ".R$string").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /** A lateinit property read before it was set. */
    public static void s() {
        throw new UninitializedPropertyAccessException("lateinit property has not been initialized");
    }

    public static HashMap<String, String> t(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** Screen width in pixels. */
    public static int u(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Failed registration submit: handed to the registration flow's handleSubmitFailure. */
    public static void v(Activity activity, Object registrationDataManager, CountDownTimer timer, Object response) {
        registration("handleSubmitFailure", activity, registrationDataManager, timer, response);
    }

    /** Registration submit result: handed to the registration flow's handleSubmitResponse. */
    public static void w(Activity activity, Object registrationDataManager, CountDownTimer timer, Object response) {
        registration("handleSubmitResponse", activity, registrationDataManager, timer, response);
    }

    static void registration(String name, Object... args) {
        try {
            for (java.lang.reflect.Method m : Class.forName("com.aldania.core.activity.ga.registration.RegistrationUtils").getMethods()) {
                if (m.getName().equals(name)) {
                    m.invoke(null, args);
                    return;
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uncapped (unlimited) cash back reward types. */
    public static boolean y(int cashRewardTypeKey) {
        return cashRewardTypeKey == 3 || cashRewardTypeKey == 4;
    }
}
