package com.aldania.core.extension;

/**
 * Factory for negated and combined predicates over the Predicates$N forms.
 */
public final class Predicates {

    /** True when both hold; second is tested only when first passes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> combine(final Pred<T> first, final Pred<T> second) {
        return (Pred<T>) (Pred) new Predicates$8(first, second);
    }

    /** True when any of the two holds; second is tested only when first fails. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> or(final Pred<T> first, final Pred<T> second) {
        return (Pred<T>) (Pred) new Predicates$7(first, second);
    }

    /** True when any of the predicates holds; an empty list gives false. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> or(final Iterable<Pred<T>> predicates) {
        return (Pred<T>) (Pred) new Predicates$6(predicates);
    }

    /** True when all of the predicates hold; an empty list gives true. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> and(final Iterable<Pred<T>> predicates) {
        return (Pred<T>) (Pred) new Predicates$5(predicates);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> not(final Pred<T> predicate) {
        return (Pred<T>) (Pred) new Predicates$11(predicate);
    }
}
