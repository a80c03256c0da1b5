// Stand-in for Braze's in-app message view holder
// (com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper): adds the message view to the activity's
// content, removes it on close, and tells the app's listener of clicks.
package com.braze.ui.inappmessage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;

import com.braze.models.inappmessage.IInAppMessage;

public class DefaultInAppMessageViewWrapper implements IInAppMessageViewWrapper {
    public final View inAppMessageView;
    public final IInAppMessage inAppMessage;
    public ViewGroup parent;

    public DefaultInAppMessageViewWrapper(View inAppMessageView, IInAppMessage inAppMessage) {
        this.inAppMessageView = inAppMessageView;
        this.inAppMessage = inAppMessage;
    }

    public IInAppMessage getInAppMessage() {
        return inAppMessage;
    }

    public void open(Activity activity) {
        addInAppMessageViewToViewGroup((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void addInAppMessageViewToViewGroup(ViewGroup group) {
        if (group != null && inAppMessageView.getParent() == null) {
            parent = group;
            group.addView(inAppMessageView);
        }
    }

    public void close() {
        if (parent != null) {
            parent.removeView(inAppMessageView);
            parent = null;
        }
    }

    static void clicked(DefaultInAppMessageViewWrapper wrapper) {
        BrazeInAppMessageManager manager = BrazeInAppMessageManager.getInstance();
        if (manager.managerListener == null || !manager.managerListener.onInAppMessageClicked(wrapper.inAppMessage)) {
            // When the listener does not take the click, the message is only closed; Braze would
            // also run the message's click action.
            manager.hideCurrentlyDisplayingInAppMessage(true);
        }
    }

    public static void createClickListener$lambda_2(DefaultInAppMessageViewWrapper wrapper, View view) {
        clicked(wrapper);
    }

    public static void createButtonClickListener$lambda_4(DefaultInAppMessageViewWrapper wrapper, View view) {
        clicked(wrapper);
    }

    public static void addDismissRunnable$lambda_6() {
        BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(true);
    }

    /**
     * Insets pass through untouched and are not applied to the message view, whereas Braze adjusts
     * the view for them.
     */
    public static WindowInsetsCompat addInAppMessageViewToViewGroup$lambda_1(View messageView, DefaultInAppMessageViewWrapper wrapper, View view, WindowInsetsCompat insets) {
        return insets;
    }
}
