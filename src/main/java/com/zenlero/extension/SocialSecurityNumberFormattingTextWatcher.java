/*
 * Formats digits into a three-two-four dashed pattern while the user edits. beforeTextChanged
 * notes whether the edit deletes a single dash and in which direction; afterTextChanged removes
 * the neighbouring digit, strips all dashes, and reinserts them by digit count if only digits
 * remain.
 */
package com.zenlero.extension;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public final class SocialSecurityNumberFormattingTextWatcher implements
		TextWatcher {
	private int cursorPosition;
	private boolean dashDeleted;
	private boolean backspacing;
	private boolean formatting;

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final synchronized void afterTextChanged(Editable editable) {
		// Edits below re-enter this method; the flag makes those nested calls return at once.
		if (formatting) {
			return;
		}
		formatting = true;

		// A deleted dash takes the digit next to it along
		if (dashDeleted && cursorPosition > 0) {
			// Backspace takes the digit before the dash: 123-45 with the cursor after the dash
			// becomes 1245, then 124-5.
			if (backspacing) {
				if (cursorPosition - 1 < editable.length()) {
					editable.delete(cursorPosition - 1, cursorPosition);
				}
			} else {
				if (cursorPosition < editable.length()) {
					editable.delete(cursorPosition, cursorPosition + 1);
				}
			}
		}

		int size = editable.length();
		// Length still counts dashes here: eleven is nine digits plus two dashes, and three
		// characters or fewer stay as typed.
		if ((size > 11) || (size <= 3)) {
			formatting = false;
			return;
		}

		CharSequence trimmedEditable = editable.subSequence(0, size);

		for (int j = 0; j < editable.length();) {
			if (editable.charAt(j) == '-') {
				editable.delete(j, j + 1);
			} else {
				++j;
			}
		}

		size = editable.length();
		int nonZeroStartPosition = 0;
		int k = 0;
		int[] dashPositions = new int[3];
		for (int j = 0; j < size; j++) {
			switch (editable.charAt(j)) {
			case '-':
				break;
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
				// Dashes go before the fourth and the sixth digit
				if (nonZeroStartPosition == 3 || nonZeroStartPosition == 5) {
					dashPositions[k++] = j;
				}
				++nonZeroStartPosition;
				break;
			// A non-digit writes trimmedEditable back over the text and skips dash insertion.
			default:
				editable.replace(0, size, trimmedEditable);
				formatting = false;
				return;
			}
		}
		// Each inserted dash shifts later positions by one: 123456789 records 3 and 5, inserts at
		// 3 and then 6, giving 123-45-6789.
		for (int dashCount = 0 ; dashCount < k; dashCount++) {
			int pos = dashPositions[dashCount]  + dashCount;
			editable.replace(pos, pos, "-");
		}

		int end = editable.length();
		while (end > 0 && editable.charAt(end - 1) == '-') {
			editable.delete(end - 1, end);
			end--;
		}

		formatting = false;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (formatting) {
			return;
		}

		int selStart = Selection.getSelectionStart(s);
		int selEnd = Selection.getSelectionEnd(s);

		if (s.length() > 1
				&& count == 1
				&& after == 0
				&& s.charAt(start) == '-'
				&& selStart == selEnd) {
			dashDeleted = true;
			cursorPosition = start;
			if (selStart == (start + 1)) {
				backspacing = true;
			} else {
				backspacing = false;
			}
		} else {
			dashDeleted = false;
		}
	}
}
