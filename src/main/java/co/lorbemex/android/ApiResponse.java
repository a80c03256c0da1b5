/*
 * Pairs an HTTP status code with the parsed body and the raw text it came from; either body may be
 * null.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The answer to an {@link ApiRequest}: HTTP status code and the parsed body. */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String rawBody;

    public ApiResponse(int code, @Nullable T body, @Nullable String rawBody) {
        this.code = code;
        this.body = body;
        this.rawBody = rawBody;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count: 204 is successful, while 301 and 404 are not.
        return code >= 200 && code < 300;
    }
}
