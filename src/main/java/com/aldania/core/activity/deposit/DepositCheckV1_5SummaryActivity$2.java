package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.WebViewActivity;

/**
 * Opens the check deposit FAQ in the in-app web view, not an external browser.
 */
public class DepositCheckV1_5SummaryActivity$2 implements View.OnClickListener {
    public final DepositCheckV1_5SummaryActivity activity;

    public DepositCheckV1_5SummaryActivity$2(DepositCheckV1_5SummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        // False keeps the FAQ page inside the app.
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", this.activity.getString(R.string.mrdc_faq_url));
        this.activity.startActivity(intent);
    }
}
