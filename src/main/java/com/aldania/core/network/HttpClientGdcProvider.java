/*
 * Sends a GdcPacket over HTTP with OkHttp and writes the outcome back onto the packet. The
 * constructor fixes the base server URI, user agent and timeouts. execute builds the request from
 * the packet's method code, body source and headers, and runs it through the Firebase Performance
 * OkHttp wrapper. It then maps the HTTP result to a NetworkPacket result code and stores the body
 * either as a string or as a file under the app's files directory. Finally it copies any login
 * time found in the response into SessionManager.
 */
package com.aldania.core.network;

import android.util.Log;
import android.util.Pair;

import devinfo.StringUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.aldania.core.data.UserState;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientGdcProvider extends NetworkProvider {
    /**
     * Content type of every POST and PUT body, including bodies read from a file.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public final OkHttpClient httpClient;
    public URI serverUri;
    public final String userAgent;

    public HttpClientGdcProvider(String serverUrl, UserState userState) {
        userAgent = userState.getUserAgent();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connecting fails fast after 5 seconds, while reading and writing each get 90 seconds. A
        // SocketTimeoutException from these limits reaches sendWithRetries and becomes
        // TIMEOUT_FAILURE once the tries run out.
        httpClient = builder.connectTimeout(5L, timeUnit).writeTimeout(90L, timeUnit).readTimeout(90L, timeUnit).build();
        try {
            // A malformed URL makes URI throw, which is rethrown unchecked with the URL in the
            // message. userState is only set once parsing succeeds.
            serverUri = new URI(serverUrl);
            this.userState = userState;
        } catch (Exception unused) {
            throw new RuntimeException(StringUtils.concat("Couldn't parse server URL: ", serverUrl));
        }
    }

    @Override
    public void execute(GdcPacket gdcPacket) throws IOException {
        // Locking on the packet keeps two threads from running the same packet at once, for
        // example a timestamp retry and a new send.
        synchronized (gdcPacket) {
            if (!GdcPacket.class.isAssignableFrom(gdcPacket.getClass())) {
                throw new IOException("request is not a GdcPacket");
            }
            if (gdcPacket.isCanceled()) {
                // sendWithRetries counts this IOException as a failed try, so a canceled packet is
                // retried until its tries run out and is then rethrown.
                throw new IOException("JSON GDC request canceled");
            }
            // The parts are joined with no separator, so each part must carry its own slashes.
            String uri = serverUri.toString() + gdcPacket.getVersionPath() + gdcPacket.getUri();
            Request.Builder builder = new Request.Builder();
            builder.url(uri);
            // Method codes are 0 for GET, 1 for POST and 2 for PUT. Code 3 only logs, and any
            // other value sets nothing, so the builder keeps OkHttp's default GET.
            int httpMethod = gdcPacket.getHttpMethod();
            if (httpMethod != 0) {
                if (httpMethod != 1) {
                    if (httpMethod != 2) {
                        if (httpMethod == 3) {
                            Logging.log("JSONPacket.HTTP_DELETE didn't support now!");
                        }
                    } else {
                        // The body comes from the request string if there is one, else from the
                        // file at the request path. If neither exists, an empty JSON body is sent
                        // and an error is logged.
                        String requestString = gdcPacket.getRequestString();
                        MediaType mediaType = jsonMediaType;
                        RequestBody requestBody;
                        if (requestString != null) {
                            requestBody = RequestBody.create(mediaType, gdcPacket.getRequestString());
                        } else if (gdcPacket.getRequestPath() != null) {
                            requestBody = RequestBody.create(mediaType, new File(gdcPacket.getRequestPath()));
                        } else {
                            requestBody = RequestBody.create(mediaType, "");
                            Logging.e("Better not to post with an empty request body");
                        }
                        builder.put(requestBody);
                    }
                } else {
                    String requestString = gdcPacket.getRequestString();
                    MediaType mediaType = jsonMediaType;
                    RequestBody requestBody;
                    if (requestString != null) {
                        requestBody = RequestBody.create(mediaType, gdcPacket.getRequestString());
                    } else if (gdcPacket.getRequestPath() != null) {
                        requestBody = RequestBody.create(mediaType, new File(gdcPacket.getRequestPath()));
                    } else {
                        requestBody = RequestBody.create(mediaType, "");
                        Logging.e("Better not to post with an empty request body");
                    }
                    builder.post(requestBody);
                }
            } else {
                builder.get();
            }
            List<Pair<String, String>> createRequestHeaders = gdcPacket.createRequestHeaders();
            // The User-Agent header is appended to the list that createRequestHeaders returns, so
            // that list must accept additions.
            createRequestHeaders.add(new Pair<>("User-Agent", userAgent));
            for (Pair<String, String> pair : createRequestHeaders) {
                builder.addHeader(pair.first, pair.second);
            }
            // Tracking starts just before the call and stops after the body has been read or
            // written to disk, so the download time is measured too.
            gdcPacket.StartPerformanceTracking();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(builder.build()));
            if (response == null) {
                Logging.d(HttpClientGdcProvider.class.getName(), "Failed to execute http: null response", Log.INFO);
                // A null response maps to NETWORK_FAILURE (-3), and no status code or body is
                // stored.
                gdcPacket.responseCode = (byte)-3;
            } else {
                gdcPacket.setStatusCode(response.code());
                // Only 2xx statuses count as success. For example, a 404 stores status 404 and
                // responseCode HTTP_FAILURE (-5).
                if (response.isSuccessful()) {
                    gdcPacket.responseCode = (byte)0;
                } else {
                    gdcPacket.responseCode = (byte)-5;
                }
                // With no response file path, the whole body is read into memory as the response
                // string.
                if (LptUtil.isEmptyString(gdcPacket.getResponseFilePath())) {
                    gdcPacket.setResponse(response.body().string());
                } else {
                    // The response file path is resolved relative to the app's private files
                    // directory.
                    File file = new File(CoreServices.instance.application.getFilesDir(), gdcPacket.getResponseFilePath());
                    BufferedInputStream bufferedInputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        try {
                            // An existing file is reused instead of downloading again
                            if (!file.exists()) {
                                bufferedInputStream = new BufferedInputStream(response.body().byteStream());
                                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                                // The body is copied in chunks of up to 1024 bytes until read
                                // returns -1 at end of stream.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = bufferedInputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    bufferedOutputStream.write(buffer, 0, read);
                                }
                                bufferedOutputStream.flush();
                            } else {
                                // The unread body is closed so its connection is released.
                                response.body().close();
                            }
                            // The canonical path replaces the relative one, and it also becomes
                            // the response string. Readers of the response therefore get a file
                            // path, not the body.
                            gdcPacket.setResponseFilePath(file.getCanonicalPath());
                            if (file.length() == 0) {
                                // An empty file, whether just written or already there, fails here
                                // and goes to the handler below.
                                throw new IOException("Couldn't write any data to the file");
                            }
                            gdcPacket.setResponse(gdcPacket.getResponseFilePath());
                        } catch (IOException e) {
                            // Download errors are logged and a file written by this call is
                            // removed; the packet keeps the response code set above and an empty
                            // response.
                            Logging.d(HttpClientGdcProvider.class.getName(), e.getMessage(), Log.INFO);
                            // bufferedOutputStream is only set when this call opened the file, so
                            // an already existing empty file is kept.
                            if (bufferedOutputStream != null) {
                                file.delete();
                            }
                        }
                    } catch (Throwable th) {
                        // Errors other than IOException still close both streams before they
                        // propagate.
                        try {
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.close();
                            }
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                        } catch (IOException e) {
                            Logging.d(HttpClientGdcProvider.class.getName(), e.getMessage(), Log.INFO);
                        }
                        throw th;
                    }
                    try {
                        // On the normal path both streams are closed here, and a failure to close
                        // is only logged.
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                    } catch (IOException e) {
                        Logging.d(HttpClientGdcProvider.class.getName(), e.getMessage(), Log.INFO);
                    }
                }
            }
            gdcPacket.StopPerformanceTracking();
            SessionManager sessionManager = SessionManager.instance;
            // This runs even when the response was null, and a login time is only applied when one
            // is found.
            Long loginTime = LptUtil.getLoginTime(response, gdcPacket.getGdcResponse());
            if (loginTime != null) {
                // The server reports seconds; the session manager keeps milliseconds
                sessionManager.loginTime = loginTime * 1000L;
            }
        }
    }
}
