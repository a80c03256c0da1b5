// Stand-in for androidx.fragment.app.FragmentTransaction: a list of add/replace/remove/show/hide/
// attach/detach steps that its FragmentManager runs when it is committed.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = 4097;
    static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_HIDE = 4, OP_SHOW = 5, OP_DETACH = 6, OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();
        Op(int cmd, Fragment fragment) { this.cmd = cmd; this.fragment = fragment; }
    }

    private final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    String mName;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) { mManager = manager; }

    public FragmentTransaction add(Fragment fragment, String tag) { return doAdd(0, fragment, tag, OP_ADD); }

    public FragmentTransaction add(int containerViewId, Fragment fragment) { return doAdd(containerViewId, fragment, null, OP_ADD); }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) { return doAdd(containerViewId, fragment, tag, OP_ADD); }

    // Used by the pager adapters: the container is the pager itself.
    FragmentTransaction add(ViewGroup container, Fragment fragment) {
        fragment.mContainer = container;
        return doAdd(container.getId(), fragment, null, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) { return replace(containerViewId, fragment, null); }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) throw new IllegalArgumentException("Must use non-zero containerViewId");
        return doAdd(containerViewId, fragment, tag, OP_REPLACE);
    }

    /**
     * Unlike the library, this accepts a fragment whose class is not public static, and a
     * container id of View.NO_ID; the library refuses both.
     */
    private FragmentTransaction doAdd(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (fragment.mFragmentManager != null && fragment.mFragmentManager != mManager) {
            throw new IllegalStateException("Cannot add Fragment attached to a different FragmentManager. Fragment " + fragment + " is already attached to a FragmentManager.");
        }
        fragment.mFragmentManager = mManager;
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) throw new IllegalStateException("Can't change tag of fragment " + fragment);
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mContainerId != 0 && fragment.mContainerId != containerViewId) throw new IllegalStateException("Can't change container ID of fragment " + fragment);
            fragment.mContainerId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    /**
     * Remove, hide, show and detach skip the library's check that the fragment belongs to this
     * FragmentManager.
     */
    public FragmentTransaction remove(Fragment fragment) { mOps.add(new Op(OP_REMOVE, fragment)); return this; }

    public FragmentTransaction hide(Fragment fragment) { mOps.add(new Op(OP_HIDE, fragment)); return this; }

    public FragmentTransaction show(Fragment fragment) { mOps.add(new Op(OP_SHOW, fragment)); return this; }

    public FragmentTransaction detach(Fragment fragment) { mOps.add(new Op(OP_DETACH, fragment)); return this; }

    public FragmentTransaction attach(Fragment fragment) { mOps.add(new Op(OP_ATTACH, fragment)); return this; }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    // Animations and transitions are not played: the change shows at once.
    public FragmentTransaction setCustomAnimations(int enter, int exit) { return this; }

    public FragmentTransaction setTransition(int transit) { return this; }

    public int commit() { return doCommit(false); }

    public int commitAllowingStateLoss() { return doCommit(true); }

    public void commitNowAllowingStateLoss() {
        if (mAddToBackStack) throw new IllegalStateException("This transaction is already being added to the back stack");
        markCommitted();
        mManager.execute(this, false);
    }

    private int doCommit(boolean allowStateLoss) {
        markCommitted();
        mManager.enqueue(() -> mManager.execute(this, false), allowStateLoss);
        return mAddToBackStack ? mManager.mBackStack.size() : -1;
    }

    private void markCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }
}
