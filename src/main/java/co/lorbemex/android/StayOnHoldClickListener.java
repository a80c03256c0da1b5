/*
 * Tells the deflection dialog's presenter that the user chose to stay on hold; a tap while the
 * dialog has no presenter is ignored.
 */
package co.lorbemex.android;

import android.view.View;

import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;

/** Keeps waiting: the deflection dialog closes and the call goes on. */
public class StayOnHoldClickListener implements View.OnClickListener {
    public final CallDeflectionDialogFragment fragment;

    public StayOnHoldClickListener(CallDeflectionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.presenter != null) {
            fragment.presenter.selectDeflection(DeflectionType.StayOnHold);
        }
    }
}
