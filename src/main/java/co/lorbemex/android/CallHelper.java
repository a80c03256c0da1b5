/*
 * A process-wide store, in static fields, of the smart actions asked for before a session. It
 * holds their types, the ones completed and whether skipping is allowed. The singleton INSTANCE
 * exists only for getSmartAction. init, release and onCallEnded all just call reset.
 */
package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The smart actions asked before a session (PSA): which ones, whether they may be skipped, and
 * which the user has completed.
 */
public final class CallHelper {

    /** One smart action of the session: its title from the server and whether it was done. */
    public static final class SmartAction {
        @Nullable
        public String title;
        public boolean completed;
    }

    public static final CallHelper INSTANCE = new CallHelper();

    /**
     * These static fields are read and written without a lock. Only the actions map is
     * synchronized.
     */
    public static boolean skipEnabled;
    public static ArrayList<SmartActionType> smartActionTypes = new ArrayList<>();
    public static Set<SmartActionType> completedSmartActions = new HashSet<>();
    private static final Map<SmartActionType, SmartAction> smartActions = new EnumMap<>(SmartActionType.class);

    private CallHelper() {
    }

    public static void init(Application application, AppConfig config) {
        // Stores the application on the config before clearing, so init also starts every session
        // from an empty state.
        config.application = application;
        reset();
    }

    public SmartAction getSmartAction(SmartActionType type) {
        synchronized (smartActions) {
            // Creates the action on its first request and reuses it afterwards. completed is
            // copied from completedSmartActions on every call, so any value set directly on the
            // action is overwritten here.
            SmartAction action = smartActions.get(type);
            if (action == null) {
                action = new SmartAction();
                smartActions.put(type, action);
            }
            action.completed = completedSmartActions.contains(type);
            return action;
        }
    }

    /** Forgets the session's smart actions. */
    public static void reset() {
        skipEnabled = false;
        // The old collections are replaced rather than cleared, so a reference taken earlier keeps
        // its old contents.
        smartActionTypes = new ArrayList<>();
        completedSmartActions = new HashSet<>();
        // Locks on the map, the same lock getSmartAction uses.
        synchronized (smartActions) {
            smartActions.clear();
        }
    }

    public static void release() {
        reset();
    }

    public static void onCallEnded() {
        reset();
    }
}
