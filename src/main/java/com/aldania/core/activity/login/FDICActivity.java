/*
 * Shows a full-screen, untitled notice whose text is the login FDIC string filled in with the bank
 * name from LptUtil, and closes itself when the close label is tapped.
 */
package com.aldania.core.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.util.LptUtil;

public class FDICActivity extends BaseActivity
{
    @Override
    public boolean requiresSession()
    {
        // No logged-in session is needed to open this screen.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove the default title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features must be requested before content is set, so the no-title request stays
        // above this call.
        setLayoutWithType(R.layout.activity_fdic, 4);

        findViewById(R.id.txt_close).setOnClickListener(new CloseClickListener(this));

        ((TextView)findViewById(R.id.tv_fdic)).setText(getString(R.string.login_fdic_text, LptUtil.getBankName()));
    }

    /**
     * Holds the activity explicitly in a static nested class and finishes it on click.
     */
    public static class CloseClickListener implements View.OnClickListener {

        public final FDICActivity activity;

        public CloseClickListener(FDICActivity referencedActivity) {
            super();
            activity = referencedActivity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
