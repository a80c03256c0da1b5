// Stand-in for androidx.fragment.app.FragmentManager: keeps the fragments of one host (an activity
// or a parent fragment), runs committed transactions on the main thread, moves the fragments
// through the host's lifecycle and keeps the back stack.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    final Fragment mParent;
    FragmentActivity mHost;
    final ArrayList<Fragment> mActive = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private final ArrayList<OnBackStackChangedListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExec = this::executePendingTransactions;
    private int mState = Fragment.INITIALIZING;
    boolean mStateSaved, mDestroyed;
    private boolean mExecuting;

    FragmentManager(Fragment parent) { mParent = parent; }

    void attach(FragmentActivity host) {
        mHost = host;
        for (Fragment f : mActive) f.mHost = host;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public boolean isStateSaved() { return mStateSaved; }

    public boolean isDestroyed() { return mDestroyed; }

    public List<Fragment> getFragments() {
        ArrayList<Fragment> out = new ArrayList<>();
        for (Fragment f : mActive) if (f.mAdded) out.add(f);
        return out;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mAdded && tag.equals(f.mTag)) return f;
        }
        for (Fragment f : mActive) if (tag.equals(f.mTag)) return f;
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f.mAdded && f.mContainerId == id) return f;
        }
        return null;
    }

    public int getBackStackEntryCount() { return mBackStack.size(); }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) { mListeners.add(listener); }

    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) { mListeners.remove(listener); }

    public void popBackStack() { enqueue(this::popOne, false); }

    public boolean popBackStackImmediate() {
        // This stub pops even after the state is saved; androidx throws IllegalStateException from
        // popBackStackImmediate in that case, just as it does for popBackStack.
        executePendingTransactions();
        return popOne();
    }

    public boolean executePendingTransactions() {
        // A nested call here returns false and runs nothing; androidx throws IllegalStateException
        // when asked to execute transactions while it is already executing them.
        if (mExecuting) return false;
        mExecuting = true;
        boolean did = false;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                did = true;
            }
        } finally {
            mExecuting = false;
        }
        return did;
    }

    void enqueue(Runnable action, boolean allowStateLoss) {
        if (!allowStateLoss && mStateSaved) throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        if (mDestroyed || mHost == null) {
            if (allowStateLoss) return;
            throw new IllegalStateException(mDestroyed ? "FragmentManager has been destroyed" : "FragmentManager has not been attached to a host.");
        }
        mPending.add(action);
        mHandler.removeCallbacks(mExec);
        mHandler.post(mExec);
    }

    void execute(FragmentTransaction tx, boolean pop) {
        if (tx.mAddToBackStack && !pop) {
            mBackStack.add(tx);
            for (FragmentTransaction.Op op : tx.mOps) op.fragment.mBackStackNesting++;
        }
        ArrayList<FragmentTransaction.Op> ops = tx.mOps;
        for (int i = pop ? ops.size() - 1 : 0; pop ? i >= 0 : i < ops.size(); i += pop ? -1 : 1) {
            FragmentTransaction.Op op = ops.get(i);
            Fragment f = op.fragment;
            switch (pop ? -op.cmd : op.cmd) {
                case FragmentTransaction.OP_ADD:
                case -FragmentTransaction.OP_REMOVE:
                    add(f);
                    break;
                case FragmentTransaction.OP_REPLACE:
                    op.removed.clear();
                    for (Fragment old : getFragments()) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.removed.add(old);
                            remove(old);
                            if (tx.mAddToBackStack) old.mBackStackNesting++;
                        }
                    }
                    add(f);
                    break;
                case -FragmentTransaction.OP_REPLACE:
                    remove(f);
                    for (Fragment old : op.removed) {
                        old.mBackStackNesting--;
                        add(old);
                    }
                    break;
                case FragmentTransaction.OP_REMOVE:
                case -FragmentTransaction.OP_ADD:
                    remove(f);
                    break;
                case FragmentTransaction.OP_HIDE:
                case -FragmentTransaction.OP_SHOW:
                    setHidden(f, true);
                    break;
                case FragmentTransaction.OP_SHOW:
                case -FragmentTransaction.OP_HIDE:
                    setHidden(f, false);
                    break;
                case FragmentTransaction.OP_DETACH:
                case -FragmentTransaction.OP_ATTACH:
                    f.mDetached = true;
                    f.mAdded = false;
                    break;
                case FragmentTransaction.OP_ATTACH:
                case -FragmentTransaction.OP_DETACH:
                    f.mDetached = false;
                    f.mAdded = true;
                    break;
            }
            if (pop) f.mBackStackNesting--;
        }
        moveTo(mState);
        if (tx.mAddToBackStack) for (OnBackStackChangedListener l : new ArrayList<>(mListeners)) l.onBackStackChanged();
    }

    private boolean popOne() {
        if (mBackStack.isEmpty()) return false;
        execute(mBackStack.remove(mBackStack.size() - 1), true);
        return true;
    }

    private void add(Fragment f) {
        if (f.mAdded && mActive.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        mActive.remove(f);
        mActive.add(f);
        f.mFragmentManager = this;
        f.mHost = mHost;
        f.mParentFragment = mParent;
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
    }

    private void remove(Fragment f) {
        f.mAdded = false;
        f.mRemoving = true;
    }

    private void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) return;
        f.mHidden = hidden;
        if (f.mView != null) f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hidden);
    }

    void moveTo(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mActive)) {
            int target = f.mAdded ? state
                    : (f.mDetached || f.mBackStackNesting > 0) ? Math.min(state, Fragment.CREATED) : Fragment.INITIALIZING;
            while (f.mState < target) f.stepUp(null);
            while (f.mState > target) f.stepDown();
            if (f.mState == Fragment.INITIALIZING && !f.mAdded && !f.mDetached && f.mBackStackNesting <= 0) {
                mActive.remove(f);
                f.mHost = null;
                f.mFragmentManager = null;
                f.mParentFragment = null;
            }
        }
    }

    // A <fragment android:name|class=... android:id=... android:tag=...> tag of a layout: makes (or
    // finds again) the fragment, adds it here with the tag's parent as container, and creates its view
    // now so that the inflater puts it where the tag stands.
    View onCreateView(View parent, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        String cls = attrs.getAttributeValue(null, "class");
        if (cls == null) cls = a.getString(0);
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        int containerId = parent != null ? parent.getId() : View.NO_ID;
        if (containerId == View.NO_ID && id == View.NO_ID && tag == null) {
            throw new IllegalArgumentException(attrs.getPositionDescription() + ": Must specify unique android:id, android:tag, or have a parent with an id for " + cls);
        }
        // This stub does not fall back to looking up a fragment by the parent's id when the tag
        // has neither id nor tag. A fragment found again here is also reused silently, and its
        // view is moved. androidx throws IllegalArgumentException for a duplicate id, tag or
        // parent id when that fragment is already in a layout.
        Fragment f = id != View.NO_ID ? findFragmentById(id) : null;
        if (f == null && tag != null) f = findFragmentByTag(tag);
        if (f == null) {
            try {
                f = (Fragment) Class.forName(cls, true, context.getClassLoader()).getConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Unable to instantiate fragment " + cls, e);
            }
            f.mFromLayout = true;
            f.mContainerId = id != View.NO_ID ? id : Math.max(containerId, 0);
            f.mTag = tag;
            add(f);
        } else if (f.mView != null && f.mView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) f.mView.getParent()).removeView(f.mView);
        }
        f.mContainer = parent instanceof android.view.ViewGroup ? (android.view.ViewGroup) parent : null;
        while (f.mState < Fragment.CREATED) f.stepUp(null);
        if (f.mView == null) f.createView(null);
        if (f.mView == null) throw new IllegalStateException("Fragment " + cls + " did not create a view.");
        while (f.mState < mState) f.stepUp(null);
        if (id != View.NO_ID) f.mView.setId(id);
        if (f.mView.getTag() == null) f.mView.setTag(tag);
        return f.mView;
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : getFragments()) {
            if (f.mHidden) continue;
            if (f.mHasMenu) {
                f.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
            if (f.mChildFragmentManager != null) show |= f.mChildFragmentManager.dispatchCreateOptionsMenu(menu, inflater);
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : getFragments()) {
            if (f.mHidden) continue;
            if (f.mHasMenu && f.onOptionsItemSelected(item)) return true;
            if (f.mChildFragmentManager != null && f.mChildFragmentManager.dispatchOptionsItemSelected(item)) return true;
        }
        return false;
    }
}
