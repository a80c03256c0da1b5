/*
 * Static helpers that turn a raw phone number and a date into text for display.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats phone numbers (international form) and scheduled times for display. */
public final class PhoneNumberFormatter {
    private PhoneNumberFormatter() {
    }

    /** The number in international form, or as given when it can't be parsed. */
    public static String format(Context context, @Nullable String number) {
        if (number == null) {
            // A null number becomes an empty string, so callers always get a non-null result.
            return "";
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // The device's country is the default region, so a number typed without "+" is read as
            // a national number of that country.
            Phonenumber.PhoneNumber parsed = util.parse(number, Locale.getDefault().getCountry());
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            // Text that can't be parsed is returned unchanged rather than dropped.
            return number;
        }
    }

    /** The date and time, for example "Mar 3, 2025, 2:30 PM". */
    public static String formatDate(Date date, Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
    }
}
