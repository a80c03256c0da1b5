/*
 * Formats a phone number as it is typed by replaying every non-separator character through a
 * libphonenumber as-you-type formatter for the US region, then writing the result back.
 * beforeTextChanged classifies each edit into changeState, and onTextChanged decides whether that
 * edit turns formatting off. afterTextChanged either honours that or rewrites the text and cursor.
 * Once off, formatting stays off through ignoreChange until the field is emptied.
 */
package com.zenlero.extension;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.libphonenumber.AsYouTypeFormatter;
import com.google.libphonenumber.PhoneNumberUtil;

public class ZenleRoPhoneNumberFormattingTextWatcher implements TextWatcher
{
    private int changeState;
    private boolean ignoreChange;
    private boolean selfUpdating;
    private AsYouTypeFormatter formatter;
    
    public ZenleRoPhoneNumberFormattingTextWatcher() {
        this("US");
    }
    
    private ZenleRoPhoneNumberFormattingTextWatcher(final String s) {
        this.selfUpdating = false;
        this.formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(s);
    }
    
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        if (this.selfUpdating || this.ignoreChange) {
            return;
        }
        // State 1 is typing at the end and 0 is deleting at the end. State 2 is removing only
        // non-separators inside the text, and 3 is anything else, such as inserting mid-text or
        // removing a separator.
        if (n2 == 0 && charSequence.length() == n) {
            this.changeState = 1;
            return;
        }
        if (n3 == 0 && n + n2 == charSequence.length() && n2 > 0) {
            this.changeState = 0;
            return;
        }
        if (n2 > 0 && !hasSeparator(charSequence, n, n2)) {
            this.changeState = 2;
            return;
        }
        this.changeState = 3;
    }
    
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        if (this.selfUpdating || this.ignoreChange) {
            return;
        }
        // A mid-text edit whose inserted text has no separators is downgraded to 2, which keeps
        // formatting on.
        if (this.changeState == 3 && n3 > 0 && !hasSeparator(charSequence, n, n3)) {
            this.changeState = 2;
        }
        // Typing or pasting a separator at the end, or any edit still in state 3, turns formatting
        // off through resetFormatter.
        if (this.changeState == 1 && n3 > 0 && hasSeparator(charSequence, n, n3)) {
            this.resetFormatter();
            return;
        }
        if (this.changeState == 3) {
            this.resetFormatter();
        }
    }
    
    public synchronized void afterTextChanged(final Editable editable) {
        final boolean b = true;
        // While formatting is off, emptying the field is the only thing that turns it back on.
        if (this.ignoreChange) {
            int ignoreChange;
            if (editable.length() != 0) {
                ignoreChange = (b ? 1 : 0);
            }
            else {
                ignoreChange = 0;
            }
            this.ignoreChange = (ignoreChange != 0);
            return;
        }
        if (this.selfUpdating) {
            return;
        }
        String input = null;
        final int selectionEnd = Selection.getSelectionEnd(editable);
        // n is the index just before the cursor; with text 5551 and the cursor at 4, n is 3.
        final int n = selectionEnd - 1;
        this.formatter.clear();
        final int length = editable.length();
        char char1 = '\0';
        int j = 0;
        boolean b2 = false;
        // Each digit is fed one step late, so the flag raised at index n attaches to the last
        // non-separator at or before the cursor, and the formatter remembers that character's
        // position.
        while (j < length) {
            final char char2 = editable.charAt(j);
            if (PhoneNumberUtils.isNonSeparator(char2)) {
                if (char1 != '\0') {
                    input = this.formatDigit(char1, b2);
                    b2 = false;
                }
                char1 = char2;
            }
            if (j == n) {
                b2 = true;
            }
            ++j;
        }
        if (char1 != '\0') {
            input = this.formatDigit(char1, b2);
        }
        // input is the formatter's output after the final digit. With no non-separator characters
        // it stays null and the text is left alone.
        if (input != null) {
            final int rememberedPosition = this.formatter.getRememberedPosition();
            // replace fires this watcher again; selfUpdating makes those nested callbacks return
            // early.
            this.selfUpdating = true;
            editable.replace(0, editable.length(), input, 0, input.length());
            // The cursor moves to the remembered position only when the editable now holds exactly
            // the formatted string.
            if (input.equals(editable.toString())) {
                Selection.setSelection(editable, rememberedPosition);
            }
            this.selfUpdating = false;
        }
    }
    
    private String formatDigit(final char c, final boolean b) {
        String s;
        if (b) {
            s = this.formatter.inputDigitAndRememberPosition(c);
        }
        else {
            s = this.formatter.inputDigit(c);
        }
        return s;
    }
    
    private void resetFormatter() {
        this.ignoreChange = true;
        this.formatter.clear();
    }
    
    /**
     * True when any character in the range [n, n + n2) is a separator, for example a space or a
     * dash.
     */
    private static boolean hasSeparator(final CharSequence charSequence, final int n, final int n2) {
        for (int i = n; i < n + n2; ++i) {
            if (!PhoneNumberUtils.isNonSeparator(charSequence.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
