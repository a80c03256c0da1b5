// Stand-in for Glide's DownsampleStrategy (shrunk h.b.a.p.p.c.l_2).
package h.b.a.p.p.c;

public class l_2 {
}
