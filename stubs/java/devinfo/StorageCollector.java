// Stand-in for the fraud-check SDK's storage collector (devinfo.StorageCollector; no file or served
// library holds it): records the free and total bytes of the app's storage.
package devinfo;

import android.content.Context;

public class StorageCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("SFRE", Long.toString(context.getFilesDir().getFreeSpace()));
        result.values.put("STOT", Long.toString(context.getFilesDir().getTotalSpace()));
    }

    @Override
    public String getName() {
        return "storage";
    }
}
