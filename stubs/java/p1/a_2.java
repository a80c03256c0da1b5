// Stand-in for a Flurry data type (shrunk p1.a_2).
package p1;

public class a_2 {
}
