// Stand-in for the Braze SDK's triggered action order (shrunk bo.app.e6_2): higher priority first.
package bo.app;

public final class e6_2 {
    private e6_2() {
    }

    public static int a(x2_2 first, x2_2 second) {
        return Integer.compare(second.priority, first.priority);
    }
}
