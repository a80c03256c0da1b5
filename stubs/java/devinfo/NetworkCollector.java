// Stand-in for the fraud-check SDK's network collector (devinfo.NetworkCollector; no file or served
// library holds it): records whether the device has a network connection.
package devinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        result.values.put("NETC", info != null && info.isConnected() ? "1" : "0");
    }

    @Override
    public String getName() {
        return "network";
    }
}
