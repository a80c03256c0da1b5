// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose support action
// bar is the Toolbar given to setSupportActionBar (title, Up button, show/hide).
package androidx.appcompat.app;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    public AppCompatActivity() { }

    public ActionBar getSupportActionBar() { return mActionBar; }

    public void setSupportActionBar(Toolbar toolbar) {
        if (toolbar == null) {
            mActionBar = null;
            return;
        }
        toolbar.setTitle(getTitle());
        mActionBar = new ActionBar() {
            @Override
            public void setTitle(CharSequence title) { toolbar.setTitle(title); }

            @Override
            public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
                if (!showHomeAsUp) {
                    toolbar.setNavigationIcon(null);
                    return;
                }
                TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
                toolbar.setNavigationIcon(a.getDrawable(0));
                a.recycle();
                // The Up click calls onSupportNavigateUp directly; in AppCompat it first arrives
                // as the android.R.id.home menu item through onOptionsItemSelected.
                toolbar.setNavigationOnClickListener(v -> onSupportNavigateUp());
            }

            @Override
            public void show() { toolbar.setVisibility(View.VISIBLE); }

            @Override
            public void hide() { toolbar.setVisibility(View.GONE); }
        };
    }

    /**
     * Always navigates up within the current task; AppCompat can instead rebuild the task stack
     * when supportShouldUpRecreateTask says so.
     */
    public boolean onSupportNavigateUp() {
        Intent up = getParentActivityIntent();
        if (up == null) return false;
        navigateUpTo(up);
        return true;
    }
}
