package com.aldania.core.extension;

/**
 * Returns true for every argument, null included.
 */
public class Predicates$1 implements Pred<Object> {

    @Override
    public boolean test(Object o) {
        return true;
    }
}
