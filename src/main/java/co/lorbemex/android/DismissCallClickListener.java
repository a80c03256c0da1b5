/*
 * Declines the incoming call through the activity's presenter when the button is tapped; a tap
 * before the presenter is set does nothing.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity;

/** Decline button of the incoming call screen. */
public class DismissCallClickListener implements View.OnClickListener {
    public final UjetIncomingCallActivity activity;

    public DismissCallClickListener(UjetIncomingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.declineCall();
        }
    }
}
