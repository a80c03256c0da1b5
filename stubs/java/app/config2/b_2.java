// Stand-in for the shrunk settings holder app.config2.b_2: a is the default flag of BrazeDefaults.
package app.config2;

public final class b_2 {
    public static final int a = BrazeDefaults.DEFAULT_FLAG;
}
