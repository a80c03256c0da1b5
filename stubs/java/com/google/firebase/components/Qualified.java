// Stand-in for Firebase's Qualified (com.google.firebase.components.Qualified): a type with an
// optional qualifier annotation.
package com.google.firebase.components;

import java.util.Objects;

public final class Qualified<T> {
    final Class<?> qualifier;
    final Class<T> type;

    Qualified(Class<?> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> Qualified<T> unqualified(Class<T> type) {
        return new Qualified<>(Unqualified.class, type);
    }

    public static <T> Qualified<T> qualified(Class<?> qualifier, Class<T> type) {
        return new Qualified<>(qualifier, type);
    }

    @interface Unqualified {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Qualified && ((Qualified<?>) o).type == type && ((Qualified<?>) o).qualifier == qualifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
