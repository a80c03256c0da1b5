// Stand-in for ktor's date helper (shrunk j.b.d.u.a): a is the current time in milliseconds.
package j.b.d.u;

public final class a {
    private a() {
    }

    public static long a() {
        return System.currentTimeMillis();
    }
}
