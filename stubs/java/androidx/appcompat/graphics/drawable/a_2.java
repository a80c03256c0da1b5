// Stand-in for the shrunk helper androidx.appcompat.graphics.drawable.a_2 (the linear
// interpolation of DrawerArrowDrawable): a(x, y, t, z) = (x - y) * t + z, so a(end, start, t,
// start) runs from start at t = 0 to end at t = 1.
package androidx.appcompat.graphics.drawable;

public final class a_2 {
    private a_2() { }

    public static float a(float x, float y, float t, float z) { return (x - y) * t + z; }
}
