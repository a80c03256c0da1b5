/*
 * Shows a static placeholder screen for person-to-person payments; it only sets the layout and the
 * title bar text.
 */
package com.aldania.core.activity.payment;

import android.os.Bundle;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;

public class P2PComingSoonActivity extends BaseActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_p2p_coming_soon);
	    titleBar.setTitle(R.string.p2p_coming_soon_titlebar_title);
	}	
}
