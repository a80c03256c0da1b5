/*
 * Adds nothing to NotificationHelper; it only passes the context on to the parent constructor.
 */
package co.lorbemex.android;

import android.content.Context;

/** The notifications of the in-app IVR call service; see {@link NotificationHelper}. */
public class NotificationHelper2 extends NotificationHelper {
    public NotificationHelper2(Context context) {
        super(context);
    }
}
