// Stand-in for Kotlin's kotlin.Unit under its shrunk name l.r (the one value of a call that returns nothing).
package l;

public final class r {
    public static final r a = new r();

    private r() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
