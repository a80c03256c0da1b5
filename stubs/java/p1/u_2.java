// Stand-in for Flurry's context holder (shrunk p1.u_2).
package p1;

import android.content.Context;

public final class u_2 {
    public static Context a;
}
