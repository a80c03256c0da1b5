/*
 * Finished request carrying the URL, method, headers, outgoing body content, job and attributes.
 * The set of requested engine capabilities is taken from the attributes once, at construction.
 * getAttribute reads a capability's value from the same attribute map.
 */
package app.httpclient;

import io.ktor.util.Attributes;

import kotlin.collections.EmptySet;

import io.ktor.http.content.OutgoingContent;

import kotlinx.coroutines.Job;

import io.ktor.client.engine.HttpClientEngineCapabilityKt;
import io.ktor.client.engine.HttpClientEngineCapability;

import io.ktor.http.Headers;
import io.ktor.http.HttpMethod;
import io.ktor.http.Url;

import java.util.Map;
import java.util.Set;

public final class OutgoingHttpRequest {

    public final Url url;
    public final HttpMethod method;
    public final Headers headers;
    public final OutgoingContent bodyType;
    public final Job executionContext;
    public final Attributes attributes;
    public final Set<HttpClientEngineCapability<?>> attributeKeys;

    /**
     * The map under the engine-capabilities key is fetched on each call; a null result means there
     * is either no map or no entry for this capability.
     */
    public final <T> T getAttribute(HttpClientEngineCapability<T> key) {
        Map map = attributes.getOrNull(HttpClientEngineCapabilityKt.getENGINE_CAPABILITIES_KEY());
        return map != null ? (T) map.get(key) : null;
    }

    @Override
    public String toString() {
        // Prints only the URL and the method.
        StringBuilder builder = new StringBuilder("HttpRequestData(");
        builder.append("url=");
        builder.append(this.url);
        builder.append(", method=");
        builder.append(this.method);
        builder.append(')');
        return builder.toString();
    }

    public OutgoingHttpRequest(Url url, HttpMethod method, Headers headers, OutgoingContent bodyType, Job executionContext, Attributes attributes) {
        Set keys;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.bodyType = bodyType;
        this.executionContext = executionContext;
        this.attributes = attributes;
        // Without a capability map the keys become the empty set, so attributeKeys is never null.
        Map map = this.attributes.getOrNull(HttpClientEngineCapabilityKt.getENGINE_CAPABILITIES_KEY());
        if (map != null && map.keySet() != null) {
            keys = map.keySet();
        } else {
            keys = EmptySet.INSTANCE;
        }

        this.attributeKeys = keys;
    }
}
