// Stand-in for the shrunk string helper android.support.v4.media.c_2: appends an int and a part to a
// builder, or joins four parts with a builder of the given capacity, and returns the text.
package android.support.v4.media;

public final class c_2 {
    private c_2() {
    }

    public static String a(StringBuilder builder, int number, String tail) {
        return builder.append(number).append(tail).toString();
    }

    public static String a(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }
}
