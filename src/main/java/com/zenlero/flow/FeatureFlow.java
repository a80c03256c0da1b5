/*
 * Drives multi-screen features as a table of steps keyed by activity class: subclasses call
 * decisionFor in their constructors to register each step's successor, skipStep marks steps to
 * pass over, and navigate, called from the current activity, resolves the next non-skipped screen,
 * builds the Intent and starts it. The decision map, the skipped set and visitedSteps are
 * per-instance state shared by these calls.
 */
package com.zenlero.flow;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FeatureFlow {
    private final Class<? extends Activity> rootActivity;
    private Map<Class<? extends Activity>, NextStepDecision> stepDecisions =
            new HashMap<Class<? extends Activity>, NextStepDecision>();
    private Set<Class<? extends Activity>> skippedSteps = new HashSet<Class<? extends Activity>>();

    public Set<Class<? extends Activity>> visitedSteps = new HashSet<Class<? extends Activity>>();

    public FeatureFlow(Class<? extends Activity> rootActivity) {
        this.rootActivity = rootActivity;
    }

    public final void navigate(Activity currentActivity, IntentWrapper wrapper) {
        Class<? extends Activity> currentActivityClass = currentActivity.getClass();
        // The current activity must have a registered step; otherwise decision is null and the
        // getNext call fails.
        NextStepDecision decision = stepDecisions.get(currentActivityClass);
        // follow the chain past any skipped steps
        Class<? extends Activity> toBeJump = decision.getNext();
        // With A to B to C and B skipped, decision moves to B's step and the target becomes C;
        // each skipped step reached needs its own decision, and skipped steps must not form a
        // cycle or the loop does not end.
        while (skippedSteps.contains(toBeJump)) {
            decision = stepDecisions.get(toBeJump);
            toBeJump = decision.getNext();
        }
        Class<? extends Activity> nextActivityClass = decision.getNext();
        Intent intent = new Intent(currentActivity, nextActivityClass);
        if (decision.wrapper != null) {
            decision.wrapper.apply(intent);
        }
        if (wrapper != null) {
            wrapper.apply(intent);
        }
        if (decision.clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        currentActivity.startActivity(intent);
        if (stepDecisions.get(decision.getNext()) != null
                && rootActivity != decision.getNext()) {
            visitedSteps.add(nextActivityClass);
        }
    }

    public final NextStepDecision decisionFor(Class<? extends Activity> activityClass) {
        NextStepDecision decision = stepDecisions.get(activityClass);
        if (decision == null) {
            decision = new NextStepDecision();
            decision.targetActivity = activityClass;
            stepDecisions.put(activityClass, decision);
        }
        return decision;
    }

    public final void skipStep(Class<? extends Activity> activityClass) {
        skippedSteps.add(activityClass);
    }
}
