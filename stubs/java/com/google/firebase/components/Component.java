// Stand-in for Firebase's Component (com.google.firebase.components.Component): its factory lambdas
// (shrunk a..e) each give back the instance the component was made of.
package com.google.firebase.components;

public final class Component<T> {
    public final ComponentFactory<T> factory;

    public Component(ComponentFactory<T> factory) {
        this.factory = factory;
    }

    public static Object a(Object value, ComponentContainer container) {
        return value;
    }

    public static Object b(Object value, ComponentContainer container) {
        return value;
    }

    public static Object c(Object value, ComponentContainer container) {
        return value;
    }

    public static Object d(Object value, ComponentContainer container) {
        return value;
    }

    public static Object e(Object value, ComponentContainer container) {
        return value;
    }
}
