/*
 * Shows the login ad without a title bar. On creation it passes a shown key and an "Ad Type" pair,
 * read from the ad_type string resource, to ei.H. The close button is the only exit: it passes a
 * closed key to ei.H and finishes back to whatever started it.
 */
package com.aldania.core.activity.advertisement;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

/**
 * Full-screen ad the dashboard shows after login while the login ad counter stands at 0 and the
 * ad's date window is open. Closing it returns to the dashboard.
 */
public class LoginAdvertisementActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_advertisement);
        ei.H("loginAd.state.shown", ei.t("Ad Type", getString(R.string.ad_type)));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ei.H("loginAd.action.closed", null);
                finish();
            }
        });
    }
}
