/*
 * Stores the user's choices for the current start in one private preferences file and reads them
 * back. Every method goes through Companion.getPreferences, so all of them use the same file.
 * Writers use apply: readers see the new values at once, while the disk write happens later.
 * onServiceDestroyed clears only the channel and the voicemail reason, so the menu id and the
 * recording answer outlive the session.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The user's choices of the current start, kept in the SDK's preferences: the menu and its
 * voicemail reason, the channel, the smart actions asked before the session, and the answer to
 * the recording question.
 */
public final class AppLifecycle {

    public static final String PREFERENCES = "co.lorbemex.android.lifecycle";

    public static final class Companion {
        private Companion() {
        }

        public SharedPreferences getPreferences(Context context) {
            // The application context is used so that the same preferences file is opened whatever
            // context is passed.
            return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }

        public void saveMenuSelection(int menuId, @Nullable String voicemailReason, Context context) {
            // A null reason removes the stored key, because a null string in a preferences editor
            // acts as a removal.
            getPreferences(context).edit()
                    .putInt("menu_id", menuId)
                    .putString("voice_mail_reason", voicemailReason)
                    .apply();
        }

        /**
         * Another name for saveMenuSelection.
         */
        public void notifyVoiceMail(int menuId, @Nullable String voicemailReason, Context context) {
            saveMenuSelection(menuId, voicemailReason, context);
        }

        public void saveRecordingConfirmation(String recordingConfirmation, Context context) {
            getPreferences(context).edit().putString("recording_permission", recordingConfirmation).apply();
        }

        public void notifyRecordingPermission(String recordingPermission, Context context) {
            saveRecordingConfirmation(recordingPermission, context);
        }

        @Nullable
        public String getRecordingPermission(Context context) {
            return getPreferences(context).getString("recording_permission", null);
        }

        @Nullable
        public String getPermissionStatus(Context context) {
            // Returns the same value as getRecordingPermission, which is null until an answer is
            // saved.
            return getRecordingPermission(context);
        }

        /** A session service ended: the start's choices are forgotten. */
        public void onServiceDestroyed(Context context) {
            getPreferences(context).edit().remove("channel_selected").remove("voice_mail_reason").apply();
        }

        /** The channel the user picked (a {@link ChannelType} name). */
        public String getChannelName(Context context) {
            // Falls back to ChannelNone's name when no channel is stored, for example after
            // onServiceDestroyed removed it.
            return getPreferences(context).getString("channel_selected", ChannelType.ChannelNone.name());
        }

        /** The smart actions saved with the PSA screen's state ("enbled_smart_actions"). */
        public ArrayList<SmartActionType> getSmartActionTypes(Context context) {
            ArrayList<SmartActionType> types = new ArrayList<>();
            for (String name : getPreferences(context).getStringSet("enbled_smart_actions", new HashSet<String>())) {
                // valueOf throws for a stored name that is not a SmartActionType. The result
                // follows the stored set's iteration order, which is not fixed.
                types.add(SmartActionType.valueOf(name));
            }
            return types;
        }
    }

    /**
     * The shared instance through which the static entry point and other callers reach the
     * preference helpers.
     */
    public static final Companion Companion = new Companion();

    /** Keeps the end user's answer to the recording question. */
    public static void handleRecordingPermission(String recordingPermission, Context context) {
        Companion.saveRecordingConfirmation(recordingPermission, context);
    }

    private AppLifecycle() {
    }
}
