// Stand-in for Flurry's component set (shrunk p1.t3_2): the providers that the agent's modules read.
package p1;

public class t3_2 {
    static t3_2 instance;
    public u3_2 a = new u3_2(), b = new u3_2(), c = new u3_2(), d = new u3_2(), e = new u3_2(),
            f = new u3_2(), g = new u3_2(), h = new u3_2(), i = new u3_2(), j = new u3_2(),
            k = new u3_2(), l = new u3_2(), n = new u3_2(), o = new u3_2(), p = new u3_2();

    public static synchronized t3_2 a() {
        if (instance == null) {
            instance = new t3_2();
        }
        return instance;
    }
}
