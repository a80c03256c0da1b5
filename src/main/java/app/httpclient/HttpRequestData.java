package app.httpclient;

import attributes.Attributes;

import coroutines.CoroutineScope;

import http.HttpMessage;
import http.HttpMethod;
import http.Url;

import kotlin.coroutines.CoroutineContext;

/**
 * Request data that is also a coroutine scope, exposing method, URL and attributes.
 */
public interface HttpRequestData extends HttpMessage, CoroutineScope {
    Attributes getAttributes();

    @Override
    CoroutineContext getCoroutineContext();

    HttpMethod getMethod();

    Url getUrl();
}
