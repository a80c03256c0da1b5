// Stand-in for Braze's HTML message page listener
// (com.braze.ui.inappmessage.listeners.IWebViewClientStateListener).
package com.braze.ui.inappmessage.listeners;

public interface IWebViewClientStateListener {
    default void onPageFinished() {
    }

    default void onDismissed() {
    }
}
