/*
 * Shows and hides one overlay view, taken from viewAdapter, on top of an activity's decor view,
 * and remembers the current top activity. getRootView records the activity and returns its decor
 * view; show then detaches the overlay from any old parent, applies layout params, installs the
 * click router and adds it to that root. hide undoes the attachment. Activity and overlay are held
 * only through weak references, so the manager does not keep them alive.
 */
package overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.ClickRouter;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OverlayManager implements StateHelper.Listener {
    public StateHelper stateHelper;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile OverlayManager instance;

    @Nullable
    public WeakReference<View> overlayRef = null;
    @Nullable
    public ViewAdapter<View> viewAdapter = null;
    @Nullable
    public ViewGroup.LayoutParams layoutParams = null;
    @Nullable
    public WeakReference<FragmentActivity> activityRef = null;
    /**
     * Set true by show and false by hide; hide leaves it unchanged when the overlay reference is
     * already cleared.
     */
    public boolean shown = false;
    public final List<String> excludedActivities = new ArrayList<>();

    /**
     * One router, built around this manager, is reused for every show and removed again in hide.
     */
    public final View.OnClickListener clickListener = new ClickRouter(this);
    public final OverlayLifecycleCallbacks lifecycleCallbacks = new OverlayLifecycleCallbacks();

    public OverlayManager() {
        this.stateHelper = new StateHelper();

        excludedActivities.add("ImageEntryActivity");
        excludedActivities.add("AlbumPreviewActivity");
        excludedActivities.add("SelectedPreviewActivity");
        excludedActivities.add("ImagePreviewActivity");
    }



    /**
     * The second null test inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static OverlayManager getInstance() {
        if (instance == null) {
            synchronized (OverlayManager.class) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public ViewGroup getRootView(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The activity is recorded before the window check, so it becomes the top activity even
        // when null is returned.
        setTopActivity(activity);
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorV = window.getDecorView();
        if (decorV instanceof ViewGroup) {
            return (ViewGroup) decorV;
        }
        return null;
    }

    @MainThread
    public void hide() {
        // Null when nothing was shown or the view was collected; then nothing changes.
        View overlayV = getOverlayView();
        if (overlayV == null) {
            return;
        }
        overlayV.setOnClickListener(null);
        ViewParent parent = overlayV.getParent();
        ViewGroup pV = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
        if (pV != null) {
            pV.removeView(overlayV);
        }
        shown = false;
    }

    public final void show(ViewGroup rootV, @Nullable ViewGroup.LayoutParams layoutParams) {
        View overlayV = viewAdapter != null ? viewAdapter.getView() : null;
        // viewAdapter must be set first; a null root, view or layout params leaves every field
        // unchanged.
        if (rootV == null || overlayV == null || layoutParams == null) {
            return;
        }
        this.layoutParams = layoutParams;
        ViewParent parent = overlayV.getParent();
        ViewGroup pV = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        // A view can have only one parent and addView throws if it already has one, so it is
        // detached first.
        if (pV != null) {
            pV.removeView(overlayV);
        }
        overlayV.setLayoutParams(this.layoutParams);

        boolean condition = stateHelper.listener != null;
        // An existing listener on stateHelper is kept; this manager registers itself only when
        // none is set.
        if (!condition) {
            stateHelper.listener = this;
        }

        overlayV.setOnClickListener(clickListener);
        shown = true;
        overlayRef = new WeakReference<>(overlayV);
        rootV.addView(overlayV);
    }


    public final <TOP_ACTIVITY extends Activity> void setTopActivity(TOP_ACTIVITY topActivity) {
        ConversationLog conversationLog = ConversationLog.INSTANCE;
        // A null activity also fails this test and is only logged.
        if (!(topActivity instanceof FragmentActivity)) {
            conversationLog.d("set topActivity failure,because activity's type is not correct.type=" + topActivity);
            return;
        }
        Reference topActRef = this.activityRef;
        if (topActRef == null) {
            this.activityRef = new WeakReference<>((FragmentActivity) topActivity);
            return;
        }
        // The referent was cleared by garbage collection, so the new activity is stored.
        FragmentActivity current = (FragmentActivity) topActRef.get();
        if (current == null) {
            this.activityRef = new WeakReference<>((FragmentActivity) topActivity);
            return;
        }
        // Replaced when a different activity instance is given or the old activity is gone. A new
        // instance of the same class replaces the older reference.
        if (topActivity != current) {
            this.activityRef = new WeakReference<>((FragmentActivity) topActivity);
        }
    }

    @Nullable
    public final View getOverlayView() {
        return overlayRef != null ? overlayRef.get() : null;
    }

    @Nullable
    public FragmentActivity getTopActivity() {
        boolean missingRef = activityRef == null;
        // Null when no activity was ever recorded or the recorded one was collected.
        boolean missingActivity = missingRef ? true : activityRef.get() == null;
        if (!missingActivity) {
            return activityRef.get();
        }
        return null;
    }
}
