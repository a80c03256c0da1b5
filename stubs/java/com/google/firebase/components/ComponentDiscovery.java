// Stand-in for Firebase's ComponentDiscovery: a (shrunk) makes a registrar from its class name.
package com.google.firebase.components;

public final class ComponentDiscovery {
    private ComponentDiscovery() {
    }

    public static ComponentRegistrar a(String className) {
        try {
            Class<?> type = Class.forName(className);
            if (!ComponentRegistrar.class.isAssignableFrom(type)) {
                throw new IllegalStateException(className + " is not a ComponentRegistrar");
            }
            return (ComponentRegistrar) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not instantiate " + className, e);
        }
    }
}
