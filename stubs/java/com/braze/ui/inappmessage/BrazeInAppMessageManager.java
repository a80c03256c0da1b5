// Stand-in for Braze's in-app message manager (com.braze.ui.inappmessage.BrazeInAppMessageManager):
// holds the app's listeners, the resumed activity and a queue of messages, and shows them through
// their view wrappers; no messages arrive from any server.
package com.braze.ui.inappmessage;

import android.app.Activity;

import com.braze.events.InAppMessageEvent;
import com.braze.events.SdkDataWipeEvent;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;

import java.util.ArrayDeque;

public class BrazeInAppMessageManager {
    static final BrazeInAppMessageManager instance = new BrazeInAppMessageManager();

    public final ArrayDeque<IInAppMessage> queue = new ArrayDeque<>();
    public IInAppMessageManagerListener managerListener;
    public IHtmlInAppMessageActionListener htmlListener;
    public Activity activity;
    public IInAppMessageViewWrapper displayed;

    public static BrazeInAppMessageManager getInstance() {
        return instance;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        managerListener = listener;
    }

    public void setCustomHtmlInAppMessageActionListener(IHtmlInAppMessageActionListener listener) {
        htmlListener = listener;
    }

    public void registerInAppMessageManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterInAppMessageManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * The animate flag is ignored and the view is removed at once, whereas Braze animates the
     * message out when the flag is true.
     */
    public void hideCurrentlyDisplayingInAppMessage(boolean animate) {
        if (displayed != null) {
            IInAppMessageViewWrapper wrapper = displayed;
            displayed = null;
            wrapper.close();
            if (managerListener != null) {
                managerListener.afterInAppMessageViewClosed(wrapper.getInAppMessage());
            }
        }
    }

    public static void displayInAppMessage$lambda_7(IInAppMessageViewWrapper wrapper, BrazeInAppMessageManager manager, Activity activity) {
        manager.displayed = wrapper;
        wrapper.open(activity);
    }

    public static void ensureSubscribedToInAppMessageEvents$lambda_1(BrazeInAppMessageManager manager, SdkDataWipeEvent event) {
        manager.queue.clear();
        manager.hideCurrentlyDisplayingInAppMessage(false);
    }

    public static void createInAppMessageEventSubscriber$lambda_8(BrazeInAppMessageManager manager, InAppMessageEvent event) {
        IInAppMessage message = event.getInAppMessage();
        // The listener is asked when a message arrives, not just before it is shown as in Braze,
        // and DISPLAY_LATER is queued just like DISPLAY_NOW.
        if (manager.managerListener == null || manager.managerListener.beforeInAppMessageDisplayed(message) != InAppMessageOperation.DISCARD) {
            manager.queue.add(message);
        }
    }
}
