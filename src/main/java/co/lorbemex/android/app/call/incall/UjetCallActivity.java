/*
 * Hosts the in-call screen under a toolbar in the SDK's primary color. Launcher, reached through
 * Companion, starts it from any context.
 */
package co.lorbemex.android.app.call.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;

/** The screen of a voice call in progress: it shows the in-call screen. */
public class UjetCallActivity extends ActionBarHost {

    public static final class Launcher {
        public void start(Context context) {
            Intent intent = new Intent(context, UjetCallActivity.class);
            // Needed when the context is not an activity, such as a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An instance that is already running is brought to the front instead of a second one
            // being made.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    public static final Launcher Companion = new Launcher();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ServiceLocator.provideUjetStyle(this).getPrimaryColor());
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the fragment, so it is added only when
        // none with this tag exists.
        if (getSupportFragmentManager().findFragmentByTag("InCallFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new InCallFragment(), "InCallFragment")
                    .commit();
        }
    }
}
