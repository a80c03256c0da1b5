// Stand-in for the fraud-check SDK's settings collector (devinfo.SettingsCollector; no file or
// served library holds it): records whether USB debugging is switched on.
package devinfo;

import android.content.Context;
import android.provider.Settings;

public class SettingsCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("ADB", Integer.toString(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0)));
    }

    @Override
    public String getName() {
        return "settings";
    }
}
