/*
 * Displays static direct-deposit information, opened from the Learn more button of
 * DepositSetupInstructionsActivity, with a Done button in the title bar that finishes it.
 */
package com.aldania.core.activity.deposit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class DirectDepositInfoActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_direct_deposit_info);

        titleBar.setTitleAndRightText(R.string.direct_deposit_info_title, R.string.done);
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
