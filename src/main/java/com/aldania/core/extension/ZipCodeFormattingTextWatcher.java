/*
 * Formats a postal-code field as the user types by inserting hyphens at digit positions chosen by
 * formatType. beforeTextChanged records when one hyphen is about to be deleted with a collapsed
 * cursor. afterTextChanged then also deletes the digit beside that hyphen and calls applyFormat.
 * applyFormat strips all hyphens, checks that only digits remain, reinserts hyphens and trims
 * trailing ones. The editing flag stops the watcher's own edits from re-entering it.
 */
package com.aldania.core.extension;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public class ZipCodeFormattingTextWatcher implements TextWatcher {
    /**
     * Constant 0 used as a case label: type 0 puts a hyphen after the fifth digit, and every other
     * type puts hyphens after the third and fifth digits.
     */
    private final int line1 = 0;
    public final int formatType;
    /**
     * True while the watcher changes the text itself; the before and after callbacks skip their
     * work while it is set.
     */
    public boolean editing;
    /**
     * Set by beforeTextChanged for the pending edit: whether it removes one hyphen, at which
     * index, and whether the cursor sat just after the hyphen (backspace) rather than before it
     * (forward delete).
     */
    public boolean deletingHyphen;
    public int cursorPos;
    public boolean cursorAfterHyphen;

    public ZipCodeFormattingTextWatcher(int formatType) {
        this.formatType = formatType;
    }

    public final void applyFormat(Editable editable) {
        switch (formatType) {
            case line1: {
                char c;
                int length = editable.length();
                // Acts only when the length, hyphens included, is 6 to 10; shorter or longer text
                // is left as it is.
                if (length <= 10 && length > 5) {
                    // Captured before the hyphens are stripped, and written back over the text if
                    // a non-digit turns up.
                    CharSequence subSequence = editable.subSequence(0, length);
                    int i = 0;
                    // Deletes hyphens in place; i advances only when nothing was removed, so
                    // consecutive hyphens are all caught.
                    while (i < editable.length()) {
                        if (editable.charAt(i) == '-') {
                            editable.delete(i, i + 1);
                        } else {
                            i++;
                        }
                    }
                    int length2 = editable.length();
                    int[] iArr = new int[3];
                    int i2 = 0;
                    int i3 = 0;
                    // Records the index of the sixth digit as the hyphen spot, so at most one
                    // entry of iArr is filled. E.g. 12345678 records index 5 and becomes
                    // 12345-678.
                    for (i = 0; i < length2; i++) {
                        c = editable.charAt(i);
                        if (c != '-') {
                            switch (c) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    if (i3 == 5) {
                                        iArr[i2] = i;
                                        i2++;
                                    }
                                    i3++;
                                    break;
                                default:
                                    // Any other character restores the captured text and abandons
                                    // formatting.
                                    editable.replace(0, length2, subSequence);
                                    return;
                            }
                        }
                    }
                    for (i = 0; i < i2; i++) {
                        // Each earlier insertion shifts later indexes right by one, hence iArr[i]
                        // + i.
                        int i4 = iArr[i] + i;
                        editable.replace(i4, i4, "-");
                    }
                    // Removes hyphens left at the end, so the text never ends with one.
                    for (length2 = editable.length(); length2 > 0; length2--) {
                        c = editable.charAt(length2 - 1);
                        if (c != '-') {
                            break;
                        }
                        editable.delete(length2 - 1, length2);
                    }
                }
                return;
            }
            default: {
                int i;
                char c;
                int length = editable.length();
                // Same steps as type 0, with a window of 4 to 11 characters and hyphens before the
                // fourth and sixth digits.
                if (length <= 11 && length > 3) {
                    CharSequence subSequence = editable.subSequence(0, length);
                    i = 0;
                    while (i < editable.length()) {
                        if (editable.charAt(i) == '-') {
                            editable.delete(i, i + 1);
                        } else {
                            i++;
                        }
                    }
                    int length2 = editable.length();
                    int[] iArr = new int[3];
                    int i2 = 0;
                    i = 0;
                    for (int i3 = 0; i3 < length2; i3++) {
                        c = editable.charAt(i3);
                        if (c != '-') {
                            switch (c) {
                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9':
                                    // E.g. 1234567 records indexes 3 and 5; inserting at 3 then at
                                    // 5+1 gives 123-45-67.
                                    if (i == 3 || i == 5) {
                                        iArr[i2] = i3;
                                        i2++;
                                    }
                                    i++;
                                    break;
                                default:
                                    editable.replace(0, length2, subSequence);
                                    return;
                            }
                        }
                    }
                    for (i = 0; i < i2; i++) {
                        int i4 = iArr[i] + i;
                        editable.replace(i4, i4, "-");
                    }
                    for (length2 = editable.length(); length2 > 0; length2--) {
                        c = editable.charAt(length2 - 1);
                        if (c != '-') {
                            break;
                        }
                        editable.delete(length2 - 1, length2);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (formatType) {
            case line1: {
                // The deletes and applyFormat fire this watcher again on the same thread; the lock
                // is reentrant, so it is the editing flag that makes those nested calls return at
                // once.
                synchronized (this) {
                    if (!editing) {
                        editing = true;
                        // E.g. 12345-678 with the cursor after the hyphen: backspace removes the
                        // hyphen at 5, this deletes index 4 to leave 1234678, and applyFormat
                        // turns that into 12346-78.
                        if (deletingHyphen && cursorPos > 0) {
                            if (cursorAfterHyphen) {
                                // The bounds checks skip the extra delete when the text has become
                                // too short.
                                if (cursorPos - 1 < editable.length())
                                    editable.delete(cursorPos - 1, cursorPos);
                            } else {
                                if (cursorPos < editable.length())
                                    editable.delete(cursorPos, cursorPos + 1);
                            }
                        }
                        applyFormat(editable);
                        editing = false;
                    }
                }
                return;
            }
            // Same handling as type 0; only applyFormat differs by type.
            default:
                synchronized (this) {
                    if (!editing) {
                        editing = true;
                        if (deletingHyphen && cursorPos > 0) {
                            if (cursorAfterHyphen) {
                                if (cursorPos - 1 < editable.length())
                                    editable.delete(cursorPos - 1, cursorPos);
                            } else {
                                if (cursorPos < editable.length())
                                    editable.delete(cursorPos, cursorPos + 1);
                            }
                        }
                        applyFormat(editable);
                        editing = false;
                    }
                }
                return;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (formatType) {
            case line1: {
                if (!editing) {
                    // Only a one-character deletion with no selection is recorded; s is the text
                    // before the change, so charAt(start) is the character about to go.
                    int selStart = Selection.getSelectionStart(s);
                    int selEnd = Selection.getSelectionEnd(s);
                    if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selStart == selEnd) {
                        deletingHyphen = true;
                        cursorPos = start;
                        cursorAfterHyphen = selStart == start + 1;
                    } else {
                        deletingHyphen = false;
                    }
                }
                return;
            }
            default:
                if (!editing) {
                    int selStart = Selection.getSelectionStart(s);
                    int selEnd = Selection.getSelectionEnd(s);
                    // Same test as type 0; any other edit clears deletingHyphen so
                    // afterTextChanged does no extra delete.
                    if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selStart == selEnd) {
                        deletingHyphen = true;
                        cursorPos = start;
                        cursorAfterHyphen = selStart == start + 1;
                    } else {
                        deletingHyphen = false;
                    }
                }
                return;
        }
    }

    /**
     * All work happens in the before and after callbacks.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
