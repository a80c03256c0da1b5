// Stand-in for the layout-change lambda of Braze's DefaultInAppMessageViewWrapper.open: once the
// parent is laid out, the message view is added to it.
package com.braze.ui.inappmessage;

import android.view.ViewGroup;

public final class DefaultInAppMessageViewWrapper$open$2 {
    private DefaultInAppMessageViewWrapper$open$2() {
    }

    public static void onLayoutChange$lambda_0(DefaultInAppMessageViewWrapper wrapper, ViewGroup parent) {
        wrapper.addInAppMessageViewToViewGroup(parent);
    }
}
