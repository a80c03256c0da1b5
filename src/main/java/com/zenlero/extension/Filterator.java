package com.zenlero.extension;

import java.util.Iterator;

/**
 * An iterator that returns only those elements from the iterable it is
 * filtering that match the predicate it holds.
 */
public final class Filterator<T> implements Iterator<T> {
    private Iterator<T> iterator;
    private Pred<? super T> predicate;
    /**
     * A null value from the source cannot be returned, since null here means no match is left.
     */
    private T current; // The currently stored match.

    /**
     * Construct the iterator. Peek at first element in case there isn't one.
     */
    public Filterator(Iterable<T> iterable, Pred<? super T> predicate) {
        this.iterator = iterable.iterator();
        this.predicate = predicate;
        advance();
    }

    /**
     * Search for the next match in the source iterable.
     */
    private void advance() {
        // Clearing first makes an exhausted source read as finished instead of repeating the last
        // match.
        current = null;
        while (iterator.hasNext()) {
            T test = iterator.next();
            if (predicate.apply(test)) {
                current = test;
                break;
            }
        }
    }

    /**
     * Is there a known next match?
     */
    @Override
    public final boolean hasNext() {
        return current != null;
    }

    /**
     * Get the next match and then look for the one after that.
     */
    @Override
    public final T next() {
        // Past the end this returns null and never throws NoSuchElementException.
        T result = current;
        advance();
        return result;
    }

    /**
     * Not supported.
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
