/*
 * Fills the prize savings explanation from the user data manager's prize savings data. It shows
 * the average daily balance formatted as money and an entries line built from the eligible and
 * maximum entry counts. The save button always finishes, and when the navigate-directly extra is
 * set it opens the vault first.
 */
package com.aldania.core.activity.deposit.vault;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.PrizeSavingsData;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

/**
 * How prize savings work: the user's average daily vault balance and the prize entries it earns.
 * Opened from the dashboard ("intent_extra_navigate_directly") or from the vault screen; "save
 * now" opens the vault transfer.
 */
public class PrizeSavingsInfoActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_savings_info);
        titleBar.setTitle(R.string.prize_savings_title);

        PrizeSavingsData data = CoreServices.getUserDataManager().getPrizeSavings();
        TextView balanceText = (TextView) findViewById(R.id.txt_prize_savings_avg_balance);
        TextView entriesText = (TextView) findViewById(R.id.txt_prize_savings_entries);
        // With no data, both texts keep the values from the layout.
        if (data != null) {
            // A null balance shows "0.00" without calling formatMoney.
            balanceText.setText(data.AvgDailyBalance != null ? LptUtil.formatMoney(data.AvgDailyBalance) : "0.00");
            entriesText.setText(getString(R.string.prize_savings_entries, data.EligibleEntries, data.MaxEntries));
        }
        View saveButton = findViewById(R.id.btn_prize_savings_save);
        // Reached from the vault itself, the user goes back there rather than opening it again.
        final boolean direct = getIntent().getBooleanExtra("intent_extra_navigate_directly", false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (direct) {
                    CoreServices.instance.navigator.openVault(PrizeSavingsInfoActivity.this, true, false, false, false);
                }
                // finish runs on both paths, so this page never stays under the vault.
                finish();
            }
        });
    }
}
