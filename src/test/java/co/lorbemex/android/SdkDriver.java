/*
 * Drives the SDK inside a Robolectric test. startServer wipes per-process statics and points the
 * SDK at a freshly reset support server; the test then triggers the SDK and calls nextActivity to
 * build the activity it launched. await is where time moves: each round advances the main looper's
 * clock, and a real pause lets server threads answer. menus and tap do their clicks inside or
 * after such waits, while fragment and findText are plain lookups that the waits poll.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.server.SupportServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the SDK against the support server stand-in: starts activities it asks for, waits on the loopers. */
final class SdkDriver {
    private SdkDriver() {
    }

    static void startServer() {
        // newProcess runs before the server is pointed at, so its clearing cannot wipe what
        // pointSdkAt leaves in the cleared holders.
        newProcess();
        SupportServer.reset();
        SupportServer.pointSdkAt(SupportServer.start());
    }

    /** Each test is a new process: no SDK service, screen or per-process holder of an earlier test is left. */
    static void newProcess() {
        ViewStyler.runningServices.clear();
        ViewStyler.visibleActivities.clear();
        co.lorbemex.android.internal.UjetInternal.setCommunicationService(null);
        co.lorbemex.android.data.LocalRepository.reference = null;
        try {
            // Every static, non-final field of these two classes is nulled by reflection, so no
            // instance an earlier test stored there survives; final statics are skipped because
            // reflection cannot set them.
            for (Class<?> holder : new Class<?>[] {ServiceLocator.class, LocalBroadcastManager.class}) {
                for (Field field : holder.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run (also its delayed tasks) until the condition holds, 10 s at most. */
    static void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock, ten seconds from the first check; a condition that is
        // already true returns without idling the looper at all.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Each round moves the looper clock 200 ms and runs what falls due, so posted delays
            // complete; over ten seconds of 20 ms sleeps that is at most about 500 rounds, roughly
            // 100 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and resumes the activity the SDK started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextActivity(Class<T> type) {
        // Started intents are drained in order, and any intent for another activity or with no
        // component is discarded, so a later call cannot see it again.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("No " + type.getSimpleName() + " was started");
        }
        // setup() takes the activity through create, start and resume with the intent the SDK
        // sent, so it reads the same extras as on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Searches only the activity's top-level support fragments, not nested child fragments; null
     * means none of the type is attached yet.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /** Past the SDK's welcome screen (its Next button) when it shows, on to the menus. */
    static co.lorbemex.android.clean.presentation.menu.MenuFragment menus(final FragmentActivity activity) {
        // Each poll either reports whether the menu presenter has its menus or, while only the
        // entry fragment shows, clicks its Next button once enabled; returning false keeps the
        // looper running so the click's work proceeds.
        await("the menus", () -> {
            co.lorbemex.android.clean.presentation.menu.MenuFragment menu =
                    fragment(activity, co.lorbemex.android.clean.presentation.menu.MenuFragment.class);
            if (menu != null) {
                return ((MenuPresenterImpl) menu.presenter).menus != null;
            }
            co.lorbemex.android.clean.presentation.entry.EntryFragment entry =
                    fragment(activity, co.lorbemex.android.clean.presentation.entry.EntryFragment.class);
            if (entry != null && entry.getView() != null) {
                View next = entry.getView().findViewById(R.id.next_button);
                if (next != null && next.isEnabled()) {
                    next.performClick();
                }
            }
            return false;
        });
        return fragment(activity, co.lorbemex.android.clean.presentation.menu.MenuFragment.class);
    }

    /** Waits for the text on the activity's window and clicks the view that takes the click (the text or a parent). */
    static void tap(final Activity activity, final String text) {
        await(text, () -> findText(activity.getWindow().getDecorView(), text) != null);
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor; if none is clickable the climb stops at the
        // decor view, whose parent is no View, and that view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A visible view showing the text, or null. */
    static View findText(View root, String text) {
        // contentEquals compares characters only, so a styled text matches the same plain string;
        // the search is depth first and the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
