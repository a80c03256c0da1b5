// Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under its shrunk name, with the shrunk member a (areEqual).
package l.x.c;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
