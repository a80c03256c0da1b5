/*
 * Plain mutable holder of three UI flags, read through the delegate's isShadowShown,
 * isActionBarIntegrated and isSupportFloatView.
 */
package com.aldania.conversationsdk.base;

/**
 * UI options of the conversation: action bar integration, shadow and floating view support
 */
public class ConversationUIBuilder {
    private boolean shadowShown = false;
    private boolean actionBarIntegrated = false;
    /**
     * Defaults to true. Setting it to false and then passing the builder to setUiBuilder clears
     * the global floating view's application.
     */
    private boolean supportFloatView = true;

    public final boolean getShadowShown() {
        return shadowShown;
    }

    public final void setShadowShown(boolean shadowShown) {
        this.shadowShown = shadowShown;
    }

    public final boolean getActionBarIntegrated() {
        return actionBarIntegrated;
    }

    public final void setActionBarIntegrated(boolean actionBarIntegrated) {
        this.actionBarIntegrated = actionBarIntegrated;
    }

    public final boolean getSupportFloatView() {
        return supportFloatView;
    }

    public final void setSupportFloatView(boolean supportFloatView) {
        this.supportFloatView = supportFloatView;
    }
}
