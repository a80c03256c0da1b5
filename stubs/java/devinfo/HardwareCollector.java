// Stand-in for the fraud-check SDK's hardware collector (devinfo.HardwareCollector; no file or
// served library holds it): records the board's hardware name and the processor count.
package devinfo;

import android.content.Context;
import android.os.Build;

public class HardwareCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("HWN", Build.HARDWARE);
        result.values.put("CPUS", Integer.toString(Runtime.getRuntime().availableProcessors()));
    }

    @Override
    public String getName() {
        return "hardware";
    }
}
