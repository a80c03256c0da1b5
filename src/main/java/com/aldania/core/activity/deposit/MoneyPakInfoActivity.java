/*
 * Shows an information screen titled by moneypak_title with two click handlers, each passing a URL
 * string resource to engineKeyFactory.c and then an event name to ei.H.
 */
package com.aldania.core.activity.deposit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.service.CoreServices;

public class MoneyPakInfoActivity extends BaseActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_money_pak_info);

        titleBar.setTitle(R.string.moneypak_title);
    }

    /**
     * Both handlers take a View to fit the layout onClick signature; the event is passed only
     * after engineKeyFactory.c returns, so an exception there skips it.
     */
    public void onFindNearbyLocationsClick(View v) {
        CoreServices.instance.engineKeyFactory.c(getString(R.string.moneypak_find_nearby_locations_url));

        ei.H(
                "moneyPak.action.btnFindLocationsClicked", null);
    }

    public void onGoToRedeemClick(View v) {
        CoreServices.instance.engineKeyFactory.c(getString(R.string.moneypak_go_to_redeem_url));

        ei.H(
                "moneyPak.action.btnGoToRedeemClicked", null);
    }
}
