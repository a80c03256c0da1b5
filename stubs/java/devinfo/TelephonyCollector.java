// Stand-in for the fraud-check SDK's telephony collector (devinfo.TelephonyCollector; no file or
// served library holds it): records the mobile network operator's name, when there is a phone.
package devinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            result.values.put("CARR", manager.getNetworkOperatorName());
        }
    }

    @Override
    public String getName() {
        return "telephony";
    }
}
