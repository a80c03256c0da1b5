/*
 * Click listener that forwards an accept-button tap to the incoming-call activity's presenter.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

/** Accept button of the incoming call screen. */
public class AcceptCallClickListener implements View.OnClickListener {
    public final UjetIncomingCallActivity activity;

    public AcceptCallClickListener(UjetIncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap before the presenter exists does nothing.
        if (activity.presenter != null) {
            activity.presenter.acceptCall();
        }
    }
}
