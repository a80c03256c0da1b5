/*
 * Binder returned to clients in the same process so they can reach the service object directly.
 * Casting to the concrete service is left to the caller.
 */
package co.lorbemex.android;

import android.app.Service;
import android.os.Binder;

/** Hands a bound screen the service itself (same process). */
public class LocalBinder extends Binder {
    public final Service service;

    public LocalBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
