/*
 * Collector with an extra collectLate pass, which CollectorRunner calls after loading config.
 */
package devinfo;

import android.content.Context;

public interface LateCollector extends Collector {
    void collectLate(Context context, CollectorResult result);
}
