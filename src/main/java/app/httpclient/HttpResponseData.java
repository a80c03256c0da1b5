/*
 * Immutable record of a received response: status, protocol version, headers, body and call
 * context. It also holds the request time passed in and a response time taken when the object is
 * built.
 */
package app.httpclient;

import io.ktor.util.date.GMTDate;
import io.ktor.util.date.DateJvmKt;

import io.ktor.http.Headers;
import io.ktor.http.HttpStatusCode;
import io.ktor.http.HttpProtocolVersion;

import kotlin.coroutines.CoroutineContext;

public final class HttpResponseData {

    public final HttpStatusCode statusCode;
    public final GMTDate requestTime;
    public final Headers headers;
    public final HttpProtocolVersion version;
    public final Object body;
    public final CoroutineContext callContext;

    public final GMTDate responseTime;

    @Override
    public String toString() {
        // Prints only the status code.
        StringBuilder builder = new StringBuilder("HttpResponseData=(");
        builder.append("statusCode=");
        builder.append(this.statusCode);
        builder.append(')');
        return builder.toString();
    }

    public HttpResponseData(HttpStatusCode statusCode, GMTDate requestTime, Headers headers, HttpProtocolVersion version, Object body, CoroutineContext callContext) {
        this.statusCode = statusCode;
        this.requestTime = requestTime;
        this.headers = headers;
        this.version = version;
        this.body = body;
        this.callContext = callContext;
        // GMTDate with a null timestamp takes the current time, so responseTime is the moment this
        // object is created.
        this.responseTime = DateJvmKt.GMTDate(null);
    }
}
