// Stand-in for Flurry's platform check (shrunk o1.b_2): the agent runs on API 16 and up.
package o1;

import android.os.Build;

public final class b_2 {
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
