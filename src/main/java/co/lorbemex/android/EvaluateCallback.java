/*
 * Receives the result of a script run in the network-test web view, logs the script with its
 * result, then runs the next step. The chain stops when next is null or the availability check's
 * webView has been cleared in the meantime.
 */
package co.lorbemex.android;

import android.webkit.ValueCallback;

import co.lorbemex.android.clean.util.VoipAvailability;

/** Runs the next step of the network test once the test page has run a script. */
public class EvaluateCallback implements ValueCallback<String> {
    public final VoipAvailability availability;
    public final String script;
    public final Runnable next;

    public EvaluateCallback(VoipAvailability availability, String script, Runnable next) {
        this.availability = availability;
        this.script = script;
        this.next = next;
    }

    @Override
    public void onReceiveValue(String value) {
        Logger.verbose("Evaluated %s: %s", script, value);
        if (availability.webView != null && next != null) {
            next.run();
        }
    }
}
