package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.view.View;

/**
 * Sends the entered amount, in cents, to the reading screen, then closes this one.
 */
public class FortuneTellerAmountActivity$2 implements View.OnClickListener
{
    public final FortuneTellerAmountActivity activity;

    public FortuneTellerAmountActivity$2(FortuneTellerAmountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, FortuneTellerReadingFutureActivity.class);
        intent.putExtra("USPenny", activity.amountField.getPennies());
        // This value is FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(67108864);
        activity.startActivity(intent);
        activity.finish();
    }
}
