// Stand-in for androidx.fragment.app.strictmode.FragmentStrictMode, with the two posted actions
// under their shrunk names: a() hands a violation to the policy's listener, b() logs it and throws
// it (penalty death).
package androidx.fragment.app.strictmode;

import android.util.Log;

public final class FragmentStrictMode {
    private FragmentStrictMode() { }

    public interface OnViolationListener {
        void onViolation(Violation violation);
    }

    /**
     * Only a listener is kept, unlike the library's Policy, which also holds penalty flags and
     * allowed violations.
     */
    public static final class Policy {
        final OnViolationListener listener;

        Policy(OnViolationListener listener) { this.listener = listener; }
    }

    public static void a(Policy policy, Violation violation) { policy.listener.onViolation(violation); }

    public static void b(String name, Violation violation) {
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + name, violation);
        throw violation;
    }
}
