// Stand-in for Glide's DiskCacheStrategy (shrunk h.b.a.p.n.k_2); nothing is cached on disk here.
package h.b.a.p.n;

public class k_2 {
    public static final k_2 a = new k_2();
}
