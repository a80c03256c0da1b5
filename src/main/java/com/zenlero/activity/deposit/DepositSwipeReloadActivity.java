/*
 * Shows the cash deposit screen and opens the store-location map from it. onFindStoreLocations
 * starts the map activity with the place type set to "ATMLocations".
 */
package com.zenlero.activity.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.map2.PlaceMap2Activity;

public class DepositSwipeReloadActivity extends BaseActivity
{
    // **************************************
    // Methods
    // **************************************
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.activity_deposit_swipe_reload);

        titleBar.configure(StringRes.cash_deposit, false, true);
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is not used.
     */
    public void onFindStoreLocations(View v)
    {
        Intent intent = new Intent(this, PlaceMap2Activity.class);
        intent.putExtra("com.zenlero.zenlero.place.type", "ATMLocations");
        // With CLEAR_TOP, a map activity already in the task is reused and everything above it is
        // closed, rather than another copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
