package app.httpclient;

import date.Timestamp;
import date.Timestamps;

import http.Headers;
import http.HttpStatus;
import http.HttpVersion;

import kotlin.coroutines.CoroutineContext;

public final class HttpResponseData {

    public final HttpStatus statusCode;
    public final Timestamp requestTime;
    public final Headers headers;
    public final HttpVersion version;
    public final Object body;
    public final CoroutineContext callContext;

    public final Timestamp responseTime;

    /**
     * Only the status code is printed; headers and body are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HttpResponseData=(");
        builder.append("statusCode=");
        builder.append(this.statusCode);
        builder.append(')');
        return builder.toString();
    }

    public HttpResponseData(HttpStatus statusCode, Timestamp requestTime, Headers headers, HttpVersion version, Object body, CoroutineContext callContext) {
        this.statusCode = statusCode;
        this.requestTime = requestTime;
        this.headers = headers;
        this.version = version;
        this.body = body;
        this.callContext = callContext;
        // responseTime is created here rather than passed in, so it is fixed when this object is
        // built. requestTime comes from the caller.
        this.responseTime = Timestamps.create(null);
    }
}
