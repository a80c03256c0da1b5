/*
 * Shows the paper-checks preview layout as a screen with the window title removed and a done-style
 * header titled paper checks.
 */
package com.aldania.core.activity.payment.paperchecks;

import android.os.Bundle;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class PaperChecksPreviewActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paper_checks_preview);
        titleBar.setDoneHeaderResOptions(R.string.paper_checks, false, true);
    }

}
