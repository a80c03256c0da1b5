/*
 * Holds one step's successor plus the options navigate reads: clearTop adds
 * FLAG_ACTIVITY_CLEAR_TOP and wrapper edits the Intent; targetActivity only names the step in
 * getNext's error.
 */
package com.zenlero.flow;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class NextStepDecision {
    // the next step is stored under key 1
    private Map<Integer, Class<? extends Activity>> nextByKey =
            new HashMap<Integer, Class<? extends Activity>>();

    Class<? extends Activity> targetActivity;
    boolean clearTop;
    IntentWrapper wrapper;

    public final Class<? extends Activity> getNext() {
        Class<? extends Activity> clz = nextByKey.get(1);
        if (clz == null) {
            throw new RuntimeException("NextDecision didn't have correct on : " +
                    targetActivity.getName());
        }
        return clz;
    }

    public final NextStepDecision setNext(Class<? extends Activity> next) {
        this.nextByKey.put(1, next);
        // Setting a successor drops any wrapper, so a wrapper must be assigned after setNext.
        wrapper = null;
        return this;
    }
}
