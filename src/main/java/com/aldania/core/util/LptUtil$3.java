/*
 * Click listener that only dismisses its dialog. LptUtil's dismiss-listener factories return it,
 * and several named subclasses reuse it unchanged.
 */
package com.aldania.core.util;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

/**
 * Click handler that only dismisses the dialog it was built with.
 */
public class LptUtil$3 implements View.OnClickListener {
    public final HoloDialog dialog;

    public LptUtil$3(HoloDialog holoDialog) {
        this.dialog = holoDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
