package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * Full-page error shown when a service the flow depends on fails (W9 eligibility, tax
 * withholding, refer a friend). Its one button leads back to the dashboard.
 */
public class CommonErrorMessagePageActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_error_message_page);
        findViewById(R.id.btn_common_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(createClearTopIntent(DashboardActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        startActivity(createClearTopIntent(DashboardActivity.class));
        finish();
    }
}
