package app.callbacks;

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/**
 * Runnable whose action is selected by an index.
 */
public final class IndexedRunnable implements Runnable {

    /**
     * Runs the Braze in-app message dismiss action.
     */
    public static final IndexedRunnable DISMISS = new IndexedRunnable(0);

    /**
     * Runs the alarm scheduler receiver action.
     */
    public static final IndexedRunnable ALARM = new IndexedRunnable(1);

    /**
     * Does nothing.
     */
    public static final IndexedRunnable NOOP = new IndexedRunnable(2);

    /**
     * Indexes 0 to 2 are used by the constants; any other value makes run() do nothing.
     */
    public final int index;

    public IndexedRunnable(int index) {
        this.index = index;
    }

    /**
     * Executes based on what index was chosen.
     */
    @Override
    public final void run() {
        // Indexes without a case fall through silently, just like NOOP.
        switch (index) {
            case 0 -> DefaultInAppMessageViewWrapper.addDismissRunnable$lambda_6();
            case 1 -> AlarmManagerSchedulerBroadcastReceiver.a();
            case 2 ->
                {}
        }
    }
}
