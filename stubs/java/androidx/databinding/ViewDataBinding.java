// Stand-in for androidx.databinding.ViewDataBinding: holds the root view and the views found for
// each binding slot, and runs executeBindings on the main thread after a change (once its
// lifecycle owner, if any, is started).
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public abstract class ViewDataBinding implements Observable {
    public static class IncludedLayouts {
    }

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final ArrayList<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
    private boolean mPendingRebind;
    private LifecycleOwner mLifecycleOwner;
    private final LifecycleEventObserver mOnStart = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) executePendingBindings();
    };
    private final Runnable mRebind = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        if (mLifecycleOwner == null || mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            executePendingBindings();
        }
    };

    /**
     * Both bindingComponent and localFieldCount are ignored; the library keeps the component and
     * sizes its field observers by the count.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) { mRoot = root; }

    public View getRoot() { return mRoot; }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        // Runs even during a running executeBindings; the library turns such a nested call into a
        // rebind request.
        if (hasPendingBindings()) executeBindings();
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        // Uses a main-thread Handler post; the library waits for the next Choreographer frame.
        sMain.post(mRebind);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (mLifecycleOwner == owner) return;
        if (mLifecycleOwner != null) mLifecycleOwner.getLifecycle().removeObserver(mOnStart);
        mLifecycleOwner = owner;
        if (owner != null) owner.getLifecycle().addObserver(mOnStart);
    }

    /**
     * Overwrites the plain view tag; the library stores the binding under a keyed tag instead.
     */
    protected void setRootTag(View view) { view.setTag(this); }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) { mCallbacks.add(callback); }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) { mCallbacks.remove(callback); }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback c : new ArrayList<>(mCallbacks)) c.onPropertyChanged(this, fieldId);
    }

    protected static double safeUnbox(Double boxed) { return boxed == null ? 0d : boxed; }

    // Puts each view in the slot its "layout/..._N" (root) or "binding_N" tag names, or else the
    // slot viewsWithIds gives its id.
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            try {
                if (isRoot && s.startsWith("layout")) index = Integer.parseInt(s.substring(s.lastIndexOf('_') + 1));
                else if (s.startsWith("binding_")) index = Integer.parseInt(s.substring(8));
            } catch (NumberFormatException e) {
                index = -1;
            }
        }
        if (index < 0 && view.getId() > 0 && viewsWithIds != null) index = viewsWithIds.get(view.getId(), -1);
        if (index < 0 && isRoot) index = 0;
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
        }
    }
}
