/*
 * Callback given the user's yes-or-no answer to a confirmation prompt.
 */
package chatlist;

/**
 * Told whether the user confirmed.
 */
public interface ConfirmListener {
    void onConfirm(boolean confirmed);
}
