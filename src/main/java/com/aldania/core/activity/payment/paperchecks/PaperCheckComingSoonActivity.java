/*
 * A static screen that shows the paper-checks coming-soon layout under the paper checks title,
 * with no input or network calls.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class PaperCheckComingSoonActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_check_coming_soon);
        titleBar.setTitle(R.string.paper_checks);
    }
}
