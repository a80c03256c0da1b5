/*
 * Timer task that, when it fires, clears the service's delayedReturnTimer and launches the in-app
 * IVR activity from the service.
 */
package co.lorbemex.android;

import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.service.UjetInAppIvrCallService;

/** Brings the in-app IVR call screen back once a smart action has been done elsewhere. */
public class DelayedReturnTask extends java.util.TimerTask {
    public final UjetInAppIvrCallService service;

    public DelayedReturnTask(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The timer field is cleared before the launch, so the service no longer holds a pending
        // return.
        service.delayedReturnTimer = null;
        UjetInAppIvrActivity.launch(service);
    }
}
