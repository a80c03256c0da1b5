package com.zenlero.extension;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Formats a ZIP code as five digits, a hyphen, then up to four more, keeping the cursor sensible.
 */
public final class ZipCodeFormattingTextWatcher implements TextWatcher {

    private boolean changing;

    // We have to track what the user does to adjust the cursor position.
    private boolean hyphenRemoved;
    /**
     * Position of the deleted hyphen, recorded in beforeTextChanged.
     */
    private int cursorPosition;
    /**
     * True when the cursor sat just after the deleted hyphen, so backspace was used.
     */
    private boolean cursorAfterHyphen;

    @Override
    public final synchronized void afterTextChanged(Editable editable) {
        // This method may be triggered by the code in here so we'll add a guard against recursion.
        if (changing)
            return;

        // Set before edits so the changes below do not re-enter this watcher.
        changing = true;

        /*
         * Fix the cursor if a hyphen was just removed.  Normally removing a hyphen will leave the
         * cursor where the hyphen is.  Instead, pretend that a different character was removed.
         * Make sure there is an actual character to remove.
         */
        if (hyphenRemoved && cursorPosition > 0) {
            if (cursorAfterHyphen) {
                // Bounds check because the text may be shorter after the deletion.
                if (cursorPosition - 1 < editable.length())
                    editable.delete(cursorPosition - 1, cursorPosition);
            } else {
                if (cursorPosition < editable.length())
                    editable.delete(cursorPosition, cursorPosition + 1);
            }
        }

        final int length = editable.length();
        // Formatting only applies to 6 to 10 characters; "12345-6789" is exactly 10.
        if (length > 5 && length <= 10) {
            /*
             * Make a copy of the original in case we find something that isn't a digit or a hyphen.
             */
            final CharSequence original = editable.subSequence(0, length);

            /*
             * Take out all of the hyphens.
             */
            {
                int i = 0;
                while (i < editable.length()) {
                    if (editable.charAt(i) == '-')
                        // Deletes this particular hyphen.
                        editable.delete(i, i + 1);
                    else
                        i++;
                }
            }

            /*
             * The string may be empty now, which is a valid state.
             */
            final int editableLength = editable.length();

            /*
             * Verify that all of the characters left are digits.  If not, restore the original.
             * Remember where a hyphen goes: in front of the sixth digit.
             */
            final int[] dashSpots = new int[3];
            int numDashes = 0, i = 0, totalDigits = 0;

            // Loop variables are reset here; the declarations above only initialise them.
            for (i = 0; i < editableLength; i++) {
            	 switch (editable.charAt(i))
                 {
                     case '0': // Number 0
                     case '1': // Number 1
                     case '2': // Number 2
                     case '3': // Number 3
                     case '4': // Number 4
                     case '5': // Number 5
                     case '6': // Number 6
                     case '7': // Number 7
                     case '8': // Number 8
                     case '9': // Number 9
                    	 // Only the sixth digit gets a hyphen recorded before it, so at most one
                    	 // dash is used.
                    	 if (totalDigits == 5)
                         {
                             dashSpots[numDashes++] = i;
                         }
                         totalDigits++;
                         break;
                      case '-':
                          break;
                     default:
                         // Pressed an un-accepted value
                         editable.replace(0, editableLength, original);
                         changing = false;
                         return;
                  }
            }
            /*
             * Add the dashes into the string.  Remember that all of the previous dashes were removed and the
             * string is shorter than it started, so only compensate for the dashes we have already inserted.
             */
            for (i = 0; i < numDashes; i++) {
                final int location = dashSpots[i];
                // Offsetting by i accounts for dashes already inserted in this pass.
                editable.replace(location + i, location + i, "-");
            }
            /*
             * Remove any hyphens at the very end.
             */
            for (i = editable.length(); i > 0; i--) {
                // Stops at the first non-hyphen from the end.
                if (editable.charAt(i - 1) == '-')
                    editable.delete(i - 1, i);
                else break;
            }
        }

        // Must reset on every exit path or the watcher stops formatting.
        changing = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This method may be triggered by the code in here so we'll add a guard against recursion.
        if (changing)
            return;

        /*
         * In case something gets deleted, tell if it is a hyphen.
         */
        final int selectStart = Selection.getSelectionStart(s);
        final int selectEnd = Selection.getSelectionEnd(s);
        // Only a single-character deletion of a hyphen with no selection counts; longer selections
        // are left alone.
        hyphenRemoved = s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selectStart == selectEnd;
        if (hyphenRemoved) {
            this.cursorPosition = start;
            // Cursor one past start means a backspace; otherwise a forward delete.
            cursorAfterHyphen = selectStart == start + 1;
        }
    }

    /*
     * We don't act in this method.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    public ZipCodeFormattingTextWatcher() {
	}

}
