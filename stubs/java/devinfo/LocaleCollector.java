// Stand-in for the fraud-check SDK's locale collector (devinfo.LocaleCollector; no file or served
// library holds it): records the device's language and country.
package devinfo;

import android.content.Context;
import java.util.Locale;

public class LocaleCollector implements Collector {
    @Override
    public void collect(Context context, CollectorResult result) {
        result.values.put("LOC", Locale.getDefault().toString());
    }

    @Override
    public String getName() {
        return "locale";
    }
}
