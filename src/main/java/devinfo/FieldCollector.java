/*
 * Gathers one group of device fields per instance, chosen by the type number passed to the
 * constructor. Type 0 reads account types with a processed form of each account name, and 1 reads
 * battery level and charging source. Type 2 reads a platform tag, UTC client time and SDK version
 * strings, and 3 reads screen rotation and size. Type 4 reads four permission flags, and any other
 * value reads whether a proximity sensor exists. getName returns a fixed name per type, with one
 * shared fallback for all other values.
 */
package devinfo;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class FieldCollector implements Collector {

    /**
     * Fixed at construction; every value outside 0 to 4 behaves as the default branch.
     */
    public final int type;

    public FieldCollector(final int fixedType) {
        type = fixedType;
    }

    @Override
    public void collect(final Context context, final CollectorResult result) {
        switch (type) {
            case 0: {
                // Without GET_ACCOUNTS the AACT key is not written at all; with it but no
                // accounts, AACT is an empty string.
                if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS)) {
                    final Account[] accounts = AccountManager.get(context).getAccounts();
                    String accountList = "";
                    String sep = "";

                    for (final Account account : accounts) {
                        // Entries are joined as type:value with ", " between them, since sep is
                        // empty only before the first one; two accounts yield "t1:x1, t2:x2".
                        accountList += sep + account.type + ":" + ei.i(account.name.getBytes());
                        sep = ", ";
                    }

                    result.values.put("AACT", accountList);
                }
                break;
            }

            case 1: {
                final Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                // A null sticky broadcast makes getIntExtra throw, and this catch turns that into
                // a missing BATL entry.
                try {
                    final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    // Float division gives a fraction, not a percent: level 57 of scale 100 stores
                    // "0.57".
                    final float batteryPct = level / (float) scale;
                    result.values.put("BATL", Float.toString(batteryPct));
                } catch (NullPointerException e) {
                }

                final int chargePlug = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // Only USB or AC count as plugged; any other EXTRA_PLUGGED value, including the -1
                // default, stores "0".
                boolean chargingStatus = chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                final String plug = chargingStatus ? "1" : "0";
                result.values.put("PLUG", plug);
                break;
            }
            case 2: {
                result.values.put("BBSC", "Android");

                String cltime = null;
                try {
                    final Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                    // Calendar.MONTH is zero-based with JANUARY as 0, hence the +1; a month field
                    // of 2 is printed as 03.
                    cltime = String.format(Locale.ENGLISH, "%04d-%02d-%02dT%02d:%02d:%02d.%03dZ",
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH) - Calendar.JANUARY + 1,
                        now.get(Calendar.DAY_OF_MONTH),
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND),
                        now.get(Calendar.MILLISECOND));
                } catch (Throwable ignore) {
                }

                // If formatting threw, cltime is still null and a null value is stored under
                // CLIENT_TIME.
                result.values.put("CLIENT_TIME", cltime);

                String sdkVer = context.getString(R.string.ff_sdk_ver);
                result.values.put("SDKVER", sdkVer);
                String sdkBuild = context.getString(R.string.ff_sdk_b);
                result.values.put("SDKBN", sdkBuild);
                break;
            }

            case 3: {
                final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if (display != null) {
                    final int orientation = display.getRotation();

                    // A rotation outside the four Surface constants leaves DOR unset while RES is
                    // still written.
                    if (orientation == Surface.ROTATION_0) {
                        result.values.put("DOR", "PORTRAIT");
                    } else if (orientation == Surface.ROTATION_180) {
                        result.values.put("DOR", "UPSIDEDOWN");
                    } else if (orientation == Surface.ROTATION_90) {
                        result.values.put("DOR", "LEFT");
                    } else if (orientation == Surface.ROTATION_270) {
                        result.values.put("DOR", "RIGHT");
                    }

                    // Size is written as width, then X, then height in pixels, for example
                    // 1080X2340.
                    result.values.put("RES", display.getWidth() + "X" + display.getHeight());
                }

                break;
            }

            case 4: {
                String value;

                // Each flag is "1" when the permission is granted to the caller or this app, else
                // "0".
                value = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ? "1" : "0";
                result.values.put("RPSP", value);

                value = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? "1" : "0";
                result.values.put("AFLS", value);

                value = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ? "1" : "0";
                result.values.put("ACLS", value);

                value = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) ? "1" : "0";
                result.values.put("UAPS", value);
                break;
            }

            default: {
                // Stores 1 when a default proximity sensor exists, else 0.
                final Integer proxAvailable = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_PROXIMITY) != null ? 1 : 0;
                result.values.put("PROX", proxAvailable.toString());
                break;
            }
        }
    }

    @Override
    public String getName() {
        // Each type from 0 to 4 has its own name; all other types share the final return.
        switch (type) {
            case 0: {
                return "79ed9d";
            }
            case 1: {
                return "cebea9";
            }
            case 2: {
                return "c6c31d";
            }
            case 3: {
                return "205cd9";
            }
            case 4: {
                return "41ba69";
            }
        }
        return "31faab";
    }
}
