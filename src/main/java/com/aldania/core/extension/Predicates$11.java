package com.aldania.core.extension;

/**
 * Negates the wrapped predicate, which must be non-null when test runs.
 */
public class Predicates$11 implements Pred<Object> {

    public final Pred predicate;

    public Predicates$11(Pred predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(Object t) {
        return !predicate.test(t);
    }
}
