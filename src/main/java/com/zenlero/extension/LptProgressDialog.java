/*
 * An AlertDialog with a custom message view and an optional timeout. Messages set before the view
 * exists are kept as pending values and applied in onCreate. show schedules the timeout runnable
 * when timeoutMillis is set.
 */
package com.zenlero.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;

public final class LptProgressDialog extends AlertDialog {
    private CharSequence pendingMessage;
    /**
     * -1 means no resource message is pending.
     */
    private int pendingMessageRes = -1;
    private TextView messageView;
    /**
     * -1 disables the timeout; it only takes effect if set before show.
     */
    public long timeoutMillis = -1;
    public LptProgressDialog$OnTimeoutListener timeoutListener;

    public static LptProgressDialog showDialog(Context context,
                                               CharSequence message) {
        return showDialog(context, null, message, false, null);
    }

    public static LptProgressDialog showDialog(Context context,
                                               CharSequence title, CharSequence message, boolean cancelable) {
        return showDialog(context, title, message, cancelable, null);
    }

    public static LptProgressDialog showDialog(Context context,
                                               CharSequence title, CharSequence message, boolean cancelable,
                                               DialogInterface.OnCancelListener cancelListener) {
        LptProgressDialog dialog = new LptProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(false);
        // show runs here, before the caller can set timeoutMillis, so dialogs made by these
        // factories get no timeout.
        dialog.show();
        return dialog;
    }

    public LptProgressDialog(Context context) {
        super(context);
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        View view =
            LayoutInflater.from(getContext()).inflate(
                LayoutIds.lpt_progress_dialog, null);
        messageView = (TextView) view.findViewById(IdRes.message);
        // The custom view gets zero padding, and it is set before super.onCreate so AlertDialog
        // includes it when building its layout.
        setView(view, 0, 0, 0, 0);
        // A pending text message takes priority over a pending resource id.
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        } else if (pendingMessageRes != -1) {
            setMessageRes(pendingMessageRes);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    final protected void onStop() {
        super.onStop();
    }

    @Override
    final public void show() {
        super.show();
        if (timeoutMillis != -1) {
            // Handler() binds to the looper of the thread calling show, and the timeout runnable
            // runs there.
            new Handler().postDelayed(
                new LptProgressDialog$TimeoutRunnable(this),
                timeoutMillis);
        }
    }

    @Override
    final public void setMessage(CharSequence message) {
        // Before onCreate the view does not exist yet, so the text is stored and applied there.
        if (messageView != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    final public void setMessageRes(int strResId) {
        if (messageView != null) {
            messageView.setText(strResId);
        } else {
            pendingMessageRes = strResId;
        }
    }
}
