package com.zenlero.extension;

/**
 * Provides method to copy implementee.
 *
 * @var T
 *    Type of the object copied from implementee.
 */
public interface Copyable<T>
{
    /**
     * Returns copy of implementee.
     */
    T copy();
}
