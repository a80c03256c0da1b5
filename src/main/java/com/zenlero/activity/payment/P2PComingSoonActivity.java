/*
 * Shows a static placeholder screen whose title bar announces that peer-to-peer payments are
 * coming soon.
 */
package com.zenlero.activity.payment;

import android.os.Bundle;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;

/**
 * P2p payment coming soon.
 */
public class P2PComingSoonActivity extends BaseActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_p2p_coming_soon);

        titleBar.setTitle(StringRes.p2p_coming_soon_titlebar_title,
                false, true);
    }
}
