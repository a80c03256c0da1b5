// Stand-in for Glide's request Lifecycle (shrunk h.b.a.q.h_2).
package h.b.a.q;

public interface h_2 {
}
