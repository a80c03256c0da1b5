// Stand-in for Flurry's module callback type (shrunk o1.e_2).
package o1;

public interface e_2 {
}
