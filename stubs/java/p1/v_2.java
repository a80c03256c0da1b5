// Stand-in for a Flurry data type (shrunk p1.v_2).
package p1;

public class v_2 {
}
