package com.zenlero.extension;

/**
 * Single-method function used by the mapping and keypad code.
 */
public interface Func<T, E> {    
    /**
     * Given an argument, return something.
     *
     * @param obj The argument of the function.
     * @return The return value of the function call.
     */
    E apply(T obj);
}
