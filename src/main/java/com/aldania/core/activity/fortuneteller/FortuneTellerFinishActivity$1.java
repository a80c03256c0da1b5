package com.aldania.core.activity.fortuneteller;

import android.view.View;

/**
 * Forwards the title bar's right button to the help page.
 */
public class FortuneTellerFinishActivity$1 implements View.OnClickListener
{
    public final FortuneTellerFinishActivity activity;

    public FortuneTellerFinishActivity$1(FortuneTellerFinishActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.onHelpClicked(view);
    }
}
