/*
 * Builds composite Pred values from nested classes that hold their parts and combine the parts'
 * results in test. Every nested class implements Pred<Object> and calls its parts through the raw
 * Pred type, so the static methods cast each result back to Pred<T> through the raw type and
 * suppress the unchecked warnings. The composites keep the predicates and iterables they were
 * given, so a later change to a passed list shows up in later tests.
 */
package com.aldania.core.extension;

/**
 * Factory for negated and combined predicates over the nested forms.
 */
public final class Predicates {

    /** True when both hold; second is tested only when first passes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> combine(final Pred<T> first, final Pred<T> second) {
        // combine and and give the same result over the same predicates; combine takes exactly
        // two, while and takes an iterable.
        return (Pred<T>) (Pred) new Both(first, second);
    }

    /** True when any of the two holds; second is tested only when first fails. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> or(final Pred<T> first, final Pred<T> second) {
        return (Pred<T>) (Pred) new Either(first, second);
    }

    /** True when any of the predicates holds; an empty list gives false. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> or(final Iterable<Pred<T>> predicates) {
        return (Pred<T>) (Pred) new AnyOf(predicates);
    }

    /** True when all of the predicates hold; an empty list gives true. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> and(final Iterable<Pred<T>> predicates) {
        return (Pred<T>) (Pred) new AllOf(predicates);
    }

    /**
     * The predicate is wrapped without any check, and not(not(p)) wraps twice without being
     * simplified.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Pred<T> not(final Pred<T> predicate) {
        return (Pred<T>) (Pred) new Negation(predicate);
    }

    /**
     * Returns true for every argument, null included.
     */
    public static class AlwaysTrue implements Pred<Object> {

        @Override
        public boolean test(Object o) {
            return true;
        }
    }

    /**
     * Returns false for every argument, null included.
     */
    public static class AlwaysFalse implements Pred<Object> {

        @Override
        public boolean test(Object o) {
            return false;
        }
    }

    public static class AllOf implements Pred<Object> {
        /**
         * Iterated again on every test, so it must yield its predicates each time its iterator is
         * requested.
         */
        public final Iterable predicates;

        public AllOf(Iterable predicates) {
            this.predicates = predicates;
        }

        @Override
        public boolean test(Object t) {
            // All must pass; stops at the first failure; an empty iterable gives true.
            for (Pred predicate: (Iterable<Pred>) this.predicates) {
                if (!predicate.test(t)) {
                    return false;
                }
            }

            return true;
        }
    }

    public static class AnyOf implements Pred<Object> {
        /**
         * Follows the same rule as AllOf.predicates: it is iterated again on every test.
         */
        public final Iterable predicates;

        public AnyOf(Iterable predicates) {
            this.predicates = predicates;
        }

        @Override
        public boolean test(Object t) {
            // Any may pass; stops at the first success; an empty iterable gives false.
            for (Pred predicate: (Iterable<Pred>) this.predicates) {
                if (predicate.test(t)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Backs the two-argument or and gives the same result as AnyOf over the list first, second.
     */
    public static class Either implements Pred<Object> {
        public final Pred first;
        public final Pred second;

        public Either(Pred first, Pred second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean test(Object t) {
            // Short-circuit OR: second is not called when first returns true.
            return this.first.test(t) || this.second.test(t);
        }
    }

    /**
     * Backs combine and gives the same result as AllOf over the list first, second.
     */
    public static class Both implements Pred<Object> {
        public final Pred first;
        public final Pred second;

        public Both(Pred first, Pred second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean test(Object t) {
            // Short-circuit AND: second is called only when first returns true.
            return this.first.test(t) && this.second.test(t);
        }
    }

    /**
     * Negates the wrapped predicate, which must be non-null when test runs.
     */
    public static class Negation implements Pred<Object> {

        public final Pred predicate;

        public Negation(Pred predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean test(Object t) {
            return !predicate.test(t);
        }
    }
}
