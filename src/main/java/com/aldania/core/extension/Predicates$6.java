package com.aldania.core.extension;

public class Predicates$6 implements Pred<Object> {
    public final Iterable predicates;

    public Predicates$6(Iterable predicates) {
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
