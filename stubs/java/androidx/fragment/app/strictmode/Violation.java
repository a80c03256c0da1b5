// Stand-in for androidx.fragment.app.strictmode.Violation: a fragment strict-mode breach.
package androidx.fragment.app.strictmode;

import androidx.fragment.app.Fragment;

public abstract class Violation extends RuntimeException {
    /**
     * The fragment is dropped here; the library keeps it for getFragment.
     */
    public Violation(Fragment fragment, String message) {
        super(message);
    }
}
