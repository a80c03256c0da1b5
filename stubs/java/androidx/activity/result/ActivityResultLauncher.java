// Stand-in for androidx.activity.result.ActivityResultLauncher: starts the request that
// FragmentActivity.registerForActivityResult set up; the answer goes to its callback.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
