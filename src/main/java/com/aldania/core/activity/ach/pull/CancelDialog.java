/*
 * Builds the vertical two-button dialog without a title: create makes the dialog and lets
 * GDVerticalButtonBaseDialog.populate fill icon, message and both button labels.
 */
package com.aldania.core.activity.ach.pull;

import android.content.Context;

import com.aldania.core.extension.dialog.GDVerticalButtonBaseDialog;

/**
 * The vertical two-button dialog the bank transfer screens use to confirm or report a
 * cancellation. create fills it without a title; the caller wires the buttons and shows it.
 */
public class CancelDialog extends GDVerticalButtonBaseDialog
{
    public CancelDialog(Context context)
    {
        super(context);
    }

    public static CancelDialog create(Context context, int iconResource, String content, String positiveButtonText, String negativeButtonText)
    {
        CancelDialog dialog = new CancelDialog(context);
        // The empty string blanks the title; the other values go to populate unchanged.
        GDVerticalButtonBaseDialog.populate(dialog, iconResource, "", content, positiveButtonText, negativeButtonText);
        return dialog;
    }
}
