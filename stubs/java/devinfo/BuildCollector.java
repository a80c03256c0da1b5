// Stand-in for the fraud-check SDK's build collector (devinfo.BuildCollector; no file or served
// library holds it): records the device's maker, model and Android release.
package devinfo;

import android.content.Context;
import android.os.Build;

public class BuildCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("MAKE", Build.MANUFACTURER);
        result.values.put("MODL", Build.MODEL);
        result.values.put("OSV", Build.VERSION.RELEASE);
    }

    @Override
    public String getName() {
        return "build";
    }
}
