// Stand-in for Glide's RequestManagerTreeNode (shrunk h.b.a.q.m_2).
package h.b.a.q;

public interface m_2 {
}
