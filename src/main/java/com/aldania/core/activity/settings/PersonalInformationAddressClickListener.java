/*
 * Opens GARegistrationAddressActivity with the settings address title, prefilled from the current
 * residential address, and asks it to validate the address and verify the password. The edited
 * fields come back to SettingsPersonalInformationActivity.onActivityResult.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.ga.registration.GARegistrationAddressActivity;

public class PersonalInformationAddressClickListener implements View.OnClickListener {
    public final SettingsPersonalInformationActivity activity;
    
    public PersonalInformationAddressClickListener(final SettingsPersonalInformationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.activity, GARegistrationAddressActivity.class);
        // The title goes in as an int resource id, not as resolved text.
        intent.putExtra("address_screen_title", R.string.settings_address_title);
        // With no address on file, no field extras are sent, so the editor starts with empty
        // fields.
        if (this.activity.address != null) {
            intent.putExtra("address_street", this.activity.address.LineOne);
            intent.putExtra("address_street_2", this.activity.address.LineTwo);
            intent.putExtra("address_city", this.activity.address.City);
            intent.putExtra("address_state", this.activity.address.State);
            intent.putExtra("address_zip", this.activity.address.Zip);
        }
        intent.putExtra("address_validate", true);
        intent.putExtra("password_verification", true);
        // onActivityResult only sends an update when it gets request code 1 together with
        // RESULT_OK.
        this.activity.startActivityForResult(intent, 1);
    }
}
