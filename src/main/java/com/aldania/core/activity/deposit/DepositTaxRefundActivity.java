/*
 * Shows tax refund deposit information with several routes out. A tap on find_here opens
 * DepositSetupInstructionsActivity in mode 1 to display the account numbers. A link in the
 * file-return bullet opens SettingsAlertsActivity. The rules handler opens WebViewActivity, and
 * the video handler passes a URL to engineKeyFactory.c. A remote feature flag swaps in the promo
 * header and reveals the promo layout, and event names go to ei.H on display and on the video tap.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.settings.SettingsAlertsActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.service.CoreServices;

public class DepositTaxRefundActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_tax_refund);

        TextView textAccountNumber = findViewById(R.id.find_here);
        textAccountNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DepositTaxRefundActivity.this, DepositSetupInstructionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Mode 1 selects the direct-deposit layout and starts the ACH load there, so the
                // numbers appear after loading.
                intent.putExtra("DepositInstructions", 1);
                startActivity(intent);
            }
        });


        TextView layoutFileReturn = findViewById(R.id.file_return_bullet2_text);
        final GDSpannableStringBuilder strFileReturn = new GDSpannableStringBuilder();
        // The array needs at least two elements: element 0 becomes the tappable span that opens
        // alert settings, and element 1 follows as plain text.
        final String[] lines = getResources().getStringArray(R.array.deposit_tax_refund_account_alerts_arr);
        strFileReturn.appendStyled(
                lines[0],
                new ClickableForegroundColorSpan(
                        getResources().getColor(R.color.primary_color),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DepositTaxRefundActivity.this, SettingsAlertsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        },
                        false
                )
        );
        strFileReturn.appendText(lines[1]);
        layoutFileReturn.setMovementMethod(LinkMovementMethod.getInstance());
        layoutFileReturn.setText(strFileReturn);

        titleBar.setTitle(R.string.tax_refund_title);

        ei.H("depositTaxRefund.state.shown",null);

        // Without the flag the header keeps its layout text and the promo layout keeps its layout
        // visibility.
        if(RemoteConfigFeature.isFeatureEnabled(7)) {
            ((TextView) findViewById(R.id.deposit_tax_refund_header)).setText(getString(R.string.deposit_tax_refund_heading_promo));
            findViewById(R.id.deposit_tax_refund_promo_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the rules page inside WebViewActivity, passing false for
     * webview_redirect_external_browser together with the ad_rules_url string.
     */
    public void gotoRules(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", getString(R.string.ad_rules_url));
        startActivity(intent);
    }

    public void onStartHowToVideo(View view) {
        ei.H("depositTaxRefund.action.howToVideoTap",null);
        CoreServices.instance.engineKeyFactory.c(getString(R.string.deposit_tax_refund_how_to_video_url));
    }
}
