/*
 * An ArrayList with helpers that wrap itself in a GDIterable to map, filter or find the first
 * match; map and filter hand that wrapper and the function or predicate to Mappable.
 */
package com.aldania.core.extension;

import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collection;

public class GDArray<T> extends ArrayList<T> {
    public GDArray() {
        super(16);
    }

    public GDArray(Collection<? extends T> collection) {
        super(collection);
    }

    public GDArray(int initialCapacity) {
        super(initialCapacity);
    }

    public <E> GDIterable<E> map(Func<T, E> newFunction) {
        GDIterable<T> thisIterabl = new GDIterable<>(this);
        // reads LptUtil's static state before the null check
        Long defaultLong = LptUtil.defaultLong;
        // A null function is only logged; the call still goes on to build the result.
        if (newFunction == null) {
            Logging.e("func is null");
        }
        return new GDIterable<E>(new Mappable<>(thisIterabl, newFunction));
    }

    public GDIterable<T> filter(Pred<T> newPred) {
        GDIterable<T> thisIterabl = new GDIterable<>(this);
        // reads LptUtil's static state before the null check
        Long defaultLong = LptUtil.defaultLong;
        if (newPred == null) {
            Logging.e("pred is null");
        }
        return new GDIterable<>(new Mappable<>(thisIterabl, newPred));
    }

    public T findFirst(Pred<T> pred) {
        GDIterable<T> thisIterabl = new GDIterable<>(this);
        // Passes null as the default, so a list with no match yields null.
        return thisIterabl.findFirst(pred, null);
    }
}
