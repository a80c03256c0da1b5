/*
 * A vertical-button dialog whose styleViews hook sets the content text's font and its 15 sp size,
 * and the colors of both buttons plus a bold positive button. The base constructor calls the hook
 * after binding the shared static views and before setting the content view.
 */
package com.aldania.core.extension.dialog;

import android.content.Context;
import android.util.TypedValue;

import com.greendot.walmart.prepaid.R;

public class LoginVerifyConfirmDialog extends GDVerticalButtonBaseDialog
{
    public LoginVerifyConfirmDialog(Context activity)
    {
        super(activity);
    }

    @Override
    public void styleViews()
    {
        // This runs inside super(), before any field of this subclass is assigned, and it touches
        // only the static views bound just before.
        contentView.applyFont(this.getContext(), "Roboto-Regular");
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        positiveButton.setTextColor(this.getContext().getResources().getColor(R.color.text_bright));
        positiveButton.setFontBold(this.getContext());
        negativeButton.setTextColor(this.getContext().getResources().getColor(R.color.text_bright));
    }
}
