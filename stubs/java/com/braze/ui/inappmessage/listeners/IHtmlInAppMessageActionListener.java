// Stand-in for Braze's HTML in-app message action listener
// (com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener).
package com.braze.ui.inappmessage.listeners;

import android.os.Bundle;

import com.braze.models.inappmessage.IInAppMessage;

import j0.a_2;

public interface IHtmlInAppMessageActionListener {
    default void onCloseClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        a_2.a(this, inAppMessage, url, queryBundle);
    }

    default boolean onNewsfeedClicked(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return a_2.c(this, inAppMessage, url, queryBundle);
    }

    default boolean onCustomEventFired(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return a_2.b(this, inAppMessage, url, queryBundle);
    }

    default boolean onOtherUrlAction(IInAppMessage inAppMessage, String url, Bundle queryBundle) {
        return false;
    }
}
