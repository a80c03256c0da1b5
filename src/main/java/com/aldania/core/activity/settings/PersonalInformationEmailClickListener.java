/*
 * Opens the email edit screen, seeded through "intent_extra_email" with the stored email. It
 * starts without a result because that screen goes on to the verify screen by itself.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

public class PersonalInformationEmailClickListener implements View.OnClickListener {
    public final SettingsPersonalInformationActivity activity;
    
    public PersonalInformationEmailClickListener(final SettingsPersonalInformationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, SettingsPersonalInformationEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_email", this.activity.emailString);
        this.activity.startActivity(intent);
    }
}
