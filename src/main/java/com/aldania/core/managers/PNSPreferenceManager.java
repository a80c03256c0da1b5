/*
 * Stores and reads a per-account push-notification setting as an int in the "loopt_preference"
 * shared-preferences file, under "pns_" plus the prepaid account id. getPreference first moves any
 * value saved under the lower-cased user id, or under "pns_" plus that id, to the current key and
 * deletes the old entry. Otherwise it returns the stored value, or 0 if none is stored. When no
 * account id is available, getPreference returns -1 and savePreference does nothing. It also
 * offers a lookup of a remote-config switch.
 */
package com.aldania.core.managers;

import android.content.Context;

import devinfo.StringUtils;

import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.Locale;

public class PNSPreferenceManager {
    /**
     * Returns null when there is no user data manager or the account id is null or empty.
     */
    public static String getPreferenceKey() {
        UserDataManager udm = CoreServices.getUserDataManager();
        if (udm != null) {
            String pan = udm.getPrepaidAccountId();
            if (!LptUtil.isNullOrEmpty(pan)) {
                return StringUtils.concat("pns_", pan);
            }
        }
        return null;
    }

    public static int getPreference(Context context) {
        String preferenceKey = getPreferenceKey();
        if (LptUtil.isNullOrEmpty(preferenceKey)) {
            // The value -1 marks "no account", as distinct from the stored default of 0.
            return -1;
        }

        String uid = null;
        UserDataManager udm = CoreServices.getUserDataManager();
        if (udm != null) {
            uid = udm.userId;
            if (uid != null) {
                // Locale.US keeps the lower-casing the same whatever the device language, so the
                // old key is always spelled the same way.
                uid = uid.toLowerCase(Locale.US);
            }
        }

        // values stored under older keys are moved to the current key
        if (!LptUtil.isNullOrEmpty(uid) && context.getSharedPreferences(
                "loopt_preference", Context.MODE_PRIVATE).contains(uid)) {
            // The bare user id is checked before "pns_" plus the id, so if both exist only the
            // bare one is moved on this call.
            int pns = GDPreferenceManager.getIntFromFile(context, "loopt_preference", uid);
            // The value is written under the new key before the old entry is removed, so it is
            // never absent from both keys.
            savePreference(context, pns);
            GDPreferenceManager.remove(context, uid);
            return pns;
        }
        if (!LptUtil.isNullOrEmpty(uid) && context.getSharedPreferences(
                "loopt_preference", Context.MODE_PRIVATE).contains("pns_" + uid)) {
            int pns = GDPreferenceManager.getIntFromFile(context, "loopt_preference", "pns_" + uid);
            savePreference(context, pns);
            GDPreferenceManager.remove(context, "pns_" + uid);
            return pns;
        }
        return GDPreferenceManager.getIntFromFileWithDefault(context, "loopt_preference", preferenceKey, 0);
    }

    public static void savePreference(Context context, int preference) {
        String preferenceKey = getPreferenceKey();
        if (LptUtil.isNullOrEmpty(preferenceKey)) {
            return;
        }
        GDPreferenceManager.putIntToFile(context, "loopt_preference", preferenceKey, preference);
    }

    /**
     * Whether a named remote-config switch is on; off until the remote config says otherwise.
     */
    public static boolean isRemoteFeatureEnabled(RemoteConfigFeature$Feature feature) {
        RemoteConfig remoteConfig = CoreServices.getRemoteConfig();
        // The cast assumes that the configured RemoteConfig is the Firebase implementation.
        return ((RemoteConfigFirebase) remoteConfig).remoteConfig.getBoolean(feature.key());
    }
}
