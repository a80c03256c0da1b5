// Stand-in for androidx.appcompat.app.AppCompatDelegate: the platform inflates vector drawables
// from resources itself, so turning the compat path on changes nothing.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) { }
}
