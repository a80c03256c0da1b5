/*
 * Shows the cash-deposit screen and offers two handlers: one opens the store map, and the other
 * passes the how-to video URL string to engineKeyFactory.c.
 */
package com.aldania.core.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.map2.PlaceMap2Activity;
import com.aldania.core.service.CoreServices;

public class DepositSwipeReloadActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_deposit_swipe_reload);

        titleBar.setTitle(R.string.cash_deposit);
    }

    /**
     * The View parameter matches the signature a layout onClick attribute requires; CLEAR_TOP
     * makes an existing PlaceMap2Activity in the task come forward, closing activities above it.
     */
    public void onFindStoreLocations(View view){
        Intent intent = new Intent(this,PlaceMap2Activity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onStartHowToVideo(View view){
        CoreServices.instance.engineKeyFactory.c(getString(R.string.mobile_web_cash_reload_how_to_video_url));
    }
}
