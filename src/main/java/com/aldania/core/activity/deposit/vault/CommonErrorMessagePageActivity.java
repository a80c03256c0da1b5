/*
 * Builds a full-page error from three intent extras. Both the button and Back send the user to the
 * dashboard, and each time this page finishes, so it is not left behind the dashboard.
 */
package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * Full-page error shown when a service the flow depends on fails (W9 eligibility, tax
 * withholding, refer a friend), with the title, message and image its caller puts (the generic
 * error message when it puts none). Its one button leads back to the dashboard.
 */
public class CommonErrorMessagePageActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_error_message_page);
        // Only the content falls back to the generic error message. A missing title leaves the
        // title empty, and a missing image reads as resource id 0.
        String content = getIntent().getStringExtra("intent_extra_error_message_content");
        ((TextView) findViewById(R.id.txt_common_error_title)).setText(getIntent().getStringExtra("intent_extra_error_message_title"));
        ((TextView) findViewById(R.id.txt_common_error_content)).setText(content != null ? content : getString(R.string.generic_error_msg));
        ((ImageView) findViewById(R.id.img_common_error)).setImageResource(getIntent().getIntExtra("intent_extra_error_message_image", 0));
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
        // Back takes the same path as the button instead of returning to the step that failed.
        startActivity(createClearTopIntent(DashboardActivity.class));
        finish();
    }
}
