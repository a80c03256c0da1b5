package com.zenlero.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

/**
 * Static preview screen for paper checks with a fixed layout.
 */
public class PaperChecksPreviewActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_paper_checks_preview);
        titleBar.setTitle(StringRes.paper_checks, false, true);
    }

}
