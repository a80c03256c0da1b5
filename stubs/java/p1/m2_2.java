// Stand-in for Flurry's provider set (shrunk p1.m2_2): one provider per data kind.
package p1;

public class m2_2 {
    public static m2_2 p;
    public u3_2 a = new u3_2(), b = new u3_2(), c = new u3_2(), d = new u3_2(), e = new u3_2(),
            f = new u3_2(), g = new u3_2(), h = new u3_2(), i = new u3_2(), j = new u3_2(),
            k = new u3_2(), l = new u3_2(), m = new u3_2(), n = new u3_2(), o = new u3_2();
}
