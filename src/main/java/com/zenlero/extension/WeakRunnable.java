/*
 * A Runnable that holds its target only through a WeakReference, so a queued task does not keep
 * the target reachable. It calls runWith only if the target is still present.
 */
package com.zenlero.extension;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable
{

    public abstract void runWith( final T t );

    private final WeakReference<T> weakReference;

    public WeakRunnable( final T t )
    {
        this.weakReference = new WeakReference<T>( t );
    }

    @Override
    public void run()
    {
        final T t = weakReference.get();
        if ( t != null )
            runWith( t );
    }

}
