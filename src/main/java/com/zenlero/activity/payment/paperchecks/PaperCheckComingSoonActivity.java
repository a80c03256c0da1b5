package com.zenlero.activity.payment.paperchecks;

import android.os.Bundle;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

/**
 * Placeholder screen showing only the paper checks title and a fixed layout.
 */
public class PaperCheckComingSoonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_paper_check_coming_soon);
        titleBar.setTitle(StringRes.paper_checks, false, true);
    }
}
