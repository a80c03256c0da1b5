/*
 * Sets two next-activity links on a flow router in one call, from first and then from2, each
 * through the router's decision for that activity.
 */
package v2;

import android.app.Activity;

import app.flow.FlowRouter;

/**
 * Adds two steps to a flow at once: from goes on to to, and from2 goes on to to2.
 */
public final class FlowStepHelper {

    private FlowStepHelper() {
    }

    public static void addSteps(FlowRouter flow, Class<? extends Activity> from, Class<? extends Activity> to,
                                Class<? extends Activity> from2, Class<? extends Activity> to2) {
        flow.getOrCreateDecision(from).setNextActivity(to);
        flow.getOrCreateDecision(from2).setNextActivity(to2);
    }
}
