/*
 * Presents an OutgoingHttpRequest together with its client call as HttpRequestData. It copies the
 * method, URL, headers and attributes references when it is built, and asks the call for the
 * coroutine context on each access.
 */
package app.httpclient;

import io.ktor.util.Attributes;

import io.ktor.client.call.HttpClientCall;

import io.ktor.http.Headers;
import io.ktor.http.HttpMethod;
import io.ktor.http.Url;

import kotlin.coroutines.CoroutineContext;

public class HttpRequestWrapper implements HttpRequestData {
    public final HttpClientCall client;
    public final HttpMethod method;
    public final Url url;
    public final Headers headers;
    public final Attributes attributes;

    public HttpRequestWrapper(HttpClientCall client, OutgoingHttpRequest content) {
        this.client = client;
        this.method = content.method;
        this.url = content.url;
        this.headers = content.headers;
        // Keeps the same Attributes object as the outgoing request, so entries put through either
        // one are visible through both.
        this.attributes = content.attributes;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.client.getCoroutineContext();
    }

    @Override
    public Attributes getAttributes() {
        return attributes;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public Url getUrl() {
        return url;
    }
}
