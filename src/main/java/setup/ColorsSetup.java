/*
 * Immutable holder of one int mode value, fixed when the object is built.
 */
package setup;

/**
 * Set-up of a compile-time theme's colours; mode is the set-up mode the theme passes.
 */
public class ColorsSetup {
    public final int mode;

    public ColorsSetup(int mode) {
        this.mode = mode;
    }
}
