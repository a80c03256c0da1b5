package app.httpclient;

import attributes.Attributes;

import collections.EmptySet;

import content.RequestContent;

import coroutines.Job;

import engine.EngineCapabilities;
import engine.EngineCapability;

import http.Headers;
import http.HttpMethod;
import http.Url;

import java.util.Map;
import java.util.Set;

public final class OutgoingHttpRequest {

    public final Url url;
    public final HttpMethod method;
    public final Headers headers;
    public final RequestContent bodyType;
    public final Job executionContext;
    public final Attributes attributes;
    public final Set<EngineCapability<?>> attributeKeys;

    /**
     * Returns null when no capability map is stored or the key is absent.
     */
    public final <T> T getAttribute(EngineCapability<T> key) {
        Map map = attributes.getOrNull(EngineCapabilities.KEY);
        return map != null ? (T) map.get(key) : null;
    }

    /**
     * Only url and method are printed; headers, body and attributes are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HttpRequestData(");
        builder.append("url=");
        builder.append(this.url);
        builder.append(", method=");
        builder.append(this.method);
        builder.append(')');
        return builder.toString();
    }

    /**
     * attributeKeys is taken from the capability map stored in attributes at construction. For a
     * java.util.Map, keySet is a view, so later changes to that map show through.
     */
    public OutgoingHttpRequest(Url url, HttpMethod method, Headers headers, RequestContent bodyType, Job executionContext, Attributes attributes) {
        Set keys;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.bodyType = bodyType;
        this.executionContext = executionContext;
        this.attributes = attributes;
        Map map = this.attributes.getOrNull(EngineCapabilities.KEY);
        if (map != null && map.keySet() != null) {
            keys = map.keySet();
        } else {
            // No capability map yields an empty set, never null.
            keys = EmptySet.INSTANCE;
        }

        this.attributeKeys = keys;
    }
}
