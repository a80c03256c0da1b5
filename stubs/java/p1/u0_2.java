// Stand-in for Flurry's logger (shrunk p1.u0_2): a turns logging on, b is the lowest priority logged.
package p1;

import android.util.Log;

public final class u0_2 {
    public static boolean a;
    public static int b = Log.WARN;

    public static void a(int priority, String tag, String message) {
        if (a && priority >= b) {
            Log.println(priority, tag, message);
        }
    }
}
