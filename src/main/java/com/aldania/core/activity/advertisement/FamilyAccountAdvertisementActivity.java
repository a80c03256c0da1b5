/*
 * Presents a screen without a title bar that has two exits. The close button just finishes. The
 * action button starts the family account submit screen and then finishes. Each button first
 * passes its own key string to ei.H. Both paths end in finish, so the caller regains control
 * whichever one the user picks.
 */
package com.aldania.core.activity.advertisement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.familyaccount.FamilyAccountSubmitActivity;

/**
 * Ad for family accounts, shown by the dashboard (for a result) to a user with no dependent
 * account. "Add an account" opens the family account form; either way the dashboard goes on with
 * its next prompt when this closes.
 */
public class FamilyAccountAdvertisementActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this call sits between
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_account_advertisement);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ei.H("familyAcct.action.adClosed", null);
                finish();
            }
        });
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ei.H("familyAcct.action.adTapped", null);
                startActivity(new Intent(FamilyAccountAdvertisementActivity.this, FamilyAccountSubmitActivity.class));
                finish();
            }
        });
    }
}
