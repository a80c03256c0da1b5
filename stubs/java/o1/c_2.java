// Stand-in for Flurry's result callback (shrunk o1.c_2).
package o1;

public interface c_2 {
    void a();
}
