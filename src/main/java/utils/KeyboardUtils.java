/*
 * Watches the fragment's view through global layout passes and compares the window's visible frame
 * with the root view's height. The listener calls back only when the open state flips. An optional
 * lifecycle observer removes the listener when the fragment's view is destroyed.
 */
package utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Tells a fragment when the soft keyboard opens or closes: the keyboard counts as open while the
 * visible part of the fragment's window is more than a quarter shorter than its root.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * @param removeOnDestroy stop listening when the fragment's view is destroyed
     * @param notifyNow       report the current state at once
     * @param onChanged       gets true when the keyboard opened, false when it closed
     */
    public static void observeKeyboard(Fragment fragment, boolean removeOnDestroy, boolean notifyNow, Function1<? super Boolean, Unit> onChanged) {
        final View root = fragment.getView();
        // Does nothing when the fragment has no view yet, so callers must call it once the view
        // exists.
        if (root == null) return;
        // A one-element array lets the lambda update the last seen state. It starts at the current
        // state, so the first layout pass does not report a change that did not happen.
        final boolean[] open = {isOpen(root)};
        final ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            boolean nowOpen = isOpen(root);
            if (nowOpen != open[0]) {
                open[0] = nowOpen;
                onChanged.invoke(nowOpen);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        if (notifyNow) onChanged.invoke(open[0]);
        if (removeOnDestroy) {
            // getViewLifecycleOwner throws when there is no view; the null check above already
            // rules that out.
            fragment.getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            });
        }
    }

    private static boolean isOpen(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // For example, a root 2000 px tall with 1200 px visible gives 800 > 500, so the keyboard
        // counts as open. A root not laid out yet (height 0) counts as closed.
        return height > 0 && height - visible.height() > height / 4;
    }
}
