/*
 * Read-only view of a request: its method, URL, headers inherited from HttpMessage, attributes,
 * and the coroutine context it runs in.
 */
package app.httpclient;

import io.ktor.util.Attributes;

import kotlinx.coroutines.CoroutineScope;

import io.ktor.http.HttpMessage;
import io.ktor.http.HttpMethod;
import io.ktor.http.Url;

import kotlin.coroutines.CoroutineContext;

public interface HttpRequestData extends HttpMessage, CoroutineScope {
    Attributes getAttributes();

    @Override
    CoroutineContext getCoroutineContext();

    HttpMethod getMethod();

    Url getUrl();
}
