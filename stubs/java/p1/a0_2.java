// Stand-in for a Flurry data type (shrunk p1.a0_2).
package p1;

public class a0_2 {
}
