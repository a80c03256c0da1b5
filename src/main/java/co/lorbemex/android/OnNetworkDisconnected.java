/*
 * Sets up a run that clears the VoIP availability measurements and reports the check as finished
 * at once, with no network test.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/** Off Wi-Fi: no network test runs; the measurements stay unknown and the test is done. */
public class OnNetworkDisconnected implements Runnable {
    public final VoipAvailability availability;
    public final VoipAvailability.FinishedCallback callback;

    public OnNetworkDisconnected(VoipAvailability availability, VoipAvailability.FinishedCallback callback) {
        this.availability = availability;
        this.callback = callback;
        // The availability object keeps the same callback, so anything it reports later reaches
        // the same listener.
        availability.resultCallback = callback;
    }

    @Override
    public void run() {
        // The reset must come before onFinished so the listener reads cleared values.
        availability.reset();
        callback.onFinished();
    }
}
