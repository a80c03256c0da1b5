/*
 * Finishes a VoIP network test: it marks the availability as tested, logs its bandwidth and UDP
 * time, then tells the listener if one is set.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/** Marks the network test as done and tells the test's listener. */
public class VoipTestCallback implements VoipAvailability.FinishedCallback {
    public final VoipAvailability availability;

    public VoipTestCallback(VoipAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void onFinished() {
        // Set before the listener runs, so the listener already sees the test as done.
        VoipAvailability.setTested(availability, true);
        Logger.debug("VoIP test finished: bandwidth %.2f, UDP %.2f", availability.bandwidth, availability.udpElapsed);
        if (availability.listener != null) {
            availability.listener.onFinished();
        }
    }
}
