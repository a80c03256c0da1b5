/*
 * Connects the three rows of the support screen to the screens they open; the FAQ and contact taps
 * each pass their event name to ei.H before starting their screen.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.help.ContactCustomerCareActivity;
import com.aldania.core.activity.help.SupportListViewActivity;

/**
 * Support hub of the settings: the help topics (FAQ web view), product support (chat and
 * contact), and a message to customer care.
 */
public class SettingsSupportActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_support);
        titleBar.setTitle(R.string.settings_option_support);

        findViewById(R.id.layout_support_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ei.H("support.action.faqTap", null);
                startActivity(new Intent(SettingsSupportActivity.this, SupportListViewActivity.class));
            }
        });
        findViewById(R.id.layout_support_get_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two rows, this one builds its intent with createClearTopIntent
                // instead of a plain Intent.
                startActivity(createClearTopIntent(SettingsGetHelpActivity.class));
            }
        });
        findViewById(R.id.layout_support_contact_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ei.H("support.action.contactTap", null);
                // Opens ContactCustomerCareActivity directly, the same class that
                // SettingsContactUsActivity extends.
                startActivity(new Intent(SettingsSupportActivity.this, ContactCustomerCareActivity.class));
            }
        });
    }
}
