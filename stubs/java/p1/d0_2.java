// Stand-in for Flurry's key holder (shrunk p1.d0_2): a is the key in use, b the one given at init.
package p1;

public final class d0_2 {
    static final d0_2 instance = new d0_2();
    public String a;
    public String b;

    public static d0_2 a() {
        return instance;
    }
}
