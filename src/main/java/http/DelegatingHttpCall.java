/*
 * Wraps an existing HTTP response, substituting its own call and body channel while passing
 * status, headers, protocol version and timestamps through to the original. The coroutine context
 * is read from the original once, at construction, and returned from then on.
 */
package http;

import checks.NullCheckUtils;

import io.ktor.client.call.HttpClientCall;

import io.ktor.utils.io.ByteReadChannel;

import io.ktor.util.date.GMTDate;

import kotlin.coroutines.CoroutineContext;

import io.ktor.http.Headers;
import io.ktor.http.HttpProtocolVersion;
import io.ktor.http.HttpStatusCode;

import io.ktor.client.statement.HttpResponse;

public final class DelegatingHttpCall extends HttpResponse {
    public final HttpClientCall call;
    public final ByteReadChannel request;
    public final HttpResponse origin;
    public final CoroutineContext context;

    /**
     * Only call goes through the parameter check; request is stored as given, and origin is
     * dereferenced here, so a null origin fails at once with NullPointerException.
     */
    public DelegatingHttpCall(final HttpClientCall call, final ByteReadChannel request, final HttpResponse origin) {
        super();
        NullCheckUtils.checkParameterNotNull(call, "call");
        this.call = call;
        this.request = request;
        this.origin = origin;
        this.context = this.origin.getCoroutineContext();
    }

    @Override
    public HttpClientCall getCall() {
        return this.call;
    }

    @Override
    public ByteReadChannel getContent() {
        // The body comes from the channel given at construction, not from the wrapped response.
        return this.request;
    }

    @Override
    public GMTDate getRequestTime() {
        return this.origin.getRequestTime();
    }

    @Override
    public GMTDate getResponseTime() {
        return this.origin.getResponseTime();
    }

    @Override
    public HttpStatusCode getStatus() {
        return this.origin.getStatus();
    }

    @Override
    public HttpProtocolVersion getVersion() {
        return this.origin.getVersion();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public Headers getHeaders() {
        return this.origin.getHeaders();
    }
}
