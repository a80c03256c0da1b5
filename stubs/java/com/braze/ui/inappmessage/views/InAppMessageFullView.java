// Stand-in for Braze's full screen message view (com.braze.ui.inappmessage.views.InAppMessageFullView):
// its margin lambda lays the message view out again.
package com.braze.ui.inappmessage.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class InAppMessageFullView extends FrameLayout {
    public InAppMessageFullView(Context context) {
        super(context);
    }

    public static void resetMessageMargins$lambda_2$lambda_1(InAppMessageFullView view, View messageView, View child) {
        messageView.requestLayout();
    }
}
