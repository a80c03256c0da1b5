// Stand-in for the fraud-check SDK's session collector (extras.SessionLateCollector; no file or
// served library holds it): gives each collection run an id of its own.
package extras;

import android.content.Context;

import java.util.UUID;

import devinfo.CollectorResult;
import devinfo.LateCollector;

public class SessionLateCollector implements LateCollector {
    @Override
    public void collect(Context context, CollectorResult result) {
        collectLate(context, result);
    }

    @Override
    public void collectLate(Context context, CollectorResult result) {
        result.values.put("SESS", UUID.randomUUID().toString());
    }

    @Override
    public String getName() {
        return "session";
    }
}
