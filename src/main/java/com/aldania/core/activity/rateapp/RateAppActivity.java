/*
 * Shows the rate-the-app prompt and stores the user's choice in the shared UserState that onCreate
 * fetches and each click handler uses. Declining or rating clears the show-prompt flag, while
 * choosing later only records the prompt date, and every choice closes the screen.
 */
package com.aldania.core.activity.rateapp;

import android.os.Bundle;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.UserState;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptTextView;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RateAppActivity extends BaseActivity
{
    public UserState userState;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutWithType(R.layout.activity_rate_app, 4);

        LptTextView titleText = findViewById(R.id.text_title);
        UpgradeFont.applyHeadingFont(this, titleText);
        LptTextView contentText = findViewById(R.id.text_content);
        UpgradeFont.applyBodyFont(this, contentText);
        LptButton noThanksBtn = (LptButton)findViewById(R.id.btn_no_thanks);
        UpgradeFont.applyBodyFont(this, noThanksBtn);
        LptButton laterBtn = (LptButton)findViewById(R.id.btn_later);
        UpgradeFont.applyBodyFont(this, laterBtn);
        LptButton rateBtn = (LptButton)findViewById(R.id.btn_rate_five_stars);
        UpgradeFont.applyHeadingFont(this, rateBtn);

        // The three click handlers use this field, and it stays null until this line runs.
        userState = CoreServices.getUserState();
    }

    public void onDeclineClick(View view)
    {
        userState.setIfNeedShowRatePrompt(false);
        finish();
    }

    public void onLaterClick(View view)
    {
        userState.setLastRatePromptDate();
        finish();
    }

    public void onRateClick(View view)
    {
        // This is the same flag change as declining, and it is made before the rating page is
        // opened from this activity and finish() closes it.
        userState.setIfNeedShowRatePrompt(false);
        LptUtil.openRateAppPage(this);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back navigation is ignored on this prompt.
        return;
    }
}
