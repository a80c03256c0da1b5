// Stand-in for the shrunk string helper android.support.v4.media.b_2: appends two parts to a builder
// and returns the text.
package android.support.v4.media;

public final class b_2 {
    private b_2() {
    }

    public static String a(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
