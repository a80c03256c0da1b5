// Stand-in for Braze's modal message view (com.braze.ui.inappmessage.views.InAppMessageModalView): its
// margin lambda lays the view out again.
package com.braze.ui.inappmessage.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class InAppMessageModalView extends FrameLayout {
    public InAppMessageModalView(Context context) {
        super(context);
    }

    public static void resetMessageMargins$lambda_0(InAppMessageModalView view, View child) {
        child.requestLayout();
    }
}
