package app.support;

import android.app.Application;

/**
 * Holds the running application once it has been created, for code that must know whether the
 * app (and so the SDKs it starts) is up.
 */
public final class ApplicationHolder
{
    public static Application instance;

    private ApplicationHolder()
    {
    }
}
