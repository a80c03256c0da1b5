/*
 * Stateless static helpers that screens call directly. Most operations exist under several alias
 * names that all delegate to one core method, so a behaviour change made in the core method
 * reaches every alias. Screens are started by class-name strings, and extras are passed under
 * fixed keys that those screens must read. Helpers that take no context use
 * PlatformInvoker.context, which must be set before they run. Dates and money are formatted with
 * US symbols whatever the device locale. The only persisted state is the generated device id, kept
 * in this class's preferences file.
 */
package com.aldania.core.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldania.core.data.GPSCoordinate;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcGatewayResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.GDPreferenceManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.platform.PlatformInvoker;
import com.google.android.gms.maps.model.LatLng;
import com.greendot.walmart.prepaid.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.DecimalFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

/**
 * The app's shared helpers: empty checks, server response checks, formatting of money, dates,
 * phone numbers and addresses, input validation, small view and dialog helpers, links to the help
 * pages and the store, bitmaps from files, device id and the packet crypto. Most names come in
 * several forms, one per way the screens call them.
 */
public final class LptUtil {

    // Static values some callers read before their own work; they carry no state.
    public static Long cachedLong = 0L;
    public static Long cachedValue = 0L;
    public static Long defaultLong = 0L;
    public static Long filterTwoMonthDate = 0L;
    public static Long lastClickTime = 0L;
    public static Long lastTimestamp = 0L;
    public static Long longConstant = 0L;
    public static Long longValue = 0L;
    public static Long signatureOffset = 0L;
    public static Long storedValue = 0L;
    public static Long userKey = 0L;

    /** Password strength codes returned by getPasswordStrength. */
    public static final int PASSWORD_STRONG = 1;
    public static final int PASSWORD_MEDIUM = 2;
    public static final int PASSWORD_WEAK = 3;
    public static final int PASSWORD_EMPTY = 4;
    public static final int PASSWORD_INVALID = 5;
    public static final int PASSWORD_TOO_SHORT = 6;
    public static final int PASSWORD_NO_NUMBER = 7;

    /** Money display styles of formatMoney/formatCurrency. */
    public static final int MONEY_NORMAL = 1;
    public static final int MONEY_PENDING = 2;
    public static final int MONEY_INACTIVE = 3;

    /**
     * The shared-preferences file in which getDeviceId reads and stores its generated fallback id.
     */
    public static final String PREFERENCE_FILE = "loopt_preference";

    // Screens opened by name, which keeps this shared class free of the screens' own classes.
    public static final String ROOT = "com.aldania.core.activity.RootActivity";
    public static final String WEB_PAGE = "com.aldania.core.activity.utils.WebViewActivity";
    public static final String SUPPORT_PAGE = "com.aldania.core.activity.help.SupportListViewActivity";
    public static final String CUSTOMER_CARE = "com.aldania.core.activity.help.ContactCustomerCareActivity";
    /**
     * Key of the generated device id. Changing it makes existing installs generate and store a new
     * id.
     */
    public static final String PREF_DEVICE_ID = "loopt_device_id";

    /**
     * Punctuation that hasInvalidCharacters rejects in addition to anything outside printable
     * ASCII; the backslash is written escaped.
     */
    public static final String INVALID_CHARACTERS = "<>\"%;&+{}[]\\|^`~";
    public static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+\\-']+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    /**
     * The name must begin with an ASCII letter, followed by letters, spaces, apostrophes, hyphens
     * or periods; O'Neil matches and 'Neil does not.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z '\\-.]*$");
    /**
     * Codes that isValidState accepts: the states, DC, the territories and the three military
     * codes.
     */
    public static final String[] STATES = {"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL",
            "GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS",
            "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI",
            "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY", "AS", "GU", "MP", "PR",
            "VI", "AA", "AE", "AP"};

    private LptUtil() {
    }

    // ---------------------------------------------------------------- empty and null checks

    public static boolean isNullOrEmpty(CharSequence s) {
        // Whitespace counts as content: a single space is not empty here, unlike in isBlank.
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * This and the following same-shaped methods delegate to the core empty checks, so they cannot
     * differ from them.
     */
    public static boolean isEmpty(CharSequence s) {
        return isNullOrEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean isEmptyString(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isEmptyText(CharSequence s) {
        return isNullOrEmpty(s);
    }

    public static boolean isNullOrEmptyText(CharSequence s) {
        return isNullOrEmpty(s);
    }

    public static boolean isNullOrEmptyString(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isMissing(String s) {
        return isNullOrEmpty(s);
    }

    /** Blank: null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        // trim removes only characters up to U+0020, so a non-breaking space still counts as
        // content.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlankString(String s) {
        return isBlank(s);
    }

    public static boolean isEmptyOrBlank(String s) {
        return isBlank(s);
    }

    public static boolean isNullOrWhitespace(String s) {
        return isBlank(s);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean isNullOrEmptyList(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean isListNullOrEmpty(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean isCollectionEmpty(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean isEmptyArray(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    public static boolean k0(Collection<?> c) {
        return isNullOrEmpty(c);
    }

    /**
     * Overload for object arrays only; a primitive array such as int[] is not an Object[] and
     * cannot be passed.
     */
    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmptyArray(array);
    }

    public static boolean isNullOrEmptyArray(Object[] array) {
        return isEmptyArray(array);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmptyMap(map);
    }

    /** The value, or the default when it is null. */
    public static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /** Equal when both are null or both equal. */
    public static boolean isEqual(Object a, Object b) {
        // Gives the same result as Objects.equals; because a.equals decides, an asymmetric equals
        // makes the result depend on argument order.
        return a == null ? b == null : a.equals(b);
    }

    // ---------------------------------------------------------------- server responses

    /**
     * A response succeeded when it has a result code of 0; a gateway response also needs an empty
     * error list, and may come without a result block.
     */
    public static boolean isSuccessful(GdcResponse response) {
        if (response == null) {
            return false;
        }
        // Gateway responses report failure through their errors list. A missing Response block
        // still counts as success for them, whereas a plain response without one fails.
        if (response instanceof GdcGatewayResponse) {
            GdcGatewayResponse gateway = (GdcGatewayResponse) response;
            // With no errors and a null Response the result is true; a single entry in errors
            // gives false whatever the code.
            return isNullOrEmpty(gateway.errors) && (gateway.Response == null || gateway.Response.Code == 0);
        }
        // Any nonzero code, for example 1, is a failure.
        return response.Response != null && response.Response.Code == 0;
    }

    public static boolean isResponseSuccessful(GdcResponse response) {
        return isSuccessful(response);
    }

    public static boolean isResponseSuccess(GdcResponse response) {
        return isSuccessful(response);
    }

    public static boolean isSuccessResponse(GdcResponse response) {
        return isSuccessful(response);
    }

    public static boolean isValidResponse(GdcResponse response) {
        return isSuccessful(response);
    }

    /**
     * Same check as isSuccessful: the gateway rule depends on the response's runtime type, not on
     * which alias is called.
     */
    public static boolean isGatewayResponseSuccess(GdcResponse response) {
        return isSuccessful(response);
    }

    /**
     * Seconds the device clock is ahead of the server (negative when behind), from the HTTP Date
     * header or else the response header's timestamp; null when neither is known.
     */
    public static Long getTimeOffset(Response httpResponse, GdcResponse response) {
        Date serverDate = null;
        if (httpResponse != null) {
            String date = httpResponse.header("Date");
            if (!isNullOrEmpty(date)) {
                // Parsed strictly in GMT with Locale.US, so the English day and month names are
                // read correctly whatever the device locale.
                serverDate = parseDateOrNull(date, "EEE, dd MMM yyyy HH:mm:ss zzz", "GMT");
            }
        }
        // The body timestamp is used only when the HTTP header is absent or does not parse.
        if (serverDate == null && response != null && response.Header != null
                && !isNullOrEmpty(response.Header.Timestamp)) {
            String timestamp = response.Header.Timestamp;
            serverDate = parseDateOrNull(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "UTC");
            // Because parsing is strict, a timestamp without milliseconds and a Z suffix fails the
            // first pattern and is tried again with this one.
            if (serverDate == null) {
                serverDate = parseDateOrNull(timestamp, "yyyy-MM-dd'T'HH:mm:ss", "UTC");
            }
        }
        if (serverDate == null) {
            return null;
        }
        // Integer division truncates toward zero: a device 1,500 ms ahead gives 1, and one 1,500
        // ms behind gives -1.
        return (System.currentTimeMillis() - serverDate.getTime()) / 1000L;
    }

    /**
     * Returns the same value as getTimeOffset, which is a clock skew in seconds, not a time of
     * day.
     */
    public static Long getLoginTime(Response httpResponse, GdcResponse response) {
        return getTimeOffset(httpResponse, response);
    }

    // ---------------------------------------------------------------- money

    public static String formatMoney(BigDecimal amount) {
        if (amount == null) {
            // Null formats as an empty string, not as 0.00.
            return "";
        }
        // Digits only, "1,234.50": the screens put their own "$" in front.
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The sign is removed before formatting and added back as a plain hyphen. HALF_UP rounds
        // 2.345 to 2.35. The sign comes from the unrounded amount, so -0.001 prints as -0.00.
        String text = format.format(amount.abs().setScale(2, RoundingMode.HALF_UP));
        return amount.signum() < 0 ? "-" + text : text;
    }

    public static String formatCurrency(BigDecimal amount) {
        return formatMoney(amount);
    }

    public static String formatAmount(BigDecimal amount) {
        return formatMoney(amount);
    }

    public static String formatMoneyAmount(BigDecimal amount) {
        return formatMoney(amount);
    }

    public static String u(BigDecimal amount) {
        return formatMoney(amount);
    }

    /**
     * The pennies go through Money.fromPennies and then formatMoney, so formatMoney's rounding and
     * sign rules apply.
     */
    public static String formatPennies(long pennies) {
        return formatMoney(Money.fromPennies(pennies));
    }

    public static String formatCurrency(long pennies) {
        return formatPennies(pennies);
    }

    public static String formatAmount(long pennies) {
        return formatPennies(pennies);
    }

    public static String formatPenniesAsDollars(long pennies) {
        return formatPennies(pennies);
    }

    public static String t(long pennies) {
        return formatPennies(pennies);
    }

    /**
     * Money in a display style: 1 normal (credits in green, with a leading "+" when showSign), 2
     * pending (grey, italic), 3 inactive (grey, struck through).
     */
    public static CharSequence formatMoney(Context context, BigDecimal amount, int style, boolean showSign) {
        String text = formatMoney(amount);
        // The plus sign is added only for a strictly positive amount; zero and negative amounts
        // keep their own form, and null gives empty text.
        if (amount != null && showSign && amount.signum() > 0) {
            text = "+" + text;
        }
        SpannableString span = new SpannableString(text);
        int end = span.length();
        // Any style number other than 2 or 3, including an unknown one, falls through to the
        // normal colouring.
        switch (style) {
            case MONEY_PENDING:
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.amount_pending_color)), 0, end, 0);
                span.setSpan(new StyleSpan(Typeface.ITALIC), 0, end, 0);
                break;
            case MONEY_INACTIVE:
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.amount_inactive_color)), 0, end, 0);
                span.setSpan(new StrikethroughSpan(), 0, end, 0);
                break;
            default:
                // In the normal style, positive amounts take the credit colour; zero, negative and
                // null amounts take the debit colour.
                int color = amount != null && amount.signum() > 0 ? R.color.amount_credit_color : R.color.amount_debit_color;
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, end, 0);
                break;
        }
        return span;
    }

    public static CharSequence formatCurrency(Context context, BigDecimal amount, int style, boolean showSign) {
        return formatMoney(context, amount, style, showSign);
    }

    public static CharSequence formatAmount(Context context, BigDecimal amount, int style, boolean showSign) {
        return formatMoney(context, amount, style, showSign);
    }

    public static CharSequence formatAmount(Context context, BigDecimal amount, AmountDisplayType type, boolean showSign) {
        // A null type formats in the normal style.
        return formatMoney(context, amount, type == null ? MONEY_NORMAL : type.style, showSign);
    }

    /** Pennies from typed money text: only the digits count, "$12.34" gives 1234. */
    public static long parsePennies(String text) {
        // The decimal point is dropped, not interpreted: 12 gives 12 pennies, not 1200, and 12.3
        // gives 123.
        return parseDigits(text);
    }

    /** The digits of the text as a number; 0 when there are none. */
    public static long parseDigits(String text) {
        // Every non-digit is dropped, including a minus sign, so -5 parses as 5.
        String digits = stripNonDigits(text);
        if (digits.length() == 0) {
            return 0L;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // Digit runs too long for a long, such as twenty nines, saturate to Long.MAX_VALUE
            // instead of throwing.
            return Long.MAX_VALUE;
        }
    }

    public static float roundValue(float value, int decimals) {
        // Going through Float.toString rounds the decimal the float prints as, so 2.675f becomes
        // 2.68; rounding its binary value would give 2.67.
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    // ---------------------------------------------------------------- digits and formatting

    public static String stripNonDigits(String text) {
        if (text == null) {
            // Null gives an empty string, so callers can test the length without a null check.
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII 0-9 are kept; digits from other scripts are dropped along with everything
            // else.
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Aliases of stripNonDigits. Even names such as formatNumber or sanitize only keep digits, so
     * letters are lost as well.
     */
    public static String getDigitsOnly(String text) { return stripNonDigits(text); }
    public static String extractDigits(String text) { return stripNonDigits(text); }
    public static String removeNonDigits(String text) { return stripNonDigits(text); }
    public static String removeSeparators(String text) { return stripNonDigits(text); }
    public static String stripFormatting(String text) { return stripNonDigits(text); }
    /** An e-mail address (sign-up, e-mail change) as normalizeContact gives it, else the digits. */
    public static String normalize(String text) { return text != null && text.indexOf('@') >= 0 ? normalizeContact(text) : stripNonDigits(text); }
    public static String normalizeCardNumber(String text) { return stripNonDigits(text); }
    public static String normalizeRoutingNumber(String text) { return stripNonDigits(text); }
    public static String sanitizeNumber(String text) { return stripNonDigits(text); }
    public static String sanitize(String text) { return stripNonDigits(text); }
    public static String sanitizeInput(String text) { return stripNonDigits(text); }
    public static String stripSsn(String text) { return stripNonDigits(text); }
    public static String formatNumber(String text) { return stripNonDigits(text); }

    /** A phone number as its ten digits: a leading US country code 1 is dropped. */
    public static String stripPhoneNumber(String text) {
        String digits = stripNonDigits(text);
        // Only an 11-digit number that starts with 1 loses that digit: +1 (555) 123-4567 gives
        // 5551234567, while a 10-digit number starting with 1 is kept as it is.
        if (digits.length() == 11 && digits.charAt(0) == '1') {
            digits = digits.substring(1);
        }
        return digits;
    }

    public static String cleanPhoneNumber(String text) { return stripPhoneNumber(text); }
    public static String unformatPhone(String text) { return stripPhoneNumber(text); }
    public static String stripPhoneFormatting(String text) { return stripPhoneNumber(text); }
    public static String normalizePhoneNumber(String text) { return stripPhoneNumber(text); }
    public static String formatPhoneForRequest(String text) { return stripPhoneNumber(text); }

    /** Ten digits as "(555) 123-4567"; any other text is returned as it is. */
    public static String formatPhoneNumber(String text) {
        if (text == null) {
            return "";
        }
        String digits = stripPhoneNumber(text);
        // Input that does not reduce to ten digits comes back exactly as typed, so 555-1234 stays
        // unformatted; an 11-digit number with a leading 1 still formats because the 1 was
        // dropped.
        if (digits.length() != 10) {
            return text;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    public static String formatPhone(String text) {
        return formatPhoneNumber(text);
    }

    /** A payee key: emails in lower case, phone numbers as their digits. */
    public static String normalizeContact(String contact) {
        if (contact == null) {
            return "";
        }
        String trimmed = contact.trim();
        // Any text containing @ is treated as an e-mail address and only lower-cased. Everything
        // else becomes phone digits, so an address typed without @ turns into its digits or an
        // empty string.
        if (trimmed.indexOf('@') >= 0) {
            return trimmed.toLowerCase(Locale.US);
        }
        return stripPhoneNumber(trimmed);
    }

    public static String formatEmail(String email) {
        // Unlike normalizeContact, null stays null here.
        return email == null ? null : email.trim().toLowerCase(Locale.US);
    }

    public static String sanitizeEmail(String email) {
        return formatEmail(email);
    }

    /** Nine digits as "123-45-6789"; any other text loses only its separators. */
    public static String formatSsn(String ssn) {
        String digits = stripNonDigits(ssn);
        if (digits.length() != 9) {
            // Input of the wrong length returns only its digits, so 123-45-678 gives 12345678 and
            // null gives an empty string.
            return digits;
        }
        return digits.substring(0, 3) + "-" + digits.substring(3, 5) + "-" + digits.substring(5);
    }

    /** Each word with its first letter upper case and the rest lower case. */
    public static String capitalizeWords(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Hyphens also start a new word, but apostrophes do not: mary-ann o'neil becomes
            // Mary-Ann O'neil.
            if (Character.isWhitespace(c) || c == '-') {
                start = true;
                sb.append(c);
            } else if (start) {
                sb.append(Character.toUpperCase(c));
                start = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    public static String formatCityName(String city) {
        return city == null ? null : capitalizeWords(city.trim());
    }

    /** "street1<br>street2<br>city, ST zip" as styled text; an empty second line is left out. */
    public static Spanned formatAddress(String street1, String street2, String city, String state, String zip) {
        return formatAddressHtml(street1, street2, city, state, zip);
    }

    public static Spanned formatAddressHtml(String street1, String street2, String city, String state, String zip) {
        return Html.fromHtml(addressHtml(street1, street2, city, state, zip));
    }

    private static String addressHtml(String street1, String street2, String city, String state, String zip) {
        StringBuilder sb = new StringBuilder();
        // Each part is HTML-escaped before joining, so an ampersand or angle bracket in an address
        // shows literally instead of being read as markup by Html.fromHtml.
        sb.append(TextUtils.htmlEncode(street1 == null ? "" : street1));
        // Only a blank second line is left out; a null first line still leaves an empty first
        // line.
        if (!isBlank(street2)) {
            sb.append("<br>").append(TextUtils.htmlEncode(street2));
        }
        // Missing city, state or zip values keep their separators, so all three null leave a lone
        // comma and space on the last line.
        sb.append("<br>").append(TextUtils.htmlEncode(city == null ? "" : city)).append(", ")
                .append(TextUtils.htmlEncode(state == null ? "" : state)).append(" ")
                .append(TextUtils.htmlEncode(zip == null ? "" : zip));
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        // Masking with 0xff stops negative bytes from sign-extending: (byte) -1 prints as ff, not
        // ffffffff.
        return String.format(Locale.US, "%02x", b & 0xff);
    }

    public static String getOrdinalSuffix(int number) {
        int mod100 = number % 100;
        // Numbers ending in 11 to 13 take th even though they end in 1 to 3: 12 and 112 give th,
        // while 22 gives nd.
        if (mod100 >= 11 && mod100 <= 13) {
            return "th";
        }
        // Negative numbers give negative remainders and fall to th, so -1 gives th.
        switch (number % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    /** Position of the first character where the two differ, -1 when one is a prefix of the other. */
    public static int indexOfMismatch(String typed, String expected) {
        if (typed == null || expected == null) {
            // A null on either side reports no mismatch (-1), the same as an equal prefix.
            return -1;
        }
        int n = Math.min(typed.length(), expected.length());
        for (int i = 0; i < n; i++) {
            if (typed.charAt(i) != expected.charAt(i)) {
                return i;
            }
        }
        // When typed is longer and the shared part matches, the index of the first extra character
        // is returned: abcd against abc gives 3, while ab against abc gives -1.
        return typed.length() > expected.length() ? expected.length() : -1;
    }

    public static int compare(String typed, String expected) {
        return indexOfMismatch(typed, expected);
    }

    // ---------------------------------------------------------------- dates

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            // A null date formats as an empty string.
            return "";
        }
        // A new SimpleDateFormat is created on each call because the class is not thread-safe;
        // Locale.US keeps month and day names in English.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The date as "yyyy-MM-dd", the form the service takes in its URLs. */
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /** A service date text ("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" or "MM/dd/yyyy") in the pattern. */
    public static String formatDate(String date, String pattern) {
        if (isNullOrEmpty(date)) {
            return "";
        }
        // The order matters because parse accepts a matching prefix: tried first, yyyy-MM-dd would
        // accept a full timestamp and drop its time. Text without a time is parsed in the device's
        // zone.
        for (String in : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            Date d = parseDateOrNull(date, in, null);
            if (d != null) {
                return formatDate(d, pattern);
            }
        }
        // Text that fits none of the patterns is returned unchanged rather than emptied.
        return date;
    }

    public static String N(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** Re-formats a date text from one pattern to another; the text stays as it is if it doesn't parse. */
    public static String convertDate(String date, String toPattern, String fromPattern) {
        // The target pattern comes before the source pattern in the argument list.
        Date d = parseDateOrNull(date, fromPattern, null);
        // Unparsable text is returned as given, and null as an empty string.
        return d == null ? (date == null ? "" : date) : formatDate(d, toPattern);
    }

    public static String convertDateFormat(String date, String toPattern, String fromPattern) {
        return convertDate(date, toPattern, fromPattern);
    }

    public static Date parseDate(String date, String pattern, String timeZone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Unlike parseDateOrNull, this format stays lenient, so a month of 13 rolls into the next
        // year instead of failing.
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        // A null date throws a ParseException at offset 0 rather than a NullPointerException.
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        return format.parse(date);
    }

    /** Null when the text doesn't parse. */
    public static Date parseDate(String date, String pattern) {
        return parseDateOrNull(date, pattern, null);
    }

    private static Date parseDateOrNull(String date, String pattern, String timeZone) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields, such as month 13 or day 32, instead of
            // rolling them over.
            format.setLenient(false);
            // A null zone leaves the format in the device's default zone.
            if (timeZone != null) {
                format.setTimeZone(TimeZone.getTimeZone(timeZone));
            }
            // parse needs only a leading match, so trailing text after a matching prefix is
            // accepted.
            return date == null ? null : format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole units from start to end (negative when end is earlier). */
    public static long timeBetween(Date start, Date end, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero: 47 hours gives 1 day, and -47 hours gives -1.
        return unit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
    }

    public static long getDateDiff(Date start, Date end, TimeUnit unit) {
        return timeBetween(start, end, unit);
    }

    public static int daysBetween(Date start, Date end) {
        // Days are counted as whole 24-hour spans, so a 23-hour calendar day at a daylight-saving
        // change counts as 0.
        return (int) timeBetween(start, end, TimeUnit.DAYS);
    }

    public static int getDaysBetween(Date start, Date end) {
        return daysBetween(start, end);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Year and day of year are read in each Calendar's own zone, so the same instant held in
        // two zones can compare as different days.
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Month number 1..12 as two digits, e.g. "03". */
    public static String getMonthLabel(int month) {
        // There is no range check: 0 gives 00 and 13 gives 13.
        return String.format(Locale.US, "%02d", month);
    }

    public static String getMonthString(int month) {
        return getMonthLabel(month);
    }

    /** A month number ("1".."12") or name as its three-letter short name; other text unchanged. */
    public static String formatMonth(String month) {
        if (month == null) {
            return null;
        }
        String[] shortMonths = new DateFormatSymbols(Locale.US).getShortMonths();
        try {
            // A number outside 1 to 12, such as 13, falls through and is returned unchanged.
            int m = Integer.parseInt(month.trim());
            if (m >= 1 && m <= 12) {
                return shortMonths[m - 1];
            }
        } catch (NumberFormatException ignored) {
            // Only non-numeric text is compared with the full English month names, ignoring case:
            // march gives Mar, and a short name like Mar is returned as it is.
            String[] months = new DateFormatSymbols(Locale.US).getMonths();
            for (int i = 0; i < 12; i++) {
                if (months[i].equalsIgnoreCase(month.trim())) {
                    return shortMonths[i];
                }
            }
        }
        return month;
    }

    // ---------------------------------------------------------------- validation

    public static boolean hasInvalidCharacters(String text) {
        if (text == null) {
            // Null counts as having no invalid characters.
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Anything outside printable ASCII is rejected, including tabs, newlines, accented
            // letters and emoji, along with the listed punctuation; the space itself passes.
            if (c > 0x7e || c < 0x20 || INVALID_CHARACTERS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInvalidChars(String text) { return hasInvalidCharacters(text); }
    public static boolean containsInvalidCharacters(String text) { return hasInvalidCharacters(text); }

    /** Names take letters, spaces, apostrophes, hyphens and periods only. */
    public static boolean containsInvalidNameCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII letters pass the letter test: é is a letter, but at 0xE9 it is reported
            // as invalid.
            if (!(Character.isLetter(c) && c < 0x80) && " '-.".indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidFirstName(String name) {
        // The 50-character limit counts the untrimmed text while the pattern checks the trimmed
        // text, so surrounding spaces count toward the limit but not against the pattern.
        return name != null && name.trim().length() > 0 && name.length() <= 50
                && NAME_PATTERN.matcher(name.trim()).matches();
    }

    public static boolean isValidLastName(String name) {
        // Last names follow exactly the first-name rule.
        return isValidFirstName(name);
    }

    public static boolean isValidEmail(String email) {
        // As with names, the 100-character limit counts surrounding spaces, while the pattern
        // ignores them.
        return email != null && email.length() <= 100 && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /** Ten digits, not starting with 0 or 1. */
    public static boolean isValidPhoneNumber(String phone) {
        // An @ marks an e-mail address, which could otherwise strip down to ten digits and pass.
        if (phone == null || phone.indexOf('@') >= 0) {
            return false;
        }
        String digits = stripPhoneNumber(phone);
        // The first-digit rule applies after a leading 1 is dropped: 1-555-123-4567 passes, while
        // (155) 123-4567 fails.
        return digits.length() == 10 && digits.charAt(0) >= '2';
    }

    /** Five digits, or nine (ZIP+4). */
    public static boolean isValidZipCode(String zip) {
        if (zip == null) {
            return false;
        }
        // matches must cover the whole trimmed text: 12345, 12345-6789 and 123456789 pass, while
        // 1234 and 12345-678 fail.
        return zip.trim().matches("\\d{5}") || zip.trim().matches("\\d{5}-?\\d{4}");
    }

    public static boolean isValidState(String state) {
        // The input is trimmed and upper-cased first, so " ca " passes.
        return state != null && Arrays.asList(STATES).contains(state.trim().toUpperCase(Locale.US));
    }

    /** Nine digits, with an area of neither 000, 666 nor 900-999, group not 00 and serial not 0000. */
    public static boolean isValidSsn(String ssn) {
        String digits = stripNonDigits(ssn);
        // Separators are ignored, so 123 45 6789 and 123456789 are checked alike.
        if (ssn == null || digits.length() != 9) {
            return false;
        }
        // Each part is compared as a number: 666-12-3456 fails on its area, and 123-00-4567 fails
        // on its group.
        int area = Integer.parseInt(digits.substring(0, 3));
        int group = Integer.parseInt(digits.substring(3, 5));
        int serial = Integer.parseInt(digits.substring(5));
        return area != 0 && area != 666 && area < 900 && group != 0 && serial != 0;
    }

    /**
     * A PIN of four digits that is not one digit repeated ("1111") nor a run up or down
     * ("1234", "4321").
     */
    public static boolean isValidPin(String pin) {
        // \d without flags matches only ASCII 0-9, so the PIN must be exactly four such digits.
        if (pin == null || !pin.matches("\\d{4}")) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            // The steps between neighbouring digits decide: 1357 (all +2) and 1233 (mixed) pass,
            // while 1111, 1234 and 9876 fail.
            int step = pin.charAt(i) - pin.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !same && !up && !down;
    }

    public static boolean isValidAtmPin(String pin) { return isValidPin(pin); }
    public static boolean isAtmPinPolicyValid(String pin) { return isValidPin(pin); }
    public static boolean isSecurePin(String pin) { return isValidPin(pin); }

    /**
     * Checks ASCII only, unlike Character.isLetterOrDigit.
     */
    public static boolean isAlphanumeric(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Strength code of a password: 4 empty, 5 invalid characters, 6 shorter than 8, 7 without a
     * digit; else 1 strong (12 or more characters with letters, digits and a third kind: upper and
     * lower case, or a symbol), 2 medium (that third kind, shorter), 3 weak (letters and digits).
     */
    public static int getPasswordStrength(String password) {
        if (isNullOrEmpty(password)) {
            return PASSWORD_EMPTY;
        }
        // Spaces pass hasInvalidCharacters, so they are rejected separately.
        if (hasInvalidCharacters(password) || password.indexOf(' ') >= 0) {
            return PASSWORD_INVALID;
        }
        // Length is checked before digits, so abc gives 6 rather than 7.
        if (password.length() < 8) {
            return PASSWORD_TOO_SHORT;
        }
        boolean digit = false, lower = false, upper = false, symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // The else-if chain puts each character in exactly one class; non-ASCII characters
            // were already rejected, so a symbol is any other printable ASCII character.
            if (Character.isDigit(c)) digit = true;
            else if (Character.isLowerCase(c)) lower = true;
            else if (Character.isUpperCase(c)) upper = true;
            else symbol = true;
        }
        if (!digit) {
            return PASSWORD_NO_NUMBER;
        }
        // abcdefg1 and ABCDEFG1 are weak (3), Abcdefg1 and abcdefg!1 are medium (2), and
        // Abcdefghijk1, at 12 characters, is strong (1).
        boolean third = (lower && upper) || symbol;
        if (third && password.length() >= 12) {
            return PASSWORD_STRONG;
        }
        return third ? PASSWORD_MEDIUM : PASSWORD_WEAK;
    }

    /** Indicator icon for a strength level: 3 high, 2 medium, anything else low. */
    public static int getPasswordStrengthIcon(int level) {
        switch (level) {
            case 3: return R.drawable.ic_password_strength_high;
            case 2: return R.drawable.ic_password_strength_medium;
            default: return R.drawable.ic_password_strength_low;
        }
    }

    public static int getPasswordStrengthDrawable(int level) {
        return getPasswordStrengthIcon(level);
    }

    // ---------------------------------------------------------------- transactions

    public static int getCategoryIcon(MerchantCategoryTypeEnum category) {
        // Only bank transfer credits and debits have their own icon; every other category,
        // including null, gets the miscellaneous one.
        if (category == MerchantCategoryTypeEnum.BankTransferCredit) {
            return R.drawable.ic_filter_credit;
        }
        if (category == MerchantCategoryTypeEnum.BankTransferDebit) {
            return R.drawable.ic_filter_debit;
        }
        return R.drawable.ic_filter_miscellaneous;
    }

    // ---------------------------------------------------------------- maps

    /** Distance in metres between two points (haversine). */
    public static double distanceBetween(LatLng a, LatLng b) {
        if (a == null || b == null) {
            // A missing point gives the largest double, so it sorts after any real distance.
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 6371000.0 is the Earth's mean radius in metres. min(1.0, ...) keeps asin in range when
        // rounding pushes sqrt(h) slightly above 1 for nearly opposite points.
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public static double computeDistance(LatLng a, LatLng b) {
        return distanceBetween(a, b);
    }

    public static double getDistance(GPSCoordinate a, GPSCoordinate b) {
        // The null checks run before toLatLng, so neither coordinate is converted when one is
        // missing.
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        return distanceBetween(a.toLatLng(), b.toLatLng());
    }

    // ---------------------------------------------------------------- views

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel: 10 dp at a density of 2.625 is 26.25 and
        // gives 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Lays a view out at its content size. */
    public static void configureView(View view) {
        // Any existing layout params are replaced with plain ViewGroup ones, so margins or weights
        // set earlier are lost.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A text view without extra font padding, wrapping its text. */
    public static void configureTextView(TextView textView) {
        // Without font padding, the text fits its line height; turning single-line off lets long
        // text wrap.
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(false);
    }

    /** A dialog at 90% of the screen width, over a transparent window background. */
    public static void applyDialogStyle(Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        // A dialog with no window has nothing to style, so the call does nothing.
        if (window == null) {
            return;
        }
        // The transparent background lets the layout's own shape show instead of the default
        // window frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A screen 1080 pixels wide gives a dialog width of 972 pixels.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void applyDialogLayout(Dialog dialog, Context context) { applyDialogStyle(dialog, context); }
    public static void configureDialog(Dialog dialog, Context context) { applyDialogStyle(dialog, context); }

    public static void setPayeeIcon(ImageView view, String payeeId, int iconRes) {
        // The view is always made visible, which undoes any earlier hidden state.
        view.setVisibility(View.VISIBLE);
        view.setImageResource(iconRes);
        // The payee id becomes the content description that accessibility services read out.
        view.setContentDescription(payeeId);
    }

    public static void setPayeeImage(ImageView view, String payeeId, int iconRes) {
        setPayeeIcon(view, payeeId, iconRes);
    }

    public static void setPayeeIcon(ImageView view, long payeeId, int iconRes) {
        setPayeeIcon(view, String.valueOf(payeeId), iconRes);
    }

    public static void setPayeeImage(ImageView view, long payeeId, int iconRes) {
        setPayeeIcon(view, String.valueOf(payeeId), iconRes);
    }

    // ---------------------------------------------------------------- dialogs and messages

    public static View.OnClickListener getDialogCloseListener(HoloDialog dialog) { return new LptUtil$3(dialog); }
    public static View.OnClickListener getDismissListener(HoloDialog dialog) { return new LptUtil$3(dialog); }
    public static View.OnClickListener createDismissListener(HoloDialog dialog) { return new LptUtil$3(dialog); }
    public static View.OnClickListener createDialogButtonListener(HoloDialog dialog) { return new LptUtil$3(dialog); }
    public static View.OnClickListener dismissListener(HoloDialog dialog) { return new LptUtil$3(dialog); }

    /** Cancels the dialog, so its cancel listener runs too. */
    public static View.OnClickListener getOnCancelListener(final HoloDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the cancel listener and then dismisses, so any dismiss listener runs
                // as well.
                dialog.cancel();
            }
        };
    }

    public static void showToast(Context context, String message) {
        // Every message uses the long toast duration.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Plain and error messages share the same long toast and look alike.
     */
    public static void showMessage(Context context, String message) { showToast(context, message); }
    public static void showErrorMessage(Context context, String message) { showToast(context, message); }

    public static void LPTToast(String message) {
        // Uses the process-wide PlatformInvoker.context, so it needs no screen but does need that
        // field set first.
        showToast(PlatformInvoker.context, message);
    }

    /** Starts the intent; with nothing to handle it, shows the given message instead. */
    public static void startActivitySafely(Intent intent, Context context, int errorRes) {
        try {
            // Only ActivityNotFoundException is caught; other failures, such as a
            // SecurityException, still propagate to the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logging.e("No activity for " + intent);
            // errorRes must be a string resource, and the message is read from the same context.
            showToast(context, context.getString(errorRes));
        }
    }

    public static void startActivityOrShowError(Intent intent, Context context, int errorRes) { startActivitySafely(intent, context, errorRes); }
    public static void startActivityWithErrorMessage(Intent intent, Context context, int errorRes) { startActivitySafely(intent, context, errorRes); }
    public static void showActivityNotFoundError(Intent intent, Context context, int errorRes) { startActivitySafely(intent, context, errorRes); }

    // ---------------------------------------------------------------- help pages, links, store

    public static String getFullUrl(String path) {
        if (path == null) {
            // A null path gives the bare partner base URL.
            return ServerConfig.getInstance().getPartnerUrl();
        }
        // Absolute http and https URLs pass through untouched; every other text, including other
        // schemes, is joined to the base as a path.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = ServerConfig.getInstance().getPartnerUrl();
        // One of two slashes at the join is removed, so a base ending in a slash and a path /help
        // join with a single slash.
        if (base.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + path;
    }

    /**
     * The install referrer's campaign fields that are set, under their utm_ names, or null when
     * none is set.
     */
    public static java.util.HashMap<String, String> getCampaignParams() {
        // The user state is read from CoreServices on each call, so the result reflects the
        // campaign values currently stored.
        com.aldania.core.data.UserState state = com.aldania.core.service.CoreServices.getUserState();
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        String[][] fields = {{"utm_source", state.getCompaignSource()}, {"utm_medium", state.getCompaignMedium()},
                {"utm_content", state.getCompaignContent()}, {"utm_campaign", state.getCompaignName()}};
        for (String[] field : fields) {
            if (!isNullOrEmpty(field[1])) params.put(field[0], field[1]);
        }
        // Callers must check for null before adding these parameters to anything.
        return params.isEmpty() ? null : params;
    }

    public static String buildFaqUrl(String topic) {
        // A topic is resolved exactly like any path in getFullUrl.
        return getFullUrl(topic);
    }

    /** Lower-case scheme and host, no trailing slash, so two forms of one URL compare equal. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        Uri uri = Uri.parse(result);
        // Only the scheme and host are lower-cased; the rest keeps its case.
        if (uri.getScheme() != null && uri.getHost() != null) {
            String prefix = uri.getScheme() + "://" + uri.getHost();
            if (result.length() >= prefix.length() && result.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                result = prefix.toLowerCase(Locale.US) + result.substring(prefix.length());
            }
        }
        // Every trailing slash is removed, so a path ending in // equals the same path without
        // them, and a bare / becomes an empty string.
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** The help page of an FAQ topic; sessionRequired keeps it behind the signed-in session. */
    public static void openFaq(Context context, String topic, boolean sessionRequired) {
        // The support screen is started by class name, with the topic and session flag as extras;
        // these keys must match what that screen reads.
        Intent intent = new Intent().setClassName(context, SUPPORT_PAGE);
        intent.putExtra("webview_faq_topic", topic);
        intent.putExtra("intent_extra_is_session_required", sessionRequired);
        context.startActivity(intent);
    }

    public static void showHelpPage(Context context, String topic, boolean sessionRequired) { openFaq(context, topic, sessionRequired); }
    public static void launchUrl(Context context, String topic, boolean sessionRequired) { openFaq(context, topic, sessionRequired); }

    public static void openLink(Context context, int topicRes) {
        // FAQ topics opened from a resource always require the session.
        openFaq(context, context.getString(topicRes), true);
    }

    /** A page of the partner site (or a full URL) in the app's web view. */
    public static void openUrl(Context context, String url, boolean sessionRequired) {
        Intent intent = new Intent().setClassName(context, WEB_PAGE);
        // Relative paths are resolved against the partner base here, so callers may pass either a
        // path or a full URL.
        intent.putExtra("webview_url", getFullUrl(url));
        intent.putExtra("intent_extra_is_session_required", sessionRequired);
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String url, boolean sessionRequired) { openUrl(context, url, sessionRequired); }

    /** The app's page in the store app, or on the store's web site when there is no store app. */
    public static void openAppStore(Context context) {
        String pkg = context.getPackageName();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this run from a non-activity context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Without a store app the store's web page is opened; without a browser either, the
            // generic browser error is shown.
            startActivitySafely(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), context, R.string.generic_error_user_need_browser);
        }
    }

    public static void openRateAppPage(Context context) { openAppStore(context); }
    public static void launchAppUpdate(Context context) { openAppStore(context); }

    // ---------------------------------------------------------------- leaving and restarting

    public static void exitApp(Activity activity) {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity; it does not end the process.
        activity.finishAffinity();
    }

    public static void exitActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Back to the first screen on the back stack (RootActivity.returnToRoot). */
    public static void returnToRoot(Activity activity) {
        // CLEAR_TOP finishes every screen above an existing root instance; if no root instance
        // exists, a new one is started on top.
        activity.startActivity(new Intent().setClassName(activity, ROOT).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** The app's start in a fresh task, every screen closed (RootActivity.relaunchRoot). */
    public static void relaunchRoot(Context context) {
        // NEW_TASK with CLEAR_TASK empties the whole task before the root starts, so back cannot
        // return to any earlier screen.
        context.startActivity(new Intent().setClassName(context, ROOT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void restartApp(Activity activity) {
        relaunchRoot(activity);
        activity.finish();
    }

    /** The app's start again, over this activity. */
    public static void launchFromActivity(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // If the package has no launch intent, the root is relaunched in a fresh task instead.
        if (intent == null) {
            relaunchRoot(activity);
        } else {
            activity.startActivity(intent);
        }
    }

    /** After a blocking error nothing more can be done in the app. */
    public static void handleBlockingIssue(Activity activity) {
        // The app's screens are closed through exitApp rather than returning to the start screen.
        exitApp(activity);
    }

    /** A locked or closed account can go no further: back to the start. */
    public static void handleLockedAccount(Activity activity) {
        relaunchRoot(activity);
    }

    public static void handleDialogConfirmation(Activity activity) {
        // Handled the same way as a locked account: the root is relaunched in a fresh task.
        handleLockedAccount(activity);
    }

    /** A restricted account can only be sorted out with customer care. */
    public static void handleRestrictedAccount(Activity activity) {
        // Customer care opens on top without clearing anything, so back returns to the current
        // screen.
        activity.startActivity(new Intent().setClassName(activity, CUSTOMER_CARE));
    }

    // ---------------------------------------------------------------- permissions

    public static String getStoragePermission() {
        // From API 33, image read access replaces the old external-storage write permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static boolean hasPermission(String permission) {
        // The check uses the app-wide context, so the result applies to the app as a whole.
        return PlatformInvoker.context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(String[] permissions) {
        // An empty array passes, since there is nothing to be missing.
        for (String p : permissions) {
            if (!hasPermission(p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean i(String[] permissions) {
        return hasPermissions(permissions);
    }

    // ---------------------------------------------------------------- device

    public static boolean isEmulator() {
        // A heuristic over build fields that emulators and test runners commonly report; a real
        // device reporting such values would also match.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("robolectric") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    public static boolean isSimulator() { return isEmulator(); }
    public static boolean isRunningOnSimulator() { return isEmulator(); }

    /**
     * The device's id: the platform's Android id, else one made once and kept in the app's
     * preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used whenever the platform supplies one, so the stored fallback applies
        // only without it.
        if (!isNullOrEmpty(id)) {
            return id;
        }
        // The read goes directly to the preferences file while the write goes through
        // GDPreferenceManager; both must use this same file and key.
        id = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(PREF_DEVICE_ID, null);
        // The fallback id is generated once and stored, so later calls return it until the app's
        // data is cleared.
        if (isNullOrEmpty(id)) {
            id = UUID.randomUUID().toString();
            GDPreferenceManager.putStringToFile(context, PREFERENCE_FILE, PREF_DEVICE_ID, id);
        }
        return id;
    }

    /** A digest of the device id and the hardware and build it runs on. */
    public static String getDeviceFingerprint(Context context) {
        // The fields are joined with a bar so neighbouring values cannot run together; changing
        // any field or the order changes every fingerprint.
        String text = getDeviceId(context) + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|"
                + Build.FINGERPRINT + "|" + Build.VERSION.SDK_INT;
        // Produces 64 lower-case hex characters from SHA-256; an unavailable algorithm would give
        // an empty string.
        return hexDigest("SHA-256", text.getBytes());
    }

    /** Client identifier sent with the recovery pages: the device id. */
    public static String getClientIdentifier(Context context) {
        // Returns the same value as getDeviceId, so it can be the generated fallback id.
        return getDeviceId(context);
    }

    public static String getBankName() {
        // Reads the string through PlatformInvoker.context.
        return PlatformInvoker.context.getString(R.string.bank_name);
    }

    public static String getSlideDetailText() {
        return getBankName();
    }

    /** Digests of a signing certificate: md5, sha1 and sha256 as upper-case hex with colons. */
    public static JunkInfo getSignatureInfo(byte[] certificate) {
        String md5 = colonHex(digest("MD5", certificate));
        String sha1 = colonHex(digest("SHA-1", certificate));
        String sha256 = colonHex(digest("SHA-256", certificate));
        // length holds the certificate's byte count as decimal text, and extra is passed an empty
        // string.
        return new JunkInfo(md5, sha1, sha256, String.valueOf(certificate.length), "");
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm gives an empty digest, which prints as an empty string instead
            // of failing.
            return new byte[0];
        }
    }

    private static String hexDigest(String algorithm, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    private static String colonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Colons go only between bytes, so three bytes give AB:CD:EF.
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(byteToHex(b).toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- crypto

    /**
     * AES/CBC with PKCS#5 padding; the key is 16, 24 or 32 bytes, the IV the first 16 bytes of iv.
     * Null when the data can't be ciphered (e.g. a wrong key on decrypt).
     */
    public static byte[] applyCipher(byte[] data, byte[] key, byte[] iv, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // mode is a Cipher mode such as ENCRYPT_MODE or DECRYPT_MODE. Arrays.copyOf cuts a
            // long IV to 16 bytes and fills a short one with zero bytes up to 16.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(iv, 16)));
            // Padding is added on encrypt, so 16 bytes of data become 32; on decrypt, a padding
            // mismatch throws and the result is null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logging.e("Cipher error: " + e.getMessage());
            return null;
        }
    }

    /** HMAC-SHA256 of the UTF-8 message. */
    public static byte[] computeHmac(byte[] key, String message)
            throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // The result is always 32 bytes; unlike applyCipher, failures are thrown to the caller.
        return mac.doFinal(message.getBytes("UTF-8"));
    }

    // ---------------------------------------------------------------- bitmaps

    /** A bitmap from a file, sampled down by powers of two to at most maxPixels pixels. */
    public static Bitmap decodeBitmap(Context context, String path, int maxPixels) {
        // a bare file name is one the app stored with openFileOutput, in its files folder
        if (!isNullOrEmpty(path) && !new File(path).isAbsolute() && context != null) {
            path = context.getFileStreamPath(path).getPath();
        }
        // A missing file gives null rather than an exception.
        if (isNullOrEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        // The sample doubles until the image fits. For 4000x3000 with maxPixels 1,000,000, a
        // sample of 2 gives 3,000,000 pixels and 4 gives 1000x750 = 750,000, so 4 is used. The
        // long cast stops the product from overflowing an int, and a failed bounds read leaves the
        // sample at 1.
        while (options.outWidth > 0 && (long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        // New options are created so that inJustDecodeBounds from the first pass does not carry
        // over and stop the pixels being decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    /** Decodes the file from a stream this method opens and closes itself. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (java.io.IOException e) {
            // A failure to open or close the file gives null, the same as an undecodable file.
            return null;
        }
    }

    /** A bitmap from a file, sampled down to about the given size. */
    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        // width times height becomes the pixel budget, kept at least 1; because sampling goes by
        // powers of two, the result can hold well under that, as with 750,000 against 1,000,000.
        return decodeBitmap(context, path, Math.max(1, width * height));
    }

    public static Bitmap getScaledBitmap(Context context, String path, int width, int height) {
        Bitmap bitmap = decodeSampledBitmap(context, path, width, height);
        // Non-positive sizes skip the final scaling and return the sampled bitmap; otherwise it is
        // stretched with filtering to exactly width by height, ignoring aspect ratio.
        return bitmap == null || width <= 0 || height <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap imageOfSize(Context context, String path, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = getScaledBitmap(context, path, width, height);
        // The bitmap is copied only when its config differs, and the copy is immutable.
        return bitmap == null || bitmap.getConfig() == config ? bitmap : bitmap.copy(config, false);
    }

    public static void setImageFromFile(Context context, ImageView view, String path, int maxPixels) {
        Bitmap bitmap = decodeBitmap(context, path, maxPixels);
        // A failed decode leaves the view's current image in place.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static void loadImageFromFile(Context context, ImageView view, String path, int maxPixels) { setImageFromFile(context, view, path, maxPixels); }
    public static void showImageFile(Context context, ImageView view, String path, int maxPixels) { setImageFromFile(context, view, path, maxPixels); }

    /** Takes the bitmap off the view and frees it. */
    public static void clearImageView(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        // The drawable is detached before recycling, so the view never draws a recycled bitmap.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Recycling frees the pixels, so any other view or cache still holding this bitmap can
            // no longer draw it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static void clearImageViewBitmap(ImageView view) { clearImageView(view); }

    public static void recycleViewBitmap(View view) {
        // Views other than ImageView are left untouched.
        if (view instanceof ImageView) {
            clearImageView((ImageView) view);
        }
    }

    // ---------------------------------------------------------------- nested types

    /** Digests of the app's signing certificate. */
    public static class JunkInfo {
        public final String md5;
        public final String sha1;
        public final String sha256;
        public final String length;
        public final String extra;

        public JunkInfo(String md5, String sha1, String sha256, String length, String extra) {
            this.md5 = md5;
            this.sha1 = sha1;
            this.sha256 = sha256;
            this.length = length;
            this.extra = extra;
        }
    }

    /** Display style of an amount, as formatMoney's style number. */
    public enum AmountDisplayType {
        NORMAL_MODE(MONEY_NORMAL), PENDING_MODE(MONEY_PENDING), INACTIVE_MODE(MONEY_INACTIVE);

        /**
         * style is the number that formatMoney with a Context switches on.
         */
        public final int style;

        AmountDisplayType(int style) {
            this.style = style;
        }
    }

    /** Dismisses the dialog it was built with. */
    public static class DialogDismissClick extends LptUtil$3 {
        public DialogDismissClick(HoloDialog dialog) {
            super(dialog);
        }
    }

    /**
     * Adds nothing to LptUtil$3: a click only dismisses.
     */
    public static class OnClickListenerDismissDialog extends LptUtil$3 {
        public OnClickListenerDismissDialog(HoloDialog dialog) {
            super(dialog);
        }
    }

    /**
     * Despite its name, this dismisses like the others rather than cancelling, so the dialog's
     * cancel listener does not run.
     */
    public static class OnDialogNegativeBtnClickListener extends LptUtil$3 {
        public OnDialogNegativeBtnClickListener(HoloDialog dialog) {
            super(dialog);
        }
    }

    /** Opens a page of the partner site in the app's web view. */
    public static class OnWebsiteClickListenerNormal implements View.OnClickListener {
        public final Context context;
        public final String url;

        public OnWebsiteClickListenerNormal(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Opens without requiring the session, unlike the FAQ pages opened by openLink.
            openUrl(context, url, false);
        }
    }

    /**
     * Once a recaptcha token is requested, opens the page (its URL, partner brand flag and event
     * name) as LaunchUrlRunnable does; that class is reached by name so this shared class does
     * not compile against the gateway classes.
     */
    public static class RecaptchaValidator implements Runnable {
        public final Activity activity;
        public final String url;
        public final boolean isPartnerBrand;
        public final String eventName;

        public RecaptchaValidator(Activity activity, String url, boolean isPartnerBrand, String eventName) {
            this.activity = activity;
            this.url = url;
            this.isPartnerBrand = isPartnerBrand;
            this.eventName = eventName;
        }

        @Override
        public void run() {
            try {
                // Uses the first public constructor LaunchUrlRunnable declares and passes the four
                // values in its parameter order. That constructor takes a BaseActivity, so any
                // other activity makes newInstance throw IllegalArgumentException, which is not
                // caught here.
                Runnable launch = (Runnable) Class.forName("com.aldania.core.util.LaunchUrlRunnable")
                        .getConstructors()[0].newInstance(activity, url, isPartnerBrand, eventName);
                // The launch runs on the current thread; this class does not post it anywhere.
                launch.run();
            } catch (ReflectiveOperationException e) {
                // Reflection failures are wrapped in an unchecked IllegalStateException, because
                // run cannot declare checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
