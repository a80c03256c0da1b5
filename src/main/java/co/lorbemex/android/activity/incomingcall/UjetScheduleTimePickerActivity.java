/*
 * Hosts the schedule time picker fragment under a styled toolbar and is opened through the shared
 * launcher with an optional deflection type. onCreate adds the fragment only when none with its
 * tag exists, then listens for back stack changes until onDestroy removes the listener. The Up
 * arrow follows the back stack depth after each change. Every way out, whether finish, Up or the
 * exit item, removes the whole task.
 */
package co.lorbemex.android.activity.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;

public final class UjetScheduleTimePickerActivity extends ActionBarHost implements FragmentManager.OnBackStackChangedListener {
    /**
     * Single shared launcher; callers start this screen through launcher.launch rather than
     * building the intent themselves.
     */
    public static final UjetScheduleTimePickerActivity.ScheduleLauncher launcher = new UjetScheduleTimePickerActivity.ScheduleLauncher();

    @Override
    public void checkWebViewEnabled() {
        if (ViewStyler.isWebViewDisabled(getApplicationContext())) {
            Logger.warn("Web view is disabled");
            ViewStyler.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public void finish() {
        // Overriding finish makes any finish call, including one from the fragment, remove the
        // task from recents as well.
        this.finishAndRemoveTask();
    }

    @Override
    public void onBackStackChanged() {
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            FragmentManager fManager = this.getSupportFragmentManager();
            // Up shows only with entries on the back stack, e.g. popping back to 0 entries hides
            // it.
            ab.setDisplayHomeAsUpEnabled(fManager.getBackStackEntryCount() > 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ujet_activity_main);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        UjetStyle style = ServiceLocator.ujetStyle(this);
        toolbar.setBackgroundColor(style.getPrimaryColor());
        this.setSupportActionBar(toolbar);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            String toolbarString = this.getString(R.string.ujet_common_support);
            String title = toolbarString.toUpperCase();
            ab.setTitle(title);
            // Shown from the start, before any back stack change; onBackStackChanged hides it once
            // the stack is seen empty.
            ab.setDisplayHomeAsUpEnabled(true);
        }

        Window window = this.getWindow();
        style = ServiceLocator.ujetStyle(this);
        window.setStatusBarColor(style.getPrimaryDarkColor());
        // After recreation the fragment manager restores the tagged fragment, so this check keeps
        // a second copy from being added.
        if (this.getSupportFragmentManager().findFragmentByTag("ScheduleTimePickerFragment") == null) {
            String deflectionType = null;
            Intent intent = this.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Stays null when there are no extras or the launcher passed null.
                    deflectionType = bundle.getString("schedule_call_deflection_type", null);
                }
            }

            ScheduleTimePickerFragment fragment = ScheduleTimePickerFragment.Factory.createFragment(deflectionType);
            this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "ScheduleTimePickerFragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }

        this.getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        this.getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the exit item and Up close the task; every other item goes to the superclass.
        if (item.getItemId() != R.id.ujet_menu_item_exit && item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.finishAndRemoveTask();
        return true;
    }

    public static final class ScheduleLauncher {
        /**
         * NEW_TASK lets a non-activity context start it; REORDER_TO_FRONT brings a running
         * instance forward instead of stacking another.
         */
        public final void launch(Context context, String deflectionType) {
            Intent intent = new Intent(context, UjetScheduleTimePickerActivity.class);
            intent.putExtra("schedule_call_deflection_type", deflectionType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
}
