/*
 * The picked photos dialog's operations: the list, closing, and the Send/Cancel and Add more
 * buttons.
 */
package co.lorbemex.android;

/** The picked photos dialog as its presenter drives it. */
public interface PhotoSelectedView {
    void showPhotoSourceDialog();
    void refreshList();
    void close();
    boolean isViewAttached();
    void setAddMoreEnabled(boolean enabled);
    /**
     * True shows Send, and false shows Cancel.
     */
    void setSendButtonMode(boolean sendMode);
}
