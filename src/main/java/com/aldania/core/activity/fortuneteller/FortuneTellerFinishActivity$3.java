package com.aldania.core.activity.fortuneteller;

/**
 * Removes the surface's placeholder background once the video is drawing.
 */
public class FortuneTellerFinishActivity$3 implements Runnable
{
    public final FortuneTellerFinishActivity activity;

    public FortuneTellerFinishActivity$3(FortuneTellerFinishActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
      activity.dogSurfaceView.setBackgroundResource(0);
    }
}
