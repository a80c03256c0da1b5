// Stand-in for Flurry's start-up timer (shrunk p1.o1_2): records when the agent was started.
package p1;

import android.os.SystemClock;

public final class o1_2 {
    public static long started;

    public static void a() {
        started = SystemClock.elapsedRealtime();
    }
}
