package com.aldania.core.activity.fortuneteller;

import android.view.View;

/**
 * Tapping the dog restarts the flow just like the Ask Again button.
 */
public class FortuneTellerFinishActivity$2 implements View.OnClickListener
{
    public final FortuneTellerFinishActivity activity;

    public FortuneTellerFinishActivity$2(FortuneTellerFinishActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onAskAgainClick(null);
    }
}
