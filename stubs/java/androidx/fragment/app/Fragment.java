// Stand-in for androidx.fragment.app.Fragment: a piece of a screen that its FragmentManager
// attaches to a host activity, whose onCreateView view goes into the container, and whose
// lifecycle follows the host's.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Fragment mParentFragment;
    Bundle mArguments;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded, mRemoving, mHidden, mDetached, mHasMenu;
    // Made from a <fragment> tag: its view goes where the tag stood, not into a container.
    boolean mFromLayout;
    Fragment mTarget;
    int mTargetRequestCode;
    int mBackStackNesting;
    private LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private LifecycleRegistry mViewLifecycle;
    private final LifecycleOwner mViewOwner = () -> mViewLifecycle;

    public Fragment() { }

    @Override
    public Lifecycle getLifecycle() { return mLifecycle; }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycle == null) throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        return mViewOwner;
    }

    /**
     * No check is made here; androidx throws IllegalStateException when arguments are set on a
     * fragment whose manager has already saved its state.
     */
    public void setArguments(Bundle args) { mArguments = args; }

    public final Bundle getArguments() { return mArguments; }

    public final FragmentActivity getActivity() { return mHost; }

    public final FragmentActivity requireActivity() {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mHost;
    }

    public Context getContext() { return mHost; }

    public final Context requireContext() { return requireActivity(); }

    public final Resources getResources() { return requireContext().getResources(); }

    public final String getString(int resId) { return getResources().getString(resId); }

    public final String getString(int resId, Object... formatArgs) { return getResources().getString(resId, formatArgs); }

    public final FragmentManager getFragmentManager() { return mFragmentManager; }

    public final FragmentManager getParentFragmentManager() {
        if (mFragmentManager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return mFragmentManager;
    }

    public final FragmentManager requireFragmentManager() { return getParentFragmentManager(); }

    /**
     * This stub makes a child manager even before the fragment is attached, attaching it to the
     * host when there is one and bringing it to the fragment's current state; androidx throws
     * IllegalStateException here while the fragment has no host.
     */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(this);
            if (mHost != null) mChildFragmentManager.attach(mHost);
            mChildFragmentManager.moveTo(mState);
        }
        return mChildFragmentManager;
    }

    public final String getTag() { return mTag; }

    public View getView() { return mView; }

    public final boolean isAdded() { return mHost != null && mAdded; }

    public final boolean isDetached() { return mDetached; }

    public final boolean isRemoving() { return mRemoving; }

    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null && mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
    }

    public final boolean isStateSaved() { return mFragmentManager != null && mFragmentManager.isStateSaved(); }

    public void setTargetFragment(Fragment fragment, int requestCode) { mTarget = fragment; mTargetRequestCode = requestCode; }

    public final Fragment getTargetFragment() { return mTarget; }

    public final int getTargetRequestCode() { return mTargetRequestCode; }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHasMenu = hasMenu;
        if (isAdded() && !mHidden) mHost.invalidateOptionsMenu();
    }

    public final LayoutInflater getLayoutInflater() { return onGetLayoutInflater(null); }

    /**
     * Returns the context's own inflater, so <fragment> tags inflated with it reach the activity's
     * factory; androidx gives a copy of the host's inflater whose factory is the child manager,
     * which makes such tags child fragments.
     */
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(requireContext());
    }

    public void startActivity(Intent intent) { requireActivity().startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        requireActivity().requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onAttach(Context context) {
        if (mHost != null) onAttach((android.app.Activity) mHost);
    }

    @Deprecated
    public void onAttach(android.app.Activity activity) { }

    public void onCreate(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewCreated(View view, Bundle savedInstanceState) { }

    public void onActivityCreated(Bundle savedInstanceState) { }

    public void onViewStateRestored(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroyView() { }

    public void onDestroy() { }

    public void onDetach() { }

    public void onHiddenChanged(boolean hidden) { }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    // One step of the lifecycle up (to the state after mState) or down.
    void stepUp(Bundle saved) {
        // Callbacks are called with no check that an override called super; androidx throws
        // SuperNotCalledException when, for example, an onCreate or onStart override skips it.
        switch (mState) {
            case INITIALIZING:
                if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) mLifecycle = new LifecycleRegistry(this);
                onAttach(mHost);
                if (mChildFragmentManager != null) mChildFragmentManager.attach(mHost);
                onCreate(saved);
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                mState = CREATED;
                childTo(CREATED);
                break;
            case CREATED:
                if (mViewLifecycle == null) createView(saved);
                mState = VIEW_CREATED;
                onActivityCreated(saved);
                childTo(VIEW_CREATED);
                if (mView != null) onViewStateRestored(saved);
                break;
            case VIEW_CREATED:
                onStart();
                started(true);
                mState = STARTED;
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                if (mViewLifecycle != null) mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
                childTo(STARTED);
                break;
            case STARTED:
                onResume();
                mState = RESUMED;
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                if (mViewLifecycle != null) mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                childTo(RESUMED);
                break;
        }
    }

    // Makes the view (onCreateView, onViewCreated); a fragment from a layout tag gets it at once.
    void createView(Bundle saved) {
        if (mContainerId != 0 && mContainer == null && !mFromLayout) {
            View root = mParentFragment != null ? mParentFragment.mView : mHost.getWindow().getDecorView();
            View found = root == null ? null : root.findViewById(mContainerId);
            if (!(found instanceof ViewGroup)) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(mContainerId) + " for fragment " + this);
            mContainer = (ViewGroup) found;
        }
        mViewLifecycle = new LifecycleRegistry(mViewOwner);
        mView = onCreateView(onGetLayoutInflater(saved), mContainer, saved);
        if (mView != null) {
            mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            if (mHidden) mView.setVisibility(View.GONE);
            if (mContainer != null && mView.getParent() == null && !mFromLayout) mContainer.addView(mView);
            onViewCreated(mView, saved);
            viewReady();
        } else {
            mViewLifecycle = null;
        }
    }

    void stepDown() {
        switch (mState) {
            case RESUMED:
                childTo(STARTED);
                if (mViewLifecycle != null) mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                onPause();
                mState = STARTED;
                break;
            case STARTED:
                childTo(VIEW_CREATED);
                if (mViewLifecycle != null) mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                onStop();
                started(false);
                mState = VIEW_CREATED;
                break;
            case VIEW_CREATED:
                childTo(CREATED);
                if (mViewLifecycle != null) mViewLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                onDestroyView();
                viewDestroyed();
                if (mView != null && mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
                mView = null;
                mViewLifecycle = null;
                mState = CREATED;
                break;
            case CREATED:
                childTo(INITIALIZING);
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                onDestroy();
                onDetach();
                mState = INITIALIZING;
                break;
        }
    }

    // Hooks for DialogFragment.
    void viewReady() { }

    void started(boolean on) { }

    void viewDestroyed() { }

    private void childTo(int state) {
        if (mChildFragmentManager != null) mChildFragmentManager.moveTo(state);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + (mTag != null ? " tag=" + mTag : "") + "}";
    }
}
