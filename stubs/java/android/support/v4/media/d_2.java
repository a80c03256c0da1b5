// Stand-in for the shrunk string helper android.support.v4.media.d_2: joins three parts.
package android.support.v4.media;

public final class d_2 {
    private d_2() {
    }

    public static String a(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }
}
