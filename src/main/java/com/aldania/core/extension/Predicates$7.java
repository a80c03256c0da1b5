package com.aldania.core.extension;

public class Predicates$7 implements Pred<Object> {
    public final Pred first;
    public final Pred second;

    public Predicates$7(Pred first, Pred second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test(Object t) {
        // Short-circuit OR: second is not called when first returns true.
        return this.first.test(t) || this.second.test(t);
    }
}
