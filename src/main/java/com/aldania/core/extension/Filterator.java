/*
 * Iterates only the elements of an iterable that pass a predicate, fetching each match ahead of
 * time in advance(), from the constructor and from every next() call.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public class Filterator<T> implements Iterator<T> {
    public T next;
    public final Iterator<T> source;
    public final Pred<? super T> predicate;

    public Filterator(Iterable<T> iterable, Pred<? super T> pred) {
        source = iterable.iterator();
        predicate = pred;
        advance();
    }

    public final void advance(){
        // Null marks the end, so a matching null element stops iteration, and next() past the end
        // returns null.
        next = null;
        while (source.hasNext()) {
            T t = source.next();
            if (predicate.test(t)) {
                next = t;
                break;
            }
        }
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public T next() {
        T t = next;
        advance();
        return t;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
