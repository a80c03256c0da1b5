/*
 * What the text request presenter needs from its dialog; callers such as the send callback check
 * isViewAdded before touching widgets, because the view may be detached.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The text request dialog (the agent asks for some text) as its presenter drives it. */
public interface TextRequestView {
    void sendTextResult(String text);
    void cancelSmartAction();
    boolean isViewAdded();
    void showTextLimit(int characterCount, int limit);
    void hideTextLimitWarning();
    void setInputText(String text);
    void setSendEnabled(boolean enabled);
    void dismissView();
}
