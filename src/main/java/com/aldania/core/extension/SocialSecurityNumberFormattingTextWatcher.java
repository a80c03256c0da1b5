package com.aldania.core.extension;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Text Watcher that is used to format SSN inside proper Edit Text control
 */
public class SocialSecurityNumberFormattingTextWatcher implements TextWatcher {

    /** Formatting in progress flag */
    public boolean formatting;
    /** The dash is deleted flag */
    public boolean deletingDash;
    /** The dash position */
    public int dashPosition;
    /** The cursor is located after dash flag */
    public boolean cursorAfterDash;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Skipped while formatting, so edits made by formatSsn itself are not mistaken for user
        // deletes.
        if (!formatting) {
            // If we are deleting the SSN dash, then we need to
            // delete the previous or next character as specified
            // by deletingDash and cursorAfterDash
            int selectStart = Selection.getSelectionStart(s);
            int selectEnd = Selection.getSelectionEnd(s);

            // Only a single-character backspace over a dash with no selection sets the flag; any
            // other edit clears it.
            if (s.length() > 1 // Can delete another character
                    && count == 1 // deleting only one character
                    && after == 0 // adding no new characters
                    && s.charAt(start) == '-' // deleting a dash
                    && selectStart == selectEnd) { // no current selection
                deletingDash = true;
                dashPosition = start;
                // True when the cursor sat just after the dash, meaning backspace rather than
                // forward delete.
                cursorAfterDash = selectStart == start + 1;
            } else {
                deletingDash = false;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    /**
     * {@inheritDoc}
     * Only once: If needed, delete dash and then re-format inputted string according to SocialSecurityNumber pattern.
     */
    @Override
    public synchronized void afterTextChanged(Editable s) {

        if (!formatting) {
            formatting = true;

            // If the dash is being deleted, also delete the character
            // before or after it.
            if (deletingDash && (dashPosition > 0)) {
                if (cursorAfterDash) {
                    if (dashPosition - 1 < s.length()) { // just in case
                        // The dash is already gone, so the digit before it now ends at
                        // dashPosition; deleting it makes backspace skip over the dash.
                        s.delete(dashPosition - 1, dashPosition);
                    }
                } else {
                    if (dashPosition < s.length()) { // just in case
                        // After the dash is removed, the following digit has moved into
                        // dashPosition.
                        s.delete(dashPosition, dashPosition + 1);
                    }
                }
            }

            formatSsn(s);

            formatting = false;
        }
    }

    /**
     * Formats Social Security Number in xxx-xx-xxxx format.
     * @param s Editable string to format
     */
    public final void formatSsn(Editable s) {

        // Leaves text alone when it is over 11 characters or 3 or fewer, so short input keeps any
        // dashes as typed.
        int length = s.length();
        if (length > 11) {
            return; // SSN string cannot exceed this size.
        } else if (length <= 3) {
            return; // Only 3 characters - nothing we can do yet.
        }

        // Snapshot used to restore the text if a non-digit is found.
        CharSequence number1 = s.subSequence(0, length);
        int length2;

        // First deal with inputs of all sorts, just to clean them up a bit.
        // We're going to delete any dashes and
        // then reinstate them as needed in the next step.
        // If we find anything that isn't actually a number,
        // we'll get out without modifying anything.

        for (int i = 0; i < s.length();) {
            if (s.charAt(i) == '-') {
                s.delete(i, i + 1);
            } else {
                i++;
            }
        }
        length = s.length();

        // Now the string contains no dashes.
        // We need to figure out where the dashes will go.
        int[] digitLocArray = { 0, 0, 0 };
        int digitLocArrayCount = 0;
        int newDigitLoc = 0;

        // Looping to determine the new landing points for dashes.
        for (int i = 0; i < length; i++) {

            switch (s.charAt(i)) {// only allow numbers in SSN field
                case '-': continue;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':break;

                // Restores the original text, dashes included, and stops.
                default:  s.replace(0, length, number1);
                    return; // Not a digit, get out without changing anything
            }
            // Records the index of the fourth and sixth digits; a dash goes before each. For
            // "123456789" these are 3 and 5.
            if ((newDigitLoc == 3) || (newDigitLoc == 5)) {
                digitLocArray[digitLocArrayCount++] = i;
            }
            newDigitLoc++;
        }

        for (int i = 0; i < digitLocArrayCount; i++) {
            // Insert a dash where we determined it was needed before.
            // We have already determined that there are digits only in
            // the string, so we'll only add dashes.

            length2 = digitLocArray[i] + i;
            // Each earlier insert shifts later positions by one, so index i is added: 3 stays 3, 5
            // becomes 6, giving "123-45-6789".
            s.replace(length2, length2, "-");
        }

        // Trim extra dashes on the end
        while (s.length() > 0 && s.charAt(s.length() - 1) == '-') {
            s.delete(s.length() - 1, s.length());
        }
    }
}
