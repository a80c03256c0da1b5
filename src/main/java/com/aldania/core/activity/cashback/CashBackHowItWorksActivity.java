/*
 * Shows the cash back program's how-it-works details by filling two text views from the cached
 * reward info and adding a title bar button that closes the screen. When nothing is cached, it
 * falls back to 12 for the required count and "75" for the maximum reward, so the screen still
 * renders without making any request.
 */
package com.aldania.core.activity.cashback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GetRewardInfoResponse;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;

public class CashBackHowItWorksActivity extends BaseActivity {

    /**
     * Set up views
     *
     * @param savedInstanceState Saved instance state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_back_how_it_works);

        // Reads only what is already cached and makes no request, so a null here selects the
        // fallbacks below.
        GetRewardInfoResponse rewardInfo = GetRewardInfoPacket.cache.get();

        int requiredMmfCount    = rewardInfo == null
                ? 12
                : rewardInfo.RequiredMmfCount;
        String maxRewardAmount  = rewardInfo == null
                ? "75"
                : rewardInfo.MaxRewardAmount.toString();

        // display max reward amount if available
        TextView productDetails1 = findViewById(R.id.txt_cash_back_rewards_program_details1);
        // The outer format string receives three arguments in this order: the opening text, the
        // amount and the closing text.
        productDetails1.setText(getString(R.string.cash_back_rewards_program_details1_max,
                getString(R.string.cash_back_rewards_program_details1),
                maxRewardAmount,
                getString(R.string.cash_back_rewards_program_details1_end)));

        TextView programTxt4 = findViewById(R.id.txt_ur_info_4);
        programTxt4.setText(getString(R.string.unlimited_cash_back_rewards_program_details_txt4, requiredMmfCount));

        titleBar.setTitleAndRightText(R.string.unlimited_cash_back_rewards_program_details_txt0,
                R.string.done);
        // The right-hand title bar button only finishes this activity.
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
