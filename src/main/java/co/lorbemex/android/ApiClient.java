package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends {@link ApiRequest}s to the support company's API over HTTP, off the main thread, and hands
 * the parsed answers to their callbacks on the main thread. The API's address is
 * {@link #endpoint}; the device is named by a header.
 */
public class ApiClient {

    /** Base URL of the support company's API, ending with a slash. */
    @Nullable
    public static volatile String endpoint;

    public final JsonConverter jsonConverter;
    public final AppExecutors executors;
    @Nullable
    public String deviceId;

    public ApiClient(JsonConverter jsonConverter, AppExecutors executors) {
        this.jsonConverter = jsonConverter;
        this.executors = executors;
    }

    /** Sends the request and hands the answer to the callback. */
    public <T> void send(ApiRequest request, Type responseType, ResponseCallback<T> callback) {
        enqueue(request, responseType, callback);
    }

    public <T> void enqueue(final ApiRequest request, final Type responseType, final ResponseCallback<T> callback) {
        executors.backgroundExecutor.execute(() -> {
            try {
                final ApiResponse<T> response = execute(request, responseType);
                executors.mainThreadExecutor.execute(() -> callback.onResponse(request, response));
            } catch (final IOException e) {
                executors.mainThreadExecutor.execute(() -> callback.onFailure(request, e));
            }
        });
    }

    /** Sends the request on the calling thread. */
    public <T> ApiResponse<T> execute(ApiRequest request, Type responseType) throws IOException {
        String base = endpoint;
        if (base == null) {
            throw new IOException("The support API endpoint is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + request.path).openConnection();
        try {
            connection.setRequestMethod(request.method.value);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Accept", "application/json");
            if (deviceId != null) {
                connection.setRequestProperty("X-Device-Id", deviceId);
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? null : read(in);
            T body = null;
            if (code >= 200 && code < 300 && text != null && !text.isEmpty()) {
                if (responseType == String.class) {
                    @SuppressWarnings("unchecked")
                    T string = (T) text;
                    body = string;
                } else {
                    body = jsonConverter.fromJson(text, responseType);
                }
            }
            Logger.debug("%s -> %d", request, code);
            return new ApiResponse<>(code, body, text);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
