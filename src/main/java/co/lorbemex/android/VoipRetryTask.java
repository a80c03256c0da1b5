/*
 * Times a GET to the ping endpoint and adds the result to the shared latency totals. A missing
 * client or a failed request adds nothing.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.util.VoipAvailability;

import java.io.IOException;

/** Measures one round trip to the support API and adds it to the latency samples. */
public class VoipRetryTask implements Runnable {
    public final VoipAvailability availability;

    public VoipRetryTask(VoipAvailability availability) {
        this.availability = availability;
    }

    @Override
    public void run() {
        ApiManager client = availability.client;
        if (client == null) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            client.apiClient.execute(new ApiRequest.Builder(client.context, "ping", HttpMethod.Get).build(), String.class);
        } catch (IOException e) {
            Logger.debug("Latency sample failed: %s", e.getMessage());
            return;
        }
        long elapsed = System.currentTimeMillis() - start;
        // Both totals change under the shared lock, so they stay in step. For example, samples of
        // 120 and 80 ms leave totalLatency at 200 and sampleCount at 2.
        synchronized (availability.lock) {
            availability.totalLatency += elapsed;
            availability.sampleCount++;
        }
    }
}
