/*
 * Runnable that gives its view the focus and then asks the input method manager to show the soft
 * keyboard for it. Focus comes first because the keyboard is shown for the focused view, and
 * without the service no keyboard is requested.
 */
package com.aldania.core.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Gives the view the focus and opens the keyboard for it.
 */
public class LptUtil$5 implements Runnable {
    public final View view;

    public LptUtil$5(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
