/*
 * Estimates whether the network can carry a VoIP call, using a hidden zero-size WebView that loads
 * a bundled test page and reports back through a JavaScript interface named "ujetAndroid".
 * runWhenReady creates and loads that page once, sets window.udp_timeout when it finishes and then
 * runs the given action. fetchIceTokens posts to "calls/ice_tokens" and injects the token for
 * IceProvider.Twilio as window.publicTurn before running its action. Results land in bandwidth and
 * udpElapsed, where -1 means not measured, and isEligible scales its limits by a threshold; reset
 * restores the unmeasured state. evaluateScript does nothing until runWhenReady has created the
 * WebView.
 */
package co.lorbemex.android.clean.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.EvaluateCallback;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.IceProvider;
import co.lorbemex.android.IceToken;
import co.lorbemex.android.JsonConverter;
import co.lorbemex.android.JsonConverterImpl;
import co.lorbemex.android.Logger;
import co.lorbemex.android.TaskCallbackWrapper;
import co.lorbemex.android.TokenRequestBody;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.common.TaskCallback;

import java.util.Locale;
import java.util.concurrent.Executor;

public class VoipAvailability {

    public interface FinishedCallback {
        void onFinished();
    }

    /**
     * Registered with the page in runWhenReady; the page script calls its methods on a WebView
     * thread, not the main thread.
     */
    @NonNull
    public final Object jsInterface = new TwilioNetworkTestJsInterface();
    /**
     * Guards sampleCount and totalLatency in reset and isEligible.
     */
    public final Object lock = new Object();

    // UI related members
    @Nullable
    public Activity activity;
    @Nullable
    public WebView webView;

    // Network related members
    @Nullable
    public ApiManager client;
    @Nullable
    public Executor executor;
    public boolean tested;
    /**
     * Reset to -1, meaning not measured; isEligible skips any negative value.
     */
    public double bandwidth;
    public double udpElapsed;
    public double totalLatency;
    public int sampleCount;

    public FinishedCallback listener;
    @Nullable
    public FinishedCallback resultCallback;

    public class TwilioNetworkTestJsInterface {

        @Keep
        @JavascriptInterface
        public void onBandwidthTested(String fromNumber, final String value, String errorText) {
            // A non-empty errorText other than the literal "undefined" marks a failure and the
            // value is ignored; otherwise "12.5" sets bandwidth to 12.5, while an unparseable
            // value is only logged and the old value stays.
            if (!TextUtils.isEmpty(errorText) && !"undefined".equals(errorText)) {
                Logger.warn("Failed to test the bandwidth by %s", errorText);
            } else {
                try {
                    bandwidth = Double.parseDouble(value);
                    Logger.debug("Bandwidth: %.2f", bandwidth);
                } catch (NumberFormatException e) {
                    Logger.debug("Failed to test the bandwidth by %s, value: %s", e.getMessage(), value);
                }
            }
        }

        @Keep
        @JavascriptInterface
        public void onUdpConnectivityTested(String fromNumber, final String value, String errorText) {
            // Same rules as the bandwidth callback, applied to udpElapsed.
            if (!TextUtils.isEmpty(errorText) && !"undefined".equals(errorText)) {
                Logger.warn("Failed to test the UDP connection by %s", errorText);
            } else {
                try {
                    udpElapsed = Double.parseDouble(value);
                    Logger.debug("Elapsed time to establish UDP connection: %.2f", udpElapsed);
                } catch (NumberFormatException e) {
                    Logger.debug("Failed to test the UDP connection by %s, value: %s", e.getMessage(), value);
                }
            }
        }
    }

    public VoipAvailability(@NonNull final Activity activity,
                                     @NonNull final ApiManager client,
                                     @NonNull final Executor executor) {
        this.activity = activity;
        this.client = client;
        this.executor = executor;

        // A new instance starts in the unmeasured state.
        reset();
    }

    public final void fetchIceTokens(final Runnable runnable) {
        if (client == null) {
            return;
        }

        final IceProvider[] providers = {IceProvider.Twilio};
        TaskCallback<IceToken[]> callback = new TaskCallback<IceToken[]>() {
            @Override
            public void onTaskSuccess(IceToken[] result) {
                int length = result.length;

                String turnJson = null;
                // The first token whose voipProvider maps to IceProvider.Twilio wins; if none
                // matches, or the request fails, the runnable never runs.
                for (int i = 0; i < length; i++) {
                    IceToken iceToken = result[i];
                    if (IceProvider.Twilio == IceProvider.fromValue(iceToken.voipProvider)) {
                        turnJson = iceToken.token;
                        break;
                    }
                }

                if (turnJson != null) {
                    // Escape the JSON so it stays inside the single-quoted JS string
                    String escapedJson = turnJson.replace("\\", "\\\\").replace("'", "\\'");
                    evaluateScript(VoipAvailability.this,
                            String.format("window.publicTurn=JSON.parse('%s');", escapedJson),
                            runnable);
                } else {
                    Logger.debug("Couldn't get the ice token for Twilio");
                }
            }

            @Override
            public void onTaskFailure() {
                Logger.warn("Failed to get the token for ICE");
            }
        };
        // Posts the provider list, converted to JSON, and expects an IceToken array in response.
        ApiRequest.Builder builder = new ApiRequest.Builder(client.context, "calls/ice_tokens", HttpMethod.Post);
        JsonConverter jsonConverter = client.jsonConverter;
        TokenRequestBody body = new TokenRequestBody(providers);
        ApiRequest request = builder.body(((JsonConverterImpl) jsonConverter).toJson(body)).build();
        client.apiClient.enqueue(request, IceToken[].class, new TaskCallbackWrapper(callback));
    }

    public boolean isEligible(final double threshold) {
        // A threshold of 1 or more is never eligible. With 0.2, a measured bandwidth must be at
        // least 2, udpElapsed at most 0.8 × 15000 = 12000, and the average latency at most 8000.
        if (1.0 <= threshold) {
            return false;
        }

        if (0.0 <= bandwidth && bandwidth < 10 * threshold) {
            return false;
        }

        final int connTimeout = 15000;
        if (0.0 <= udpElapsed && (1.0 - threshold) * connTimeout < udpElapsed) {
            return false;
        }

        final int latencyTimeout = 10000;
        synchronized (lock) {
            // The sampleCount check avoids dividing by zero when no latency samples exist.
            if (sampleCount > 0 && (1.0 - threshold) * latencyTimeout < totalLatency / sampleCount) {
                return false;
            }
        }

        return true;
    }

    public void reset() {
        tested = false;
        bandwidth = -1;
        udpElapsed = -1;

        synchronized (lock) {
            sampleCount = 0;
            totalLatency = 0.0;
        }
    }

    // Loads the network test page once, then runs the given action
    public final void runWhenReady(@NonNull final Runnable runnable) {
        if (activity == null) {
            return;
        }

        // Once the page is loaded the action runs at once, with no reload and no new udp_timeout.
        if (webView != null) {
            runnable.run();
        } else {
            // With web views disabled it returns without running the action.
            if (ViewStyler.isWebViewDisabled(activity.getApplicationContext())) {
                Logger.warn("Web view is disabled");
                ViewStyler.handleWebViewDisabled(activity.getApplicationContext());
                return;
            }

            webView = new WebView(activity.getApplicationContext());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // The same 15000 that isEligible uses as its UDP limit is handed to the page,
                    // followed by the action.
                    final int connTimeout = 15000;
                    evaluateScript(VoipAvailability.this,
                            String.format(Locale.ENGLISH, "window.udp_timeout=%d", connTimeout),
                            runnable);
                }
            });
            // The interface is added before loadUrl, so it is injected into the page being loaded
            // and the script can call it.
            webView.addJavascriptInterface(jsInterface, "ujetAndroid");
            webView.loadUrl("file:///android_asset/twilio/twilio-network-test.html");
            // Zero-size layout params keep the WebView attached to the activity but not visible.
            activity.addContentView(webView, new ViewGroup.LayoutParams(0, 0));
        }
    }

    public static void evaluateScript(VoipAvailability voipAvailability,
                                      final String script,
                                      final Runnable runnable) {
        WebView webView = voipAvailability.webView;
        if (webView != null) {
            webView.evaluateJavascript(script, new EvaluateCallback(voipAvailability, script, runnable));
        }
    }

    /**
     * Returns the value it stored, so the call can be used inside an expression.
     */
    public static boolean setTested(VoipAvailability voipAvailability, boolean tested) {
        voipAvailability.tested = tested;
        return tested;
    }
}
