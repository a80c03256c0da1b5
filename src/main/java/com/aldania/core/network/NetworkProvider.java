/*
 * Base for providers that send GdcPackets, plus the static plumbing around them. getInstance
 * lazily builds two HttpClientGdcProvider instances, one for the API URL and one for the secure
 * URL. sendWithRetries runs a packet with retries and one extra attempt on an invalid-timestamp
 * error. executeAsync drops duplicate POSTs using the shared lastPostUri, which is guarded by
 * lock. It then runs the send on the core executor, supplies a synthetic JSON error response when
 * none came back, and reports to the listener unless the packet was cancelled.
 */
package com.aldania.core.network;

import android.os.Process;

import app.config.LogMessageBuilder;

import com.flurry.sdk.ei;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.ErrorsFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.ResponseFields;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;

public abstract class NetworkProvider {
    public UserState userState;
    /**
     * The URI of the POST most recently dispatched by executeAsync. It is cleared when that POST
     * finishes or is rejected.
     */
    public String lastPostUri;
    public final Object lock = new Object();
    /**
     * Index 0 holds the API server provider and index 1 the secure server provider.
     */
    public static NetworkProvider[] providers;

    public static void sendWithRetries(NetworkProvider provider, GdcPacket gdcPacket) throws IOException {
        int triesDone = 0;
        Objects.requireNonNull(provider);
        // beforeExecute runs once per send, not once per try.
        gdcPacket.beforeExecute(provider);
        while (true) {
            int tryCount = triesDone + 1;
            if (tryCount <= 0) {
                return;
            }
            try {
                // With no network the packet is marked NETWORK_FAILURE and the method returns
                // without throwing or retrying.
                if (provider.userState.isNetworkAvailable()) {
                    provider.execute(gdcPacket);
                    // The timestamp retry sits inside the try, so an exception from it also counts
                    // as a failed try.
                    provider.retryOnInvalidTimestamp(gdcPacket);
                } else {
                    gdcPacket.responseCode = NetworkPacket.NETWORK_FAILURE;
                    gdcPacket.responseMessage = "There was a network error. Please check your connection and try again.";
                }
                return;
            } catch (Exception e) {
                Logging.log(LogMessageBuilder.begin("Error executing request '")
                        .append(gdcPacket.packetID).append("': ")
                        .append(e.getMessage()).toString());
                // With 3 tries allowed, failures on tries 1 and 2 loop again, and a failure on try
                // 3 throws. An allowance of 0 or 1 throws on the first failure.
                if (tryCount >= gdcPacket.getTotalTriesAllowed()) {
                    if (e instanceof SocketTimeoutException) {
                        gdcPacket.responseCode = NetworkPacket.TIMEOUT_FAILURE;
                    } else {
                        // This code replaces whatever responseCode execute had already set on the
                        // packet.
                        gdcPacket.responseCode = NetworkPacket.GENERAL_FAILURE;
                    }
                    if (e instanceof IOException) {
                        throw e;
                    } else {
                        // Exceptions that are not IOExceptions are wrapped, so callers only see
                        // IOException.
                        throw new IOException(LogMessageBuilder.begin("ERROR: ")
                                .append(e.getMessage()).toString());
                    }
                } else {
                    Logging.e(LogMessageBuilder.begin("Retrying request '")
                            .append(gdcPacket.packetID).append("', try count = ")
                            .append(tryCount).toString());
                    triesDone = tryCount;
                }
            }
        }
    }

    /**
     * @param userState
     *            - {@link UserState}
     * @param networkProviderId
     *            - pass 0 for the provider of the API server and 1 for the
     *            provider of the secure server
     */
    public static synchronized NetworkProvider getInstance(UserState userState, int networkProviderId) {
        // Both providers are built on the first call with that call's userState. Later calls
        // ignore their userState argument, and an ID other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException.
        if (providers == null) {
            int MAX_PROVIDER = 2;
            providers = new NetworkProvider[MAX_PROVIDER];
            for (int i = 0; i < MAX_PROVIDER; i++) {
                if (i != 1) {
                    providers[i] = new HttpClientGdcProvider(ServerConfig.getInstance().fields[0].apiUrl, userState);
                } else {
                    providers[i] = new HttpClientGdcProvider(ServerConfig.getInstance().fields[0].secureUrl, userState);
                }
            }
        }
        return providers[networkProviderId];
    }

    public abstract void execute(GdcPacket gdcPacket) throws IOException;

    /**
     * Builds a one-error GdcResponse and stores it as the packet's JSON response, serialized with
     * the SessionManager's Gson.
     */
    public final void setErrorResponse(GdcPacket gdcPacket) {
        GdcResponse gdcResponse = new GdcResponse();
        ResponseFields responseFields = new ResponseFields();
        gdcResponse.Response = responseFields;
        int code = 99999999;
        // HTTP_FAILURE carries the HTTP status, for example 503. TIMEOUT and NETWORK failures get
        // their own fixed codes and SUCCESS gets 0. GENERAL_FAILURE, VALID_CELL_SESSION_REQUIRED
        // and any other code keep 99999999.
        switch (gdcPacket.responseCode) {
            case NetworkPacket.HTTP_FAILURE:
                code = gdcPacket.getStatusCode();
                break;
            case NetworkPacket.TIMEOUT_FAILURE:
                code = 89999992;
                break;
            case NetworkPacket.NETWORK_FAILURE:
                code = 89999991;
                break;
            case NetworkPacket.SUCCESS:
                code = 0;
                responseFields.Detail = "Success";
                break;
        }
        gdcResponse.Response.Code = code;
        // The errors array always holds exactly one entry, built from the same code as
        // Response.Code.
        ErrorsFields errorsFields = new ErrorsFields(code);
        ErrorsFields[] errorsFieldsArr = new ErrorsFields[1];
        errorsFieldsArr[0] = errorsFields;
        gdcResponse.Errors = errorsFieldsArr;
        gdcPacket.setResponse(SessionManager.instance.gson.toJson(gdcResponse));
    }

    /**
     * Clears the duplicate-POST guard under the same conditions that executeAsync uses to set it:
     * a POST (method 1) that is not a RemoveScheduledPaymentPacket. Callers hold lock.
     */
    public final void resetLastPostUri(GdcPacket gdcPacket) {
        if (1 == gdcPacket.getHttpMethod()) {
            if (!(gdcPacket instanceof RemoveScheduledPaymentPacket)) {
                if (!LptUtil.isNullOrEmpty(lastPostUri)) {
                    lastPostUri = null;
                }
            }
        }
    }

    public void executeAsync(GdcPacket gdcPacket, ILptNetworkListener iLptNetworkListener) {
        Long lastTimestamp = LptUtil.lastTimestamp;
        if (gdcPacket == null) {
            Logging.e("request is null");
        }
        if (iLptNetworkListener == null) {
            Logging.e("listener is null");
        }

        // Null arguments are logged and reported together with a NullPointerException, but the
        // method does not return here.
        if (gdcPacket == null || iLptNetworkListener == null) {
            ei.G(LogMessageBuilder.begin("Request is null ? ")
                    .append((boolean)(gdcPacket == null)).append(", Listener is null ? ").append((boolean)(iLptNetworkListener == null)).toString(),
                    new NullPointerException("ERROR_REQUEST_ASYNC_PARAM_WRONG"));
        }

        // A POST to the same URI as the one still in flight is dropped
        synchronized (lock) {
            boolean haltBeforeExeucte = false;
            // Only POSTs are guarded, and RemoveScheduledPaymentPacket is exempt. Only one URI is
            // remembered: with POST "a" in flight a second "a" is dropped, a POST "b" replaces the
            // guard, and after that a new "a" passes.
            if (1 == gdcPacket.getHttpMethod()) {
                if (!( gdcPacket instanceof RemoveScheduledPaymentPacket)) {
                    if (LptUtil.isNullOrEmpty(lastPostUri)) {
                        lastPostUri = gdcPacket.getUri();
                    } else if (!lastPostUri.equals(gdcPacket.getUri())) {
                        lastPostUri = gdcPacket.getUri();
                    } else {
                        haltBeforeExeucte = true;
                    }
                }
            }
            if (haltBeforeExeucte) {
                Logging.e("Throw away a duplicate http post call!");
                // A dropped packet gets no listener callback at all.
                return;
            }
        }

        try {
            // The primary executor may reject the task, and that case is handled in the catch at
            // the end.
            CoreServices.instance.primaryExecutor.execute(new Runnable() {
                public void run() {
                    long startTimeMillis = System.currentTimeMillis();
                    try {
                        // 10 is Android's background thread priority.
                        Process.setThreadPriority(10);
                        // Exceptions from sendWithRetries are printed, and the flow continues to
                        // the callback with the responseCode already set. Other Throwables are
                        // rethrown below, so they skip both the guard reset and the callback.
                        sendWithRetries(NetworkProvider.this, gdcPacket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        long failedTimeMillis = System.currentTimeMillis();
                        switch (gdcPacket.responseCode) {
                            case NetworkPacket.SUCCESS:
                                int successPacketId = gdcPacket.packetID;
                                break;
                            case NetworkPacket.GENERAL_FAILURE:
                                int generalFailurePacketId = gdcPacket.packetID;
                                break;
                            case NetworkPacket.NETWORK_FAILURE:
                                int networkFailurePacketId = gdcPacket.packetID;
                                break;
                            case NetworkPacket.TIMEOUT_FAILURE:
                                int timeoutFailurePacketId = gdcPacket.packetID;
                                break;
                            case NetworkPacket.HTTP_FAILURE:
                                int httpFailurePacketId = gdcPacket.packetID;
                                break;
                            case NetworkPacket.VALID_CELL_SESSION_REQUIRED:
                                int cellSessionPacketId = gdcPacket.packetID;
                                break;
                            default:
                                break;
                        }
                        throw th;
                    }

                    long endTimeMillis = System.currentTimeMillis();
                    switch (gdcPacket.responseCode) {
                        case NetworkPacket.SUCCESS:
                            int successPacketId = gdcPacket.packetID;
                            break;
                        case NetworkPacket.GENERAL_FAILURE:
                            int generalFailurePacketId = gdcPacket.packetID;
                            break;
                        case NetworkPacket.NETWORK_FAILURE:
                            int networkFailurePacketId = gdcPacket.packetID;
                            break;
                        case NetworkPacket.TIMEOUT_FAILURE:
                            int timeoutFailurePacketId = gdcPacket.packetID;
                            break;
                        case NetworkPacket.HTTP_FAILURE:
                            int httpFailurePacketId = gdcPacket.packetID;
                            break;
                        case NetworkPacket.VALID_CELL_SESSION_REQUIRED:
                            int cellSessionPacketId = gdcPacket.packetID;
                            break;
                        default:
                            byte otherResponseCode = gdcPacket.responseCode;
                            break;
                    }

                    synchronized (lock) {
                        // The guard is cleared only after the send finishes, which is what makes a
                        // same-URI POST a duplicate while this one is in flight.
                        resetLastPostUri(gdcPacket);
                    }

                    // Locking on the provider serializes the response fix-up and the callbacks of
                    // all its async requests.
                    synchronized (NetworkProvider.this) {
                        if (!gdcPacket.isCancelled) {
                            // Gateway packets are checked on their gateway response string, and
                            // all other packets on the plain response string. An empty value gets
                            // a synthetic error response.
                            if ((gdcPacket instanceof GatewayBasePacket) == false) {
                                if (LptUtil.isNullOrEmpty(gdcPacket.getResponseString())) {
                                    setErrorResponse(gdcPacket);
                                }
                            } else {
                                if (LptUtil.isNullOrEmpty(((GatewayBasePacket) gdcPacket).getGdcGatewayResponseString())) {
                                    setErrorResponse(gdcPacket);
                                }
                            }
                            iLptNetworkListener.onNetworkResult(gdcPacket.responseCode, gdcPacket);
                        }
                    }
                }
            });
        } catch (RejectedExecutionException unused) {
            // A rejected task gets the same result as no network. Here the error response is set
            // without checking for an existing response, and the listener is called on the calling
            // thread.
            gdcPacket.responseCode = NetworkPacket.NETWORK_FAILURE;
            gdcPacket.responseMessage = "There was a network error. Please check your connection and try again.";
            synchronized (lock) {
                resetLastPostUri(gdcPacket);
            }
            synchronized (this) {
                if (!gdcPacket.isCancelled) {
                    setErrorResponse(gdcPacket);
                    iLptNetworkListener.onNetworkResult(gdcPacket.responseCode, gdcPacket);
                }
            }
        }
    }

    public final void retryOnInvalidTimestamp(GdcPacket gdcPacket) throws IOException {
        // 230 is the invalid timestamp error code
        if (GdcResponse.findErrorCode(gdcPacket.getGdcResponse(), 230)) {
            if (!gdcPacket.hasRetriedWithDelta()) {
                Logging.e(LogMessageBuilder.begin("Retrying request '")
                        .append(gdcPacket.packetID).append("' for invalid timestamp...").toString());
                execute(gdcPacket);
                gdcPacket.setRetriedWithDelta(true);
            } else {
                gdcPacket.setRetriedWithDelta(false);
            }
        }
    }
}
