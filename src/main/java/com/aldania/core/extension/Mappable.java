/*
 * Wraps an iterable with a lazy map (Func) or filter (Pred) step; each iterator() call starts a
 * fresh pass over the source.
 */
package com.aldania.core.extension;

import java.util.Iterator;

public class Mappable<T, E> implements Iterable<E>
{
    //kind==0 is "Map", kind==1 is "Filter":
    public final int kind;
    public final Iterable<T> o;
    public final Object f;
    // Iterable
    @Override
    public Iterator iterator()
    {
        // Any kind other than 0 takes the Filterator branch, and f is cast to match, so f stays
        // the type its constructor received.
        switch (kind)
        {
            case 0:return new Mapator(o,(Func)f);
            default:return new Filterator(o,(Pred)f);
        }
    }

    public Mappable(Iterable sourceObject, Func mapFunc)
    {
        this.kind = 0;
        this.f = mapFunc;
        this.o = sourceObject;
    }

    public Mappable(Iterable sourceObject, Pred filterFunc)
    {
        this.kind = 1;
        this.o = sourceObject;
        this.f = filterFunc;
    }
}
