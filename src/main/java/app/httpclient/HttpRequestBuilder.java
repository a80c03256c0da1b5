/*
 * Mutable request description that holds the URL, method, headers, body, execution job and
 * attributes. The body type and the engine capabilities are kept inside the attributes rather than
 * in fields of their own. takeFrom copies another builder's state into this one, and the getters
 * read typed values back out of the attributes.
 */
package app.httpclient;

import io.ktor.util.AttributeKey;
import io.ktor.util.Attributes;

import body.EmptyContent;

import coroutines.Job;

import engine.EngineCapabilities;
import engine.EngineCapability;

import http.HeadersBuilder;
import http.HttpMessageBuilder;
import http.HttpMethod;
import http.ParametersBuilder;
import http.ParametersView;
import http.UrlBuilder;

import java.util.Iterator;
import java.util.Map;

import job.JobFactory;

import io.ktor.util.reflect.TypeInfo;

import util.BuilderUtils;

public final class HttpRequestBuilder implements HttpMessageBuilder {
    public final UrlBuilder url = new UrlBuilder(null, null, 0, null, null, null, null, null, false, 511);
    public HttpMethod method;

    public final HeadersBuilder headers;
    /**
     * Starts as the empty-content body; takeFrom replaces it with the source builder's body.
     */
    public Object body;

    public Job executionContext;
    public final Attributes attributes;

    public HttpRequestBuilder() {
        this.method = HttpMethod.GET;
        this.headers = new HeadersBuilder(0, 1);
        this.body = EmptyContent.INSTANCE;
        this.executionContext = JobFactory.create(null, 1);
        this.attributes = BuilderUtils.newAttributes(true);
    }

    public final TypeInfo getBodyType() {
        return this.attributes.getOrNull(BodyTypeKey.BODY_TYPE_KEY);
    }

    /**
     * Looks the key up in the capability map stored under EngineCapabilities.KEY, and returns null
     * when that map is absent or lacks the key.
     */
    public final <T> T getAttribute(EngineCapability<T> key) {
        Map map = this.attributes.getOrNull(EngineCapabilities.KEY);
        return map != null ? (T) map.get(key) : null;
    }

    /**
     * A null value removes the key, so getBodyType then returns null instead of an old type.
     */
    public final void setBodyType(TypeInfo value) {
        if (value != null) {
            this.attributes.put(BodyTypeKey.BODY_TYPE_KEY, value);
        } else {
            this.attributes.remove(BodyTypeKey.BODY_TYPE_KEY);
        }
    }

    public final void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * Plain fields and the body type are overwritten from the source. Query parameters are
     * appended into a fresh ParametersBuilder, so this URL does not hold the source's builder
     * object.
     */
    public final HttpRequestBuilder takeFrom(HttpRequestBuilder builder) {
        this.executionContext = builder.executionContext;
        this.method = builder.method;
        this.body = builder.body;
        this.setBodyType(builder.getBodyType());
        UrlBuilder target = this.url;
        UrlBuilder source = builder.url;
        target.setProtocol(source.protocol);
        target.setHost(source.host);
        target.port = source.port;
        target.setEncodedPathSegments(source.encodedPathSegments);
        target.encodedUser = source.encodedUser;
        target.encodedPassword = source.encodedPassword;
        ParametersBuilder parameters = BuilderUtils.newParametersBuilder(0, 1);
        BuilderUtils.appendAll(parameters, source.encodedParameters);
        target.encodedParameters = parameters;
        target.parameters = new ParametersView(parameters);
        target.setEncodedFragment(source.encodedFragment);
        target.trailingQuery = source.trailingQuery;
        this.url.setEncodedPathSegments(this.url.encodedPathSegments);
        // Headers are appended, so any headers already on this builder stay. Attributes are put
        // key by key, so the source's value wins on a shared key and other keys already here
        // remain.
        BuilderUtils.appendAll(this.headers, builder.headers);
        Attributes target_attributes = this.attributes;
        Attributes other = builder.attributes;
        Iterator iterator = other.getAllKeys().iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            AttributeKey key = (AttributeKey) object;
            target_attributes.put(key, other.get(key));
        }
        return this;
    }

    @Override
    public HeadersBuilder getHeaders() {
        return headers;
    }
}
