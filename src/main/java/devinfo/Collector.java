/*
 * Contract for sources that add keyed strings to a CollectorResult.
 */
package devinfo;

import android.content.Context;

public interface Collector {
    void collect(Context context, CollectorResult result);

    String getName();
}
