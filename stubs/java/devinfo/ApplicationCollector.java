// Stand-in for the fraud-check SDK's application collector (devinfo.ApplicationCollector; no file
// or served library holds it): records the app's package name and version.
package devinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("APPN", context.getPackageName());
        try {
            result.values.put("APPV", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
    }

    @Override
    public String getName() {
        return "application";
    }
}
