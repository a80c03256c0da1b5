// Stand-in for Glide's cache Key (shrunk h.b.a.p.f_2).
package h.b.a.p;

public interface f_2 {
}
