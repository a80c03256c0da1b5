/*
 * Fills the deflection dialog with one row for each channel the call's deflection offers, always
 * in the order email, scheduled call, phone, voicemail. A pick is turned into a callback to the
 * view. Every method first checks that the view is still added to an activity, so a call that
 * arrives after the dialog has gone does nothing.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.model.CallDeflection;

/**
 * Shows the ways out of the wait that the call offers; picking one hands it to the call screen,
 * staying on hold just closes the dialog.
 */
public class CallDeflectionPresenterImpl implements CallDeflectionPresenter {
    public final Context context;
    public final int menuId;
    @Nullable
    public final CallDeflection deflections;
    public final CallDeflectionView view;

    public CallDeflectionPresenterImpl(Context context, int menuId, @Nullable CallDeflection deflections,
                                       CallDeflectionView view) {
        this.context = context;
        this.menuId = menuId;
        this.deflections = deflections;
        this.view = view;
    }

    @Override
    public void start() {
        // With no deflections, the dialog shows no rows at all.
        if (deflections == null || !view.isAddedToActivity()) {
            return;
        }
        if (deflections.email) {
            view.showChannel(R.id.channel_email, context.getString(R.string.ujet_channel_email), null, DeflectionType.Email);
        }
        if (deflections.scheduledCall) {
            view.showChannel(R.id.channel_scheduled_call, context.getString(R.string.ujet_schedule_time_title), null,
                    DeflectionType.ScheduledCall);
        }
        // Only the phone row gets a description, and that description is the number to call.
        if (deflections.phoneNumber != null) {
            view.showChannel(R.id.channel_phone, context.getString(R.string.ujet_channel_phone), deflections.phoneNumber,
                    DeflectionType.PhoneCall);
        }
        if (deflections.voicemail) {
            view.showChannel(R.id.channel_voicemail, context.getString(R.string.ujet_incall_voicemail), null,
                    DeflectionType.Voicemail);
        }
    }

    @Override
    public void close() {
        if (view.isAddedToActivity()) {
            view.closeDialog();
        }
    }

    @Override
    public void selectDeflection(DeflectionType deflectionType) {
        if (!view.isAddedToActivity()) {
            return;
        }
        // StayOnHold skips the callback. Every other pick is reported, and the dialog closes in
        // every case.
        if (deflectionType != DeflectionType.StayOnHold) {
            // The third value is the phone number only for PhoneCall, and null otherwise. For
            // example, Email passes null.
            view.onDeflectionSelected(menuId, deflectionType,
                    deflectionType == DeflectionType.PhoneCall && deflections != null ? deflections.phoneNumber : null);
        }
        view.closeDialog();
    }
}
