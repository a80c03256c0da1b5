package com.aldania.core.extension.dialog;

import android.view.View;

/**
 * Close button of a popup built by PopupWindowUtils: dismisses the popup.
 */
public final class PopupWindowUtils$4 implements View.OnClickListener {

    public final PopupWindowUtils popupUtils;

    public PopupWindowUtils$4(PopupWindowUtils popupUtils) {
        this.popupUtils = popupUtils;
    }

    @Override
    public void onClick(View view) {
        popupUtils.popupWindow.dismiss();
    }
}
