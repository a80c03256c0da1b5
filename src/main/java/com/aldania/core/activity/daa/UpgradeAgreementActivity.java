/*
 * Reads the agreement link from the extra keyed by PrepaidUpgradeActivity.EXTRA_AGREEMENT_URL and
 * loads it into a WebView under the agreement title. Clicks on the close button go to a
 * ClickRouter built with this activity.
 */
package com.aldania.core.activity.daa;

import android.os.Bundle;
import android.webkit.WebView;

import app.callbacks.ClickRouter;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

/**
 * Shows one upgrade agreement page from the link PrepaidUpgradeActivity passes; the close button
 * (ClickRouter) returns to the upgrade offer.
 */
public class UpgradeAgreementActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_agreement);
        titleBar.setTitle(R.string.prepaid_upgrade_agreement_title);
        WebView webView = findViewById(R.id.web_view);
        String url = getIntent().getStringExtra(PrepaidUpgradeActivity.EXTRA_AGREEMENT_URL);
        // A missing link leaves the page blank instead of calling loadUrl with null.
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(R.id.btn_close).setOnClickListener(new ClickRouter(this));
    }
}
