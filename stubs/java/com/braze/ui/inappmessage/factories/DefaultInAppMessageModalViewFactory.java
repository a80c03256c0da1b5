// Stand-in for Braze's modal message factory: a tap outside the modal closes the message.
package com.braze.ui.inappmessage.factories;

import android.view.View;

import com.braze.ui.inappmessage.BrazeInAppMessageManager;

public class DefaultInAppMessageModalViewFactory {
    public static void createInAppMessageView$lambda_1(DefaultInAppMessageModalViewFactory factory, View view) {
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true);
    }
}
