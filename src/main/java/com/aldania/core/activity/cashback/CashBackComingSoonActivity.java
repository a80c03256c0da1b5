/*
 * Shows a static cash-back "coming soon" screen: it inflates its layout and sets a done-style
 * title bar header, and does nothing else.
 */
package com.aldania.core.activity.cashback;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class CashBackComingSoonActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_back_coming_soon);
        titleBar.setDoneHeaderResOptions(R.string.cash_back_coming_soon_titlebar_title, false, true);
    }
}
