/*
 * The deflection dialog as its presenter drives it: it shows channel rows, reports the pick, and
 * closes.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The call deflection dialog (other ways to reach support while the wait is long) as its presenter drives it. */
public interface CallDeflectionView {
    void finishCall();
    boolean isAddedToActivity();
    void showChannel(int menu, String title, String description, DeflectionType deflectionType);
    /**
     * The presenter passes the phone number here for a phone call, and null for any other pick.
     */
    void onDeflectionSelected(int menu, DeflectionType type, String callId);
    void closeDialog();
}
