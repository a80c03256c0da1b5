// Stand-in for the Twilio SDK's internal RethrowingForwarder (not on Maven Central): wraps a
// listener so that what it throws comes out as the given exception class.
package com.twilio.conversations.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RethrowingForwarder {
    @SuppressWarnings("unchecked")
    public static <T> T create(final T listener, final Class<? extends RuntimeException> exceptionClass) {
        if (listener == null) {
            return null;
        }
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return (T) Proxy.newProxyInstance(listener.getClass().getClassLoader(),
                interfaces.toArray(new Class<?>[0]), (proxy, method, args) -> {
                    try {
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        throw exceptionClass.getConstructor(Throwable.class).newInstance(e.getCause());
                    }
                });
    }
}
