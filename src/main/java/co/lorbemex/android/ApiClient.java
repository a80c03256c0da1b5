/*
 * HTTP client for ApiRequest objects. enqueue moves the work to the background executor. execute
 * builds an OkHttp request from the shared base endpoint, runs it synchronously and wraps the
 * code, parsed body and raw text in an ApiResponse. The callback then gets that response or the
 * IOException on the main executor. A non-2xx status is not an error: it arrives through
 * onResponse with a null body. A GET or DELETE with no body sends none, while other methods get an
 * empty body, since OkHttp requires one for POST, PUT and PATCH.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends {@link ApiRequest}s to the support company's API over HTTP, off the main thread, and hands
 * the parsed answers to their callbacks on the main thread. The API's address is
 * {@link #endpoint}; the device is named by a header.
 */
public class ApiClient {

    /** Base URL of the support company's API, ending with a slash. */
    @Nullable
    public static volatile String endpoint;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One OkHttp client shared by all instances, so connections and thread pools are reused. It
     * allows 10 s to connect and 20 s to read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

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
                // Only an IOException reaches onFailure; this block catches no other exception.
                executors.mainThreadExecutor.execute(() -> callback.onResponse(request, response));
            } catch (final IOException e) {
                executors.mainThreadExecutor.execute(() -> callback.onFailure(request, e));
            }
        });
    }

    /** Sends the request on the calling thread. */
    public <T> ApiResponse<T> execute(ApiRequest request, Type responseType) throws IOException {
        // Read once into a local, so a concurrent change of the volatile endpoint cannot affect
        // one request halfway.
        String base = endpoint;
        if (base == null) {
            throw new IOException("The support API endpoint is not set");
        }
        // HttpURLConnection refuses PATCH, which the API uses for chat and call updates: OkHttp sends every method.
        Request.Builder builder = new Request.Builder()
                .url(base + request.path)
                .header("Accept", "application/json")
                .method(request.method.value, request.body == null
                        ? (request.method == HttpMethod.Get || request.method == HttpMethod.Delete
                            ? null : RequestBody.create(new byte[0], null))
                        : RequestBody.create(request.body, JSON));
        // The header is added only once deviceId is set; requests sent before then go without it.
        if (deviceId != null) {
            builder.header("X-Device-Id", deviceId);
        }
        // try-with-resources closes the response and releases the connection, even when parsing
        // throws.
        try (Response answer = HTTP.newCall(builder.build()).execute()) {
            int code = answer.code();
            String text = answer.body() == null ? null : answer.body().string();
            T body = null;
            // Only a 2xx answer with non-empty text is parsed. A 204 or a 404, for example, gives
            // a null body but keeps the raw text.
            if (code >= 200 && code < 300 && text != null && !text.isEmpty()) {
                // String responses skip JSON parsing and get the raw text.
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
        }
    }
}
