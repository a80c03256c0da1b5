/*
 * A single static check that callers run before acting on a dialog fragment; a TRUE result means
 * the action should be postponed.
 */
package common;

import androidx.fragment.app.Fragment;

/**
 * Says whether an action on a dialog must wait: it can't navigate while it is not added to a
 * screen, or (when the state counts) after its screen's state was saved.
 */
public final class DialogGuard {
    private DialogGuard() {
    }

    public static Boolean shouldDefer(Fragment dialog, boolean checkState) {
        // A null, unadded or detached fragment always defers, whatever checkState says.
        if (dialog == null || !dialog.isAdded() || dialog.isDetached()) return Boolean.TRUE;
        // The result is a boxed Boolean; with checkState false, an added and attached dialog never
        // defers.
        return checkState && dialog.isStateSaved();
    }
}
