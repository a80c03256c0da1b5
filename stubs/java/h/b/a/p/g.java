// Stand-in for Glide's request Option (shrunk h.b.a.p.g): a named option with a default.
package h.b.a.p;

public class g<T> {
    public final String key;
    public final T defaultValue;

    public g(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
