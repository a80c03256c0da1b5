/*
 * Dismisses a progress dialog when its timeout elapses, notifying its listener first; the weak
 * reference keeps the pending callback from holding the dialog in memory.
 */
package com.zenlero.extension;

import java.lang.ref.WeakReference;

final class LptProgressDialog$TimeoutRunnable implements Runnable {
    public LptProgressDialog$TimeoutRunnable(LptProgressDialog dialog) {
        dialogRef = new WeakReference<LptProgressDialog>(dialog);
    }

    private final WeakReference<LptProgressDialog> dialogRef;
    @Override
    final public void run() {
        LptProgressDialog dialog = dialogRef.get();
        // Nothing happens if the dialog was collected or already closed.
        if (dialog != null && dialog.isShowing()) {
            if (dialog.timeoutListener != null) {
                dialog.timeoutListener.onTimeout();
            }
            dialog.dismiss();
        }
    }
}
