/*
 * ArrayList with a default initial capacity of 16, adding helpers that wrap the list in a
 * GDIterable for filtering, mapping through Mappable and finding the first match.
 */
package com.zenlero.extension;

import java.util.ArrayList;
import java.util.Collection;

public final class GDArray<T> extends ArrayList<T> {
    public GDArray() {
        super(16);
    }

    public GDArray(Collection<? extends T> collection) {
        super(collection);
    }

    public GDArray(int capacity) {
        super(capacity);
    }
    
    public final GDIterable<T> filter(Pred<T> pred) {
        return new GDIterable<T>(this).filter(pred);
    }

    public final <E> GDIterable<E> map(Func<T, E> func) {
        GDIterable<T> iterable = new GDIterable<T>(this);
        return new GDIterable<E>(new Mappable(iterable, func));
    }
    
    public final T findFirst(Pred<T> pred) {
        return new GDIterable<T>(this).findFirst(pred);
    }
    
    /**
     * Null entries are skipped, so the action never receives null.
     */
    public final void forEachNonNull(Action<T> action) {
        for (T item : this) {
            if (item != null) {
                action.perform(item);
            }
        }
    }
}
