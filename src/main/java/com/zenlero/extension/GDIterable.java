/*
 * Wraps any Iterable so filters can be chained, each filter returning a new wrapper whose
 * iteration goes through Filterable over the previous one; iterator() just delegates to the
 * source.
 */
package com.zenlero.extension;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class GDIterable<T> implements Iterable<T> {
    private final Iterable<T> source;

    public GDIterable(Iterable<T> source) {
        this.source = source;
    }

    public GDIterable() {
        this.source = Collections.emptyList();
    }

    public final GDIterable<T> filter(Pred<? super T> pred) {
        return new GDIterable<T>(new Filterable<T>(this, pred));
    }

    public final T findFirst(Pred<? super T> pred) {
        Iterator<T> it = new Filterable<T>(this, pred).iterator();
        // Returns null when nothing matches, which cannot be told apart from a matching null
        // element.
        return it.hasNext() ? it.next() : null;
    }

    @Override
    public final Iterator<T> iterator() {
        return source.iterator();
    }

    public final GDArray<T> toGDArray() {
        GDArray<T> result;
        // A wrapped GDArray is returned as the same instance, so changes to the result change the
        // source; other collections are copied, and plain iterables are copied element by element.
        if (source instanceof GDArray) {
            result = (GDArray<T>)source;
        } else if (source instanceof Collection) {
            result = new GDArray<T>((Collection<T>)source);
        } else {
            result = new GDArray<T>();
            for (T item : this) {
                result.add(item);
            }
        }
        return result;
    }
}
