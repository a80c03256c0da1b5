package com.aldania.core.extension;

import com.aldania.core.log.Logging;

/**
 * Iterable methods that work with our types.
 */
public final class Iterables {

    /**
     * Maps each element of a source to its copy.
     * @param source The source of objects to be copied.
     * @return A Mappable object yielding copies.
     */
    public static <T extends Copyable<T>> Iterable<T> copyElements(Iterable<T> source) {
        // copyElements maps each element through copy() lazily, through Mappable.
        Func<T, T> copier = new Func<T, T>() {
            @Override
            public T apply(T arg) {
                return arg.copy();
            }
        };
        // A null source is only logged, not rejected.
        if (source == null) {
            Logging.e("source is null");
        }
        return new Mappable<>(source, copier);
    }

    /**
     * Iterate over non-null items.
     * @param iterable the iterable to iterate.
     * @param callback the callback to invoke for each element
     * @param <T> Element type.
     */
    public static<T> void forEachNonNull(Iterable<T> iterable, Action<T> callback) {
        // A null iterable is a no-op, and null elements are skipped.
        if (iterable == null) {
            return;
        }

        for (T element : iterable) {
            if (element != null) {
                callback.invoke(element);
            }
        }
    }

    public static <T> GDArray<T> toGdArray(Iterable<T> source) {
        GDArray<T> gdArray = new GDArray<>();
        // Throws if source is null.
        for (T item : source) {
            gdArray.add(item);
        }

        return gdArray;
    }
}
