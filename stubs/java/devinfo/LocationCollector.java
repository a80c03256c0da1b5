// Stand-in for the fraud-check SDK's location collector (devinfo.LocationCollector; no file or
// served library holds it): records the enabled location providers when the location permission is
// granted.
package devinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class LocationCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            result.values.put("LPRV", String.join(",", manager.getProviders(true)));
        }
    }

    @Override
    public String getName() {
        return "location";
    }
}
