/*
 * Attribute key under which a request builder stores the TypeInfo of its body.
 */
package app.httpclient;

import io.ktor.util.AttributeKey;

import io.ktor.util.reflect.TypeInfo;

public final class BodyTypeKey {

    public static final AttributeKey<TypeInfo> BODY_TYPE_KEY = new AttributeKey<TypeInfo>("BodyTypeAttributeKey");
}
