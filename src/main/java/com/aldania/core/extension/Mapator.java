/*
 * Lazily applies mapper to each element of the source iterable as it is read, producing mapped
 * values one at a time.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public class Mapator<T, E> implements Iterator<E>
{

    public final Iterator<T> sourceIterator;
    public final Func<T, E> mapper;

    public Mapator(Iterable<T> sourcer, Func<T, E> mapper)
    {
        this.mapper = mapper;
        this.sourceIterator = sourcer.iterator();
    }

    @Override
    public boolean hasNext()
    {
        return sourceIterator.hasNext();
    }

    @Override
    public E next()
    {
        // After the source is exhausted this returns null instead of throwing
        // NoSuchElementException.
        if(hasNext()) {
            T sourceItem = sourceIterator.next();
            return mapper.apply(sourceItem);
        }
        else
        {
            return null;
        }
    }

    @Override
    public void remove()
    {
        // Unsupported
        throw new UnsupportedOperationException();
    }
}
