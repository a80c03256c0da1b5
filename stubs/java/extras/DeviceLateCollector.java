// Stand-in for the fraud-check SDK's device collector (extras.DeviceLateCollector; no file or
// served library holds it): records the device's Android id.
package extras;

import android.content.Context;
import android.provider.Settings;

import devinfo.CollectorResult;
import devinfo.LateCollector;

public class DeviceLateCollector implements LateCollector {
    @Override
    public void collect(Context context, CollectorResult result) {
        collectLate(context, result);
    }

    @Override
    public void collectLate(Context context, CollectorResult result) {
        result.values.put("DVID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public String getName() {
        return "device";
    }
}
