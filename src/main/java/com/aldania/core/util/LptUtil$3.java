package com.aldania.core.util;

import com.aldania.core.extension.HoloDialog;

/**
 * Click handler that only dismisses the dialog it was built with (the same handler as
 * LptNetworkErrorMessage$3).
 */
public class LptUtil$3 extends LptNetworkErrorMessage$3 {

    public LptUtil$3(HoloDialog holoDialog) {
        super(holoDialog);
    }
}
