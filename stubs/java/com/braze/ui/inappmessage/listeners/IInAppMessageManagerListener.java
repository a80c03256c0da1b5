// Stand-in for Braze's in-app message listener (com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener).
package com.braze.ui.inappmessage.listeners;

import android.view.View;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.support.BrazeFunctionNotImplemented;
import com.braze.ui.inappmessage.InAppMessageCloser;
import com.braze.ui.inappmessage.InAppMessageOperation;

import j0.b_2;

public interface IInAppMessageManagerListener {
    default InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return b_2.c(this, inAppMessage);
    }

    default void beforeInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {
        b_2.e(this, view, inAppMessage);
    }

    default void afterInAppMessageViewOpened(View view, IInAppMessage inAppMessage) {
        b_2.b(this, view, inAppMessage);
    }

    default void beforeInAppMessageViewClosed(View view, IInAppMessage inAppMessage) {
        b_2.d(this, view, inAppMessage);
    }

    default void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
        b_2.a(this, inAppMessage);
    }

    default boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser closer) throws BrazeFunctionNotImplemented {
        return b_2.i(this, inAppMessage, closer);
    }

    default boolean onInAppMessageClicked(IInAppMessage inAppMessage) {
        return false;
    }

    default boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser closer) throws BrazeFunctionNotImplemented {
        return b_2.g(this, inAppMessage, button, closer);
    }

    default boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button) {
        return false;
    }

    default void onInAppMessageDismissed(IInAppMessage inAppMessage) {
        b_2.j(this, inAppMessage);
    }
}
