package com.aldania.core.extension;

/**
 * Returns false for every argument, null included.
 */
public class Predicates$2 implements Pred<Object> {

    @Override
    public boolean test(Object o) {
        return false;
    }
}
