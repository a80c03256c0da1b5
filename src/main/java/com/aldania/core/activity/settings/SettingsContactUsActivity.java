package com.aldania.core.activity.settings;

import com.aldania.core.activity.help.ContactCustomerCareActivity;

/**
 * "Contact us" of the get-help screen: the customer care message form under the name its callers
 * use.
 */
public class SettingsContactUsActivity extends ContactCustomerCareActivity {
}
