/*
 * Drives the app under Robolectric from sign-in to the open chat, then lets tests wait for and
 * find what the chat window shows. idle is the pump every step goes through: it runs the main
 * looper and turns each start or stop of the chat service into a real service lifecycle, held in
 * the static service field, so openChat clears that field first. Text lookups walk the window's
 * view tree depth first and skip any view that is not visible, along with its children.
 */
package app.chat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldania.conversationsdk.service.AgentConnectionService;
import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the chat the way the app does: signed in, the dashboard's settings, then "product support"
 * (ActionClickListener gives the SDK the app's network and event classes, theme and events, and
 * starts the chat service over the screen). Runs the chat's service when it is started, and waits
 * for the bank server's answers.
 */
final class ChatFlow {
    private ChatFlow() {
    }

    /** Signs in against the bank server stand-in and opens the chat from the settings screen. */
    static FragmentActivity openChat() {
        // Forgets a controller left from an earlier run; otherwise idle would not create one for
        // this chat.
        service = null;
        DashboardActivity dashboard = ScreenFlow.openDashboard();
        ScreenFlow.tapItem(dashboard, com.greendot.walmart.prepaid.R.id.layout_dashboard_setting);
        SettingsHomeActivity settings = ScreenFlow.follow(SettingsHomeActivity.class);
        ScreenFlow.tap(settings, com.greendot.walmart.prepaid.R.id.layout_product_support);
        idle();
        // The chat is shown over the settings screen, so that activity is the one tests search.
        return settings;
    }

    /**
     * Holds at most one service controller at a time. idle sets it on the first start of the chat
     * service and clears it on that service's stop.
     */
    static ServiceController<AgentConnectionService> service;

    /** Lets the main thread run, starting (and stopping) the chat service when it was asked to. */
    static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // A started service can post work that starts another, so the looper is idled after each
        // start and the queue is drained until empty. Starts are handled before stops, so a
        // service started and stopped in one pass is still created, then destroyed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null && isChatService(intent)) {
                // startCommand(0, 1) delivers the start intent with no flags and start id 1.
                service = Robolectric.buildService(AgentConnectionService.class, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (service != null && isChatService(intent)) {
                service.destroy();
                service = null;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean isChatService(Intent intent) {
        return intent.getComponent() != null && AgentConnectionService.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Waits (up to 10 s) until the window shows the text (answers come from the server's threads). */
    static void awaitText(FragmentActivity screen, String text) {
        // Polls for up to 10 s. Each round idles the main thread, then sleeps 20 ms so other
        // threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (texts(screen).contains(text)) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The failure lists every shown text, so the mismatch is easy to read.
        throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(screen));
    }

    /** The shown texts of the window. */
    static List<String> texts(FragmentActivity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Checks only this view's own visibility. An invisible or gone view hides its whole
        // subtree from the result.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The visible view showing this text. */
    static View viewWithText(FragmentActivity screen, String text) {
        List<View> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts(screen));
        // Depth-first order puts later children last, so when several views match, the one added
        // latest is returned.
        return found.get(found.size() - 1);
    }

    private static void find(View view, String text, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** Taps a view; the chat's buttons ignore a tap within 500 ms of the last, so that one is forgotten. */
    static void tap(View view) {
        utils.DisplayUtils.lastClickTime = 0;
        view.performClick();
        // Idles so the work the click posts, such as a service start, runs before the caller
        // checks anything.
        idle();
    }

    /** The chat's current page (the child of its window). */
    static Fragment page(FragmentActivity screen) {
        Fragment window = screen.getSupportFragmentManager().findFragmentByTag("ContentWindow");
        // null when no chat window is shown or the window has no page tagged BaseStateFragment.
        return window == null ? null : window.getChildFragmentManager().findFragmentByTag("BaseStateFragment");
    }
}
