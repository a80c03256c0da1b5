/*
 * Reformats a card-number EditText as the user types, using CreditCard.format with the watcher's
 * card type, and moves the cursor to match. beforeTextChanged records the pre-edit length in
 * lastLength. afterTextChanged compares that with the current length to tell growth from
 * shrinkage. The watcher must be attached to the same EditText it was built with.
 */
package com.aldania.core.util;

import android.text.Editable;
import android.widget.EditText;

import com.aldania.core.data.gdc.CreditCard;
import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.extension.AfterTextChangedWatcher;

public class CardNumberWatcher extends AfterTextChangedWatcher {
    public EditText editText;
    public ExternalCardTypeEnum cardType;
    public int lastLength = 0;

    public CardNumberWatcher(EditText editText, ExternalCardTypeEnum cardType) {
        this.editText = editText;
        this.cardType = cardType;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detaching first stops setText below from calling this watcher again. It is re-added
        // before the trailing delete, so that delete runs one more formatting pass.
        editText.removeTextChangedListener(this);

        int selectEnd = 0;
        int selectIx = 0;
        boolean move = false;
        String text = editText.getText().toString();
        //Not del
        if (editable.length() >= text.length()) {
            String digits = LptUtil.stripFormatting(text);
            int oldLen = text.length();
            selectIx = editText.getSelectionStart();
            String formatted = CreditCard.format(digits, cardType);
            editText.setText(formatted);

            //Cursor at the end
            if (selectIx == text.length()) {
                selectIx = formatted.length();
            }
            else if (lastLength < oldLen && text.charAt(selectIx) == ' ') {
                // Reached when the text grew since beforeTextChanged and the unformatted text has
                // a space at the cursor, so the cursor steps past it.
                selectIx++;
            }
            //have to move cursor because cursor at the space
            else if (lastLength > oldLen && formatted.charAt(selectIx) == ' ') {
                // The text shrank and the formatted result has a space at the cursor. The position
                // is remembered so the character before it can be deleted after reattaching.
                selectEnd = selectIx;
                move = true;
            }
            // Clamped to the trimmed length, so a shorter formatted string cannot put the cursor
            // out of range.
            editText.setSelection(Math.min(selectIx, editText.getText().toString().trim().length()));
        }
        editText.addTextChangedListener(this);

        //delete space in [del to selectEnd]
        if (move && selectEnd != 0) {
            // Removes the single character before selectEnd. Because the listener is attached
            // again, this edit is reformatted once more.
            editText.getText().delete(selectEnd - 1, selectEnd);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Pre-edit length, used by afterTextChanged to tell whether characters were added or
        // removed.
        lastLength = charSequence.length();
    }
}
