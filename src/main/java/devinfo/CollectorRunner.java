/*
 * Holds the registered collectors and the latest result, and collectAll drives one collection
 * pass. The pass replaces the shared result and reads the iovcfg file from app storage unless
 * ConfigLoader reports it stale. It then decrypts and parses that file and hands the fresh result
 * to each late collector in registration order. An exception while loading config is recorded
 * under JCERR and does not stop the late collectors.
 */
package devinfo;

import android.content.Context;

import app.config.ConfigLoader;

import com.iovation.mobile.android.details.RootProvider;

import extras.DeviceLateCollector;
import extras.SessionLateCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CollectorRunner {

    public static final List<Collector> collectors = new ArrayList<>();
    public static final List<LateCollector> lateCollectors = new ArrayList<>();

    /**
     * Static and reassigned on every collectAll, so a caller holding the old reference keeps the
     * previous pass's values.
     */
    public static CollectorResult result = new CollectorResult();

    static {
        // List order is registration order; each FieldCollector number picks a group of fields,
        // and 5 falls to its proximity-sensor default branch.
        collectors.add(new FieldCollector(2));
        collectors.add(new HardwareCollector());
        collectors.add(new BuildCollector());
        collectors.add(new NetworkCollector());
        collectors.add(new LocaleCollector());
        collectors.add(new ApplicationCollector());
        collectors.add(new FieldCollector(1));
        collectors.add(new FieldCollector(5));
        collectors.add(new StorageCollector());
        collectors.add(new TelephonyCollector());
        collectors.add(new LocationCollector());
        collectors.add(new FieldCollector(0));
        collectors.add(new RootProvider());
        collectors.add(new SettingsCollector());
        collectors.add(new SecurityCollector());
        collectors.add(new CameraCollector());
        collectors.add(new FieldCollector(3));
        collectors.add(new FieldCollector(4));
        collectors.add(new InstalledPackageCollector());
        lateCollectors.add(new SessionLateCollector());
        lateCollectors.add(new DeviceLateCollector());
    }

    public static void collectAll(final Context context) {
        // Reset first so that a JCERR from this pass lands in the new result.
        result = new CollectorResult();
        String jcfg = "";

        try {
            final File cfgF = new File(context.getFilesDir(), "iovcfg");
            boolean isCfgExpired = ConfigLoader.deleteStaleFile(cfgF, context);
            if (!isCfgExpired) {
                final StringBuilder sb = new StringBuilder();
                FileInputStream inStream = null;

                try {
                    inStream = context.openFileInput("iovcfg");
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                    String line = null;
                    // readLine strips line breaks, so multi-line content is joined with no
                    // separators before decryption.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    jcfg = sb.toString();
                } catch (FileNotFoundException ignore) {
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }
                    } catch (Throwable ignore) {
                    }
                }

                // An absent or empty file leaves jcfg empty, so decryption and parsing are
                // skipped.
                if (!jcfg.isEmpty()) {
                    ConfigLoader.parseConfig(ConfigLoader.decrypt(jcfg.getBytes("UTF-8")));
                }
            }
        } catch (Exception e) {
            final String errm = e.getMessage();
            // getMessage may return null; HashMap then stores a null value under JCERR.
            result.values.put("JCERR", errm);
        }

        for (final LateCollector collector : lateCollectors) {
            collector.collectLate(context, result);
        }
    }
}
