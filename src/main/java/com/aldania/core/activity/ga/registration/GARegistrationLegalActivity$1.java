package com.aldania.core.activity.ga.registration;

import android.content.Intent;
import android.os.CountDownTimer;

import com.greendot.walmart.prepaid.R;

/**
 * Timeout callback: after the countdown, goes back to card info with a timeout message and resets
 * registration.
 */
public class GARegistrationLegalActivity$1 extends CountDownTimer {
    public final GARegistrationLegalActivity activity;
    
    public GARegistrationLegalActivity$1(final GARegistrationLegalActivity activity, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture,countDownInterval);
        this.activity=activity;
    }
    
    public void onFinish() {
        final Intent intent=new Intent(this.activity, GARegistrationCardInfoActivity.class);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(67108864);
        intent.putExtra("registration_timeout_intent_extra",this.activity.getString(R.string.registration_timeout_legal_agreement));
        this.activity.startActivity(intent);
        GARegistrationLegalActivity.exitRegistration(this.activity,true);
    }
    
    public void onTick(final long millisUntilFinished) {
    }
}
