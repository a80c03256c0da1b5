/*
 * Timeout listener that P2PConfirmationActivity.buildDialog gives the sending progress dialog,
 * with the payment_send_timeout message id. It passes the activity and id to the superclass and
 * keeps its own copies in activity and messageId.
 */
package com.aldania.core.activity.payment;

import com.aldania.core.extension.LptProgressDialog;

public class P2PSendTimeoutListener extends P2PConfirmationActivity.ProgressTimeoutListener implements LptProgressDialog.OnTimeoutListener {

    public final P2PConfirmationActivity activity;
    public final int messageId;

    public P2PSendTimeoutListener(P2PConfirmationActivity activity, int messageId) {
        super(activity, messageId);
        this.activity = activity;
        this.messageId = messageId;
    }

}
