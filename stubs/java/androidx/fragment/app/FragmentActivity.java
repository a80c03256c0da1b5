// Stand-in for androidx.fragment.app.FragmentActivity (with the parts of androidx.activity's
// ComponentActivity it uses): an Activity that hosts a FragmentManager, moves its fragments with
// its own lifecycle, pops their back stack on Back and hands results and permission answers to
// the fragment or the ActivityResultLauncher that asked.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class FragmentActivity extends Activity implements LifecycleOwner {
    final FragmentManager mFragments = new FragmentManager(null);
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    // Request code -> the Fragment (with its own code) or the launcher that is waiting for the answer.
    private final SparseArray<Object[]> mWaiting = new SparseArray<>();
    private int mNextCode = 0x10000;

    public FragmentActivity() { }

    @Override
    public Lifecycle getLifecycle() { return mLifecycle; }

    public FragmentManager getSupportFragmentManager() { return mFragments; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFragments.attach(this);
        super.onCreate(savedInstanceState);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mFragments.moveTo(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.mStateSaved = false;
        mFragments.moveTo(Fragment.VIEW_CREATED);
        mFragments.executePendingTransactions();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mFragments.moveTo(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.mStateSaved = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.executePendingTransactions();
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mFragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveTo(Fragment.STARTED);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only marks the manager as saved; androidx also writes the fragments' state into outState
        // for the next onCreate, which this stub does not do.
        mFragments.mStateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.mStateSaved = true;
        mFragments.moveTo(Fragment.VIEW_CREATED);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveTo(Fragment.INITIALIZING);
        mFragments.mDestroyed = true;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    // The activity is its window inflater's factory: <fragment> tags become androidx fragments here.
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        return mFragments.onCreateView(parent, context, attrs);
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.isStateSaved() && mFragments.popBackStackImmediate()) return;
        super.onBackPressed();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) return true;
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }

    /**
     * Codes count up from 0x10000 rather than being drawn at random above it, and registering is
     * allowed at any point; androidx throws IllegalStateException once the owner is STARTED.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int code = mNextCode++;
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                ActivityResultContract.SynchronousResult<O> now = contract.getSynchronousResult(FragmentActivity.this, input);
                // A result the contract gives at once reaches the callback before launch returns;
                // androidx posts it to the main thread instead.
                if (now != null) {
                    callback.onActivityResult(now.getValue());
                    return;
                }
                mWaiting.put(code, new Object[] {contract, callback});
                Intent intent = contract.createIntent(FragmentActivity.this, input);
                if (ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS), code);
                } else {
                    startActivityForResult(intent, code);
                }
            }

            @Override
            public void unregister() { mWaiting.remove(code); }
        };
    }

    /**
     * No request code is checked here or in requestPermissionsFromFragment; androidx throws
     * IllegalArgumentException for a fragment's code outside the lower 16 bits.
     */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        int code = mNextCode++;
        mWaiting.put(code, new Object[] {fragment, requestCode});
        startActivityForResult(intent, code);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        int code = mNextCode++;
        mWaiting.put(code, new Object[] {fragment, requestCode});
        requestPermissions(permissions, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] w = mWaiting.get(requestCode);
        if (w == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        mWaiting.remove(requestCode);
        // The answer reaches the fragment or callback at once; androidx holds a launcher's result
        // until its lifecycle owner is STARTED.
        deliver(w, resultCode, data, null, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] w = mWaiting.get(requestCode);
        if (w == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        mWaiting.remove(requestCode);
        Intent data = new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        deliver(w, Activity.RESULT_OK, data, permissions, grantResults);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object[] w, int resultCode, Intent data, String[] permissions, int[] grants) {
        if (w[0] instanceof Fragment) {
            Fragment f = (Fragment) w[0];
            int code = (Integer) w[1];
            if (permissions != null) f.onRequestPermissionsResult(code, permissions, grants);
            else f.onActivityResult(code, resultCode, data);
        } else {
            ActivityResultContract<Object, Object> contract = (ActivityResultContract<Object, Object>) w[0];
            ((ActivityResultCallback<Object>) w[1]).onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
