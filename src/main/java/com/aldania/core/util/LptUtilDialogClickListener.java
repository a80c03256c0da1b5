/*
 * Passes the dialog straight to LptUtil$3, whose code does the click handling; this class adds no
 * behaviour.
 */
package com.aldania.core.util;

import com.aldania.core.extension.HoloDialog;

/**
 * Dismisses the dialog it was built with.
 */
public class LptUtilDialogClickListener extends LptUtil$3 {

    public LptUtilDialogClickListener(HoloDialog holoDialog) {
        super(holoDialog);
    }
}
