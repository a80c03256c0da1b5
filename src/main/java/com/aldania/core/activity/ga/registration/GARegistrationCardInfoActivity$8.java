package com.aldania.core.activity.ga.registration;

import com.aldania.core.managers.RecaptchaManager;

/**
 * Token-check result handler for the card screen; it only passes each outcome on to the activity.
 */
public class GARegistrationCardInfoActivity$8 implements RecaptchaManager.ValidateTokenCallback
{
    public final GARegistrationCardInfoActivity activity;

    public GARegistrationCardInfoActivity$8(GARegistrationCardInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(final int errorDialog)
    {
        activity.dismissProgressDialog();
        activity.showAlertDialog(errorDialog);
    }

    @Override
    public void onCancel()
    {
        // On cancel a session is started again instead of validating the card.
        activity.initSession(1);
    }

    @Override
    public void onSuccess()
    {
        activity.validateCardInfo();
    }
}
