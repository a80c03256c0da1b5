/*
 * Sets up a VoipAvailability check. The constructor installs the callback as the check's result
 * callback, and run fetches ICE tokens, then evaluates the page's network test script with the
 * same callback's onFinished.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

/** On Wi-Fi: fetches the ICE tokens, runs the page's bandwidth and UDP tests, then reports. */
public class OnNetworkConnected implements Runnable {
    public final VoipAvailability availability;
    public final VoipAvailability.FinishedCallback callback;

    public OnNetworkConnected(VoipAvailability availability, VoipAvailability.FinishedCallback callback) {
        this.availability = availability;
        this.callback = callback;
        // Setting this in the constructor puts the callback in place before run starts any
        // request.
        availability.resultCallback = callback;
    }

    @Override
    public void run() {
        availability.fetchIceTokens(() -> VoipAvailability.evaluateScript(availability,
                "window.runNetworkTest && window.runNetworkTest();", callback::onFinished));
    }
}
