/*
 * A named subclass of LptUtil$3 that adds no behaviour: a click dismisses the dialog passed to the
 * constructor.
 */
package com.aldania.core.util;

import com.aldania.core.extension.HoloDialog;

/**
 * Dismisses the dialog it was built with.
 */
public class LptUtil$DialogDismissListener extends LptUtil$3 {

    public LptUtil$DialogDismissListener(HoloDialog holoDialog) {
        super(holoDialog);
    }
}
