package com.aldania.core.extension;

public class Predicates$5 implements Pred<Object> {
    public final Iterable predicates;

    public Predicates$5(Iterable predicates) {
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
