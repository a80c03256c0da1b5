/*
 * Immutable holder of a single int mode, set once in the constructor.
 */
package setup;

/**
 * Set-up of a compile-time theme's fonts; mode is the set-up mode the theme passes.
 */
public class FontsSetup {
    public final int mode;

    public FontsSetup(int mode) {
        this.mode = mode;
    }
}
