/*
 * Supplies InputFilter implementations that limit typed text to digits, ASCII, name characters or
 * phone characters. Each filter follows the InputFilter contract: returning null keeps the
 * inserted range unchanged, and returning a CharSequence replaces it, with an empty one rejecting
 * it. PhoneCharFilter relies on the contains helper and phoneSymbols.
 */
package com.aldania.core.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public class CharFilterUtil {
    public static final char[] phoneSymbols = {'-', '(', ')'};

    public static class DigitFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // One digit anywhere accepts the whole insertion, so pasting "a1" keeps the letter
            // too. Only input with no digit is rejected.
            for (int i = start; i < end; i++) {
                if (Character.isDigit(source.charAt(i))) {
                    return null;
                }
            }

            return "";
        }
    }

    public static class AsciiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Copies only chars up to 0x7F, in order. For example, inserting "aé1" keeps "a1".
            char[] tempChars = new char[end - start];
            int source_ix = start;
            int dest_ix = 0;
            for (; source_ix < end; source_ix++) {
                char ch = source.charAt(source_ix);
                if (ch >= 0 && ch <= 0x7f) {
                    tempChars[dest_ix++] = ch;
                }
            }
            if (dest_ix == 0) {
                return "";
            }

            String ret = new String(tempChars, 0, dest_ix);
            if (source instanceof Spanned) {
                SpannableString ss = new SpannableString(ret);
                Spanned ss2 = (Spanned) source;
                // Each span on the source range is reapplied over the whole kept text with its
                // original flags, because the kept characters no longer line up with their old
                // offsets.
                Object[] spans = ss2.getSpans(start, end, Object.class);
                for (int i = 0; i < spans.length; i++) {
                    int spanFlags = ss2.getSpanFlags(spans[i]);

                    ss.setSpan(spans[i], 0, dest_ix, spanFlags);
                }
                return ss;
            }
            return ret;
        }
    }

    public static class NameFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // A new builder is always returned instead of null, so even fully valid input is
            // replaced by a span-free copy.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            // Go through value user is adding to source and check for invalid characters
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);

                boolean isValidCharacter;

                // Letters are always allowed; space, '-', '.' and '\'' only after existing text
                isValidCharacter = (ch >= 'a' && ch <= 'z')
                        || (!TextUtils.isEmpty(dest) && (ch == ' ' || ch == '-' || ch == '.' || ch == '\''))
                        || (ch >= 'A' && ch <= 'Z');

                // If a valid character, keep it.
                // Will result in this being an empty string if no valid characters were found
                if (isValidCharacter) {
                    stringBuilder.append(ch);
                }
            }

            return stringBuilder;
        }
    }

    public static class PhoneCharFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            //  first char cannot be symbol
            if (source.length() == 1 && !Character.isDigit(source.charAt(0))) {
                // Any single-character insertion that is not a digit is rejected, wherever it
                // lands in the field.
                return "";
            }

            // Handles a one-character deletion that is not at the field's end. If the deleted char
            // is a phone symbol, returning it puts it back. For example, deleting '-' at index 3
            // of "555-1234" leaves the text unchanged.
            if (source.length() == 0 && (dend - dstart == 1) && dest.length() != dend) {
                char deleteChar = dest.charAt(dstart);
                if (contains(deleteChar, phoneSymbols)) {
                    return deleteChar + "";
                }
            }
            // As in DigitFilter, one digit or phone symbol anywhere in the range accepts the whole
            // insertion.
            for (int i = start; i < end; i++) {
                char ch = source.charAt(i);
                if (Character.isDigit(ch) || contains(ch, phoneSymbols)) {
                    return null;
                }
            }

            return "";
        }
    }

    /**
     * Linear scan that stops at the first match. An empty array gives false.
     */
    public static boolean contains(char ch, char[] array) {
        boolean contains = false;
        for (char item : array) {
            if (ch == item) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
