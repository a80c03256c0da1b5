package com.aldania.core.extension;

import android.view.View;

/**
 * Click handler that dismisses the dialog and then calls the optional listener.
 */
public class HoloDialog$4 implements View.OnClickListener {
    public final HoloDialog dialog;
    public final View.OnClickListener listener;

    public HoloDialog$4(HoloDialog paramDialog, View.OnClickListener paramOnClickListener) {
        this.dialog = paramDialog;
        this.listener = paramOnClickListener;
    }

    @Override
    public void onClick(View paramView) {
        this.dialog.dismiss();
        if (this.listener != null)
            this.listener.onClick(paramView);
    }
}
