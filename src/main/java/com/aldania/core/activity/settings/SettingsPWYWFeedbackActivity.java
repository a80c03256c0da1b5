/*
 * Shows a thank-you screen after the monthly fee changes. The wording depends on the
 * "pwyw_increase" extra sent by the fee screen, and a title-bar button closes it. It registers
 * with the account data manager while alive but does nothing with service events.
 */
package com.aldania.core.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.service.CoreServices;

public class SettingsPWYWFeedbackActivity extends BaseActivity
{
    /**
     * Flag whether the fee was increased
     */
    public boolean increased;

    public AccountDataManager accountDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwyw_feedback);

        // Defaults to false, so starting without the extra shows the non-increase wording.
        increased = getIntent().getBooleanExtra("pwyw_increase", false);

        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        // Paired with the removal in onDestroy; events arriving meanwhile reach the empty
        // onServiceEvent.
        accountDataManager.addListener(this);

        titleBar.setTitleAndRightText(R.string.settings_pwyw_we_work_for_tips, R.string.send_large);
        // The right title button only closes the screen.
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView txtWord = (TextView) findViewById(R.id.txt_word);
        // An increase gets the thanks text; an unchanged or lower fee gets the general feedback
        // text.
        if (increased)
        {
            txtWord.setText(R.string.settings_pwyw_feedback_text_thanks);
        } else
        {
            txtWord.setText(R.string.settings_pwyw_feedback_text);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the registration made in onCreate.
        accountDataManager.listeners.remove(this);
    }

    /**
     * Service events are deliberately ignored here.
     */
    @Override
    public void onServiceEvent(int category, int event, Object obj)
    {

    }
}
