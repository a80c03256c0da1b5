// Stand-in for Glide's RequestOptions (shrunk h.b.a.t.e_2).
package h.b.a.t;

public class e_2 extends a<e_2> {
}
