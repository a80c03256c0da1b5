/*
 * Zero-argument Kotlin function object whose invoke returns a new empty LinkedHashMap on every
 * call, shared through the single INSTANCE.
 */
package app.httpclient;

import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedHashMapFactory extends Lambda implements Function0 {

    public static final LinkedHashMapFactory INSTANCE = new LinkedHashMapFactory();

    public LinkedHashMapFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new LinkedHashMap<>();
    }
}
