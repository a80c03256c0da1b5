/*
 * Wraps any Iterable to add findFirst and toList, delegating iteration to the wrapped source.
 */
package com.aldania.core.extension;

import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.util.Collection;
import java.util.Iterator;

public class GDIterable<T> implements Iterable<T> {
    public final Iterable<T> source;
    public GDIterable(Iterable<T> src) {
        source = src;
    }

    public T findFirst(Pred<? super T> pred, T def) {
        // reads LptUtil's static state before the null check
        Long defaultLong = LptUtil.defaultLong;
        if (pred == null) {
            Logging.e("pred is null");
        }
        Filterator<T> filterator = new Filterator<>(this, pred);
        // The Filterator has already looked for the first match, so hasNext tells whether any
        // element passes; otherwise def is returned.
        return (filterator.hasNext())
                ? filterator.next()
                : def;
    }

    @Override
    public Iterator<T> iterator() {
        return source.iterator();
    }

    public GDArray<T> toList() {
        if (source instanceof GDArray) {
            // The same list is returned, not a copy, so changes to it show in the source.
            return (GDArray<T>) source;
        } else if (source instanceof Collection<?>) {
            return new GDArray<>((Collection<? extends T>) source);
        } else {
            GDArray<T> newList = new GDArray<>();
            for (T abc: this) {
                newList.add(abc);
            }
            return newList;
        }
    }
}
