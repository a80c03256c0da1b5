package com.aldania.core.flow;

import app.config.LogMessageBuilder;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One node of a flow: where to go next, what extras to pass, and whether the flow ends there.
 */
public class NextStepDecision {
    /**
     * Only key 1 is read here; it holds the success step.
     */
    public final Map<Integer, Class<? extends Activity>> nextActivities = new HashMap<>();
    public IntentWrapper extrasSetter;
    /**
     * Set by flows on their last hand-off.
     */
    public boolean terminal;
    public Class<? extends Activity> fallbackActivity;

    /**
     * Returns the success activity that follows the current activity.
     *
     * @return The activity registered under key 1; throws if none was set
     */
    public Class<? extends Activity> getNextActivity() {
        Class<? extends Activity> nextActivity = nextActivities.get(1);
        // A missing next step fails hard rather than returning null. The message reads
        // fallbackActivity, which the shown code never assigns, so it may itself throw.
        if (nextActivity == null) {
            throw new RuntimeException(
                    LogMessageBuilder.start("NextDecision didn't have correct on : ").append(fallbackActivity.getName()).toString());
        }
        return (nextActivity);
    }

    /**
     * Defines the success activity from the current activity
     *
     * @param nextActivity The success activity from the current activity
     * @return The current object to continue building the decision tree
     */
    public NextStepDecision setNextActivity(Class<? extends Activity> nextActivity) {
        nextActivities.put(1, nextActivity);
        // Replacing the next step also drops any extras setter, so set extrasSetter after calling
        // this, never before.
        extrasSetter = null;
        return this;
    }
}
