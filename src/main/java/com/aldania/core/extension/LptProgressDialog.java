/*
 * Builds and shows a transparent progress dialog without a title bar. Its message text view only
 * exists after onCreate inflates the layout, so text set earlier is parked in pendingMessage or
 * pendingMessageRes and applied during onCreate, which show triggers. When timeoutMillis is set
 * before show runs, a TimeoutRunnable is posted that later notifies the listener and dismisses the
 * dialog if it is still showing.
 */
package com.aldania.core.extension;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.payment.P2PConfirmationActivity;

import java.lang.ref.WeakReference;

/**
 * Shows a progress modal dialog.
 *
 */
public class LptProgressDialog extends Dialog {
    /**
     * Null until onCreate inflates the layout, so the setters check it and fall back to the
     * pending fields.
     */
    public TextView messageView;
    public CharSequence pendingMessage;
    /**
     * -1 means no resource message is waiting.
     */
    public int pendingMessageRes = -1;
    public static LptProgressDialog showDialog(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable) {
        LptProgressDialog dialog = new LptProgressDialog(context);
        dialog.setTitle(title);
        // A freshly constructed dialog has not run onCreate yet, so this normally takes the
        // pending branch and the text is applied when show creates the view.
        if(dialog.messageView!=null)
            dialog.messageView.setText(message);
        else
            dialog.pendingMessage = message;
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // show runs inside this method, so setting timeoutMillis on the returned dialog afterwards
        // schedules nothing; the timeout is only checked in show.
        dialog.show();
        return dialog;
    }

    public LptProgressDialog(Context context) {
        super(context, R.style.NoTitleDialogStyle);
    }
    public void setMessage(@StringRes int resourceId) {
        if(messageView!=null)
            messageView.setText(resourceId);
        else
            pendingMessageRes = resourceId;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.lpt_progress_dialog, null);
        messageView = v.findViewById(com.appsflyer.R.id.message);
        setContentView(v);
        // A pending text message wins over a pending resource id; the resource is only used when
        // no text was parked.
        if(pendingMessage!=null) {
            if(messageView!=null) {
                messageView.setText(pendingMessage);
            }
            else
                pendingMessage = pendingMessage;
        }
        else
        {
            if(pendingMessageRes!= -1)
                this.setMessage(pendingMessageRes);
        }
        super.onCreate(savedInstanceState);
    }

    // TIMEOUT
    public long timeoutMillis= -1;
    public LptProgressDialog.OnTimeoutListener timeoutListener = null;

    @Override
    public void show() {
        super.show();
        if(timeoutMillis != -1) {
            // A Handler built this way binds to the calling thread's looper, so show must run on a
            // thread that has one, normally the main thread.
            Handler delayedHide = new Handler();
            delayedHide.postDelayed(new LptProgressDialog.TimeoutRunnable(this), timeoutMillis);
        }
    }

    public interface OnTimeoutListener {

    }

    public static class TimeoutRunnable implements Runnable {
        /**
         * Holding the dialog weakly keeps a pending timeout from keeping a discarded dialog in
         * memory; run does nothing if the dialog was collected or already dismissed.
         */
        public final WeakReference<LptProgressDialog> dialogRef;

        public TimeoutRunnable(LptProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            final LptProgressDialog dialog = dialogRef.get();
            if(dialog!= null && dialog.isShowing())
            {
                if(dialog.timeoutListener!=null) {
                    // Any listener assigned to timeoutListener has to be a
                    // P2PConfirmationActivity.ProgressTimeoutListener, because it is cast here and
                    // its activity and payload are handed to onProgressTimeout before the dialog
                    // is dismissed.
                    P2PConfirmationActivity.ProgressTimeoutListener listener = (P2PConfirmationActivity.ProgressTimeoutListener) dialog.timeoutListener;
                    P2PConfirmationActivity.onProgressTimeout(listener.activity, listener.payload);
                }
                dialog.dismiss();
            }
        }
    }
}
