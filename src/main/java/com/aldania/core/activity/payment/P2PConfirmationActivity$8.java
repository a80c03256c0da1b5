package com.aldania.core.activity.payment;

import com.aldania.core.extension.LptProgressDialog;

/**
 * Timeout listener of the sending progress dialog: holds the activity and the message id that
 * P2PConfirmationActivity.onProgressTimeout shows when sending takes too long.
 */
public class P2PConfirmationActivity$8 implements LptProgressDialog.OnTimeoutListener {

    public final P2PConfirmationActivity activity;
    public final int payload;

    public P2PConfirmationActivity$8(P2PConfirmationActivity activity, int payload) {
        this.activity = activity;
        this.payload = payload;
    }
}
