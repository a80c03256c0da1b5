package http;

import checks.NullCheckUtils;

import client.ClientCall;

import content.ContentChannel;

import date.Timestamp;

import kotlin.coroutines.CoroutineContext;

import protocol.HeaderMap;
import protocol.ProtocolVersion;
import protocol.ResponseStatus;

import response.ClientResponse;

/**
 * Response that reports the given call and request content, and forwards timing, status, version
 * and headers to the origin response.
 */
public final class DelegatingHttpCall extends ClientResponse {
    public final ClientCall call;
    public final ContentChannel request;
    public final ClientResponse origin;
    public final CoroutineContext context;

    public DelegatingHttpCall(final ClientCall call, final ContentChannel request, final ClientResponse origin) {
        super();
        // Only the call is checked for null. The origin is used at once below, so a null origin
        // also fails here.
        NullCheckUtils.checkParameterNotNull(call, "call");
        this.call = call;
        this.request = request;
        this.origin = origin;
        // The context is read once at construction, so later changes in the origin do not show
        // through.
        this.context = this.origin.getCoroutineContext();
    }

    @Override
    public ClientCall getCall() {
        return this.call;
    }

    @Override
    public ContentChannel getContent() {
        // Returns the request channel passed in, not the origin's content.
        return this.request;
    }

    @Override
    public Timestamp getRequestTime() {
        return this.origin.getRequestTime();
    }

    @Override
    public Timestamp getResponseTime() {
        return this.origin.getResponseTime();
    }

    @Override
    public ResponseStatus getStatus() {
        return this.origin.getStatus();
    }

    @Override
    public ProtocolVersion getVersion() {
        return this.origin.getVersion();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public HeaderMap getHeaders() {
        return this.origin.getHeaders();
    }
}
