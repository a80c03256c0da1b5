// Stand-in for Glide's Priority (shrunk h.b.a.g).
package h.b.a;

public enum g {
    IMMEDIATE, HIGH, NORMAL, LOW
}
