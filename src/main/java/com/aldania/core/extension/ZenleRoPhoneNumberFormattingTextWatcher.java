/*
 * Reformats a US phone number as it is typed by feeding the field's digits to libphonenumber's
 * AsYouTypeFormatter and keeping the cursor next to the same digit. beforeTextChanged and
 * onTextChanged sort each edit into editType. Edits that add a typed separator, or that are mixed,
 * set selfChanging, which pauses formatting in afterTextChanged until the field is emptied.
 * internalChange marks the watcher's own replace so that the nested callbacks it causes are
 * ignored.
 */
package com.aldania.core.extension;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class ZenleRoPhoneNumberFormattingTextWatcher implements TextWatcher {

    public boolean internalChange = false;
    public boolean selfChanging;
    public int editType;

    public AsYouTypeFormatter formatter;

    public ZenleRoPhoneNumberFormattingTextWatcher() {
        // The formatter is reused and cleared before each full reformat.
        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");
    }

    /**
     * Returns true if any character in the range is a separator according to
     * PhoneNumberUtils.isNonSeparator. An empty range (count 0) returns false.
     */
    public final boolean containsSeparator(CharSequence text, int start, int count) {
        for (int i = start; i < (start + count); i++)
            if (!PhoneNumberUtils.isNonSeparator(text.charAt(i)))
                return true;
        return false;
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        if (selfChanging) {
            // Formatting stays paused until the user empties the field, which resets the flag to
            // false.
            selfChanging = !(editable.length() == 0);
            return;
        }

        // If the text was changed by typing or cut/paste then reformat
        if (!internalChange) {

            // This is the index of the character just before the cursor. A cursor at the start
            // gives -1, which no index matches.
            int selStart = Selection.getSelectionEnd(editable) - 1;
            formatter.clear();
            char lastNonSeparator = 0;
            String formatted = null;
            boolean hasSelection = false;

            int len = editable.length();
            for (int i = 0; i < len; i++) {
                char curChar = editable.charAt(i);

                if (PhoneNumberUtils.isNonSeparator(curChar)) {
                    // Each digit is fed one step late, so when the loop reaches the cursor index,
                    // the next digit fed is the last one at or before the cursor. For "4155" with
                    // the cursor at the end, selStart is 3, and the final '5' is fed after the
                    // loop with its position remembered.
                    if (lastNonSeparator != 0) {
                        formatted = hasSelection ? formatter.inputDigitAndRememberPosition(lastNonSeparator) :
                                formatter.inputDigit(lastNonSeparator);
                        hasSelection = false;
                    }
                    lastNonSeparator = curChar;
                }

                if (i == selStart) {
                    hasSelection = true;
                }
            }

            // This feeds the digit still held back when the loop ends.
            if (lastNonSeparator != 0) {
                formatted = hasSelection ? formatter.inputDigitAndRememberPosition(lastNonSeparator) :
                        formatter.inputDigit(lastNonSeparator);
            }

            // A null result means the text had no non-separator characters, so the text is left as
            // it is.
            if (formatted != null) {
                int selection = formatter.getRememberedPosition();
                // The replace below fires this watcher's callbacks again, and the flag makes them
                // return early.
                internalChange = true;
                editable.replace(0, editable.length(), formatted, 0, formatted.length());

                // The cursor is moved only if the text now matches the formatter's output, since a
                // different result could make the remembered position invalid.
                if (formatted.equals(editable.toString())) {
                    Selection.setSelection(editable, selection);
                }
                internalChange = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (internalChange || selfChanging) return;

        // For example, on "(415) 5" typing at the end gives start 7, count 0 and length 7, so this
        // is type 1.
        if (count == 0 && s.length() == start) {
            // Insert at end of text
            editType = 1;
        }
        else if (after == 0 && (start + count) == s.length() && count > 0) {
            // Delete at the end of text including at the separator
            editType = 0;
        }
        else if (count > 0 && !containsSeparator(s, start, count)) {
            // Type 2 means the replaced text has no separators, so formatting continues.
            editType = 2;
        }
        else {
            // Type 3 covers any other edit, such as typing in the middle or replacing text that
            // includes separators.
            editType = 3;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (internalChange || selfChanging) return;

        // A mixed edit whose new characters hold no separators is treated like type 2 and keeps
        // formatting.
        if (editType == 3 && count > 0 && !containsSeparator(s, start, count)) {
            editType = 2;
        }

        // Typing a separator at the end, such as a dash, pauses automatic formatting.
        if (editType == 1 && count > 0 && containsSeparator(s, start, count)) {
            selfChanging = true;
            formatter.clear();
        }
        else if (editType == 3) {
            // Any other mixed edit also pauses formatting until the field is emptied.
            selfChanging = true;
            formatter.clear();
        }
    }
}
