package com.aldania.core.extension;

import java.util.Iterator;

/**
 * Wraps source iterable by filtering its content for satisfying given predicate.
 *
 * @var T
 *    Type of filtered items.
 */
public final class Filterable<T> implements Iterable<T>
{
    /**
     * Source iterable filtered by the wrapper.
     */
    private final Iterable<T> source;

    /**
     * Predicate which must be satisfied by included items by the wrapper.
     */
    private final Pred<? super T> predicate;


    /**
     * Sets parameter.
     *
     * @param pSource
     *    Source iterable filtered by the wrapper.
     * @param pPredicate
     *    Predicate which must be satisfied by included items by the wrapper.
     */
    public Filterable(final Iterable<T> pSource, final Pred<? super T> pPredicate)
    {
        source = pSource;
        predicate = pPredicate;
    }


    @Override
    public final Iterator<T> iterator()
    {
        // Each call starts a new, independent filtering pass.
        return new Filterator<T>(source, predicate);
    }
}
