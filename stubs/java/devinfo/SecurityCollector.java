// Stand-in for the fraud-check SDK's security collector (devinfo.SecurityCollector; no file or
// served library holds it): records whether the device is protected by a screen lock.
package devinfo;

import android.app.KeyguardManager;
import android.content.Context;

public class SecurityCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        result.values.put("LOCK", manager != null && manager.isDeviceSecure() ? "1" : "0");
    }

    @Override
    public String getName() {
        return "security";
    }
}
