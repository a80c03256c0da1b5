/*
 * Starts from a fresh process state, writes and reads plain string values, then walks the push
 * preference from no account, to a value under the lowercased user ID key, to the account key it
 * is moved to when read.
 */
package com.aldania.core.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldania.core.service.CoreServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preference store: values kept per file and key, and the push preference kept per prepaid
 * account, moved over from the older per-user key on first read.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void pushPreferenceMovesFromUserKeyToAccountKey() {
        com.aldania.core.activity.ScreenFlow.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        GDPreferenceManager.putStringToFile(context, "loopt_preference", "note", "kept");
        // A null value leaves no entry under the key, as hasPreference confirms.
        GDPreferenceManager.putStringToFile(context, "loopt_preference", "note2", null);
        // getString without a file name still finds the value, so it reads the same preference
        // file written above.
        assertEquals("kept", GDPreferenceManager.getString(context, "note"));
        assertFalse(GDPreferenceManager.hasPreference(context, "note2"));

        // No prepaid account yet: nothing can be stored or read.
        PNSPreferenceManager.savePreference(context, 1);
        // -1 comes back when no preference can be read; the save just before had no account to
        // store under.
        assertEquals(-1, PNSPreferenceManager.getPreference(context));

        CoreServices.getUserState().setPrepaidAccountID("ACC-77");
        CoreServices.getUserDataManager().userId = "Jane.Doe";
        // The older key is the user ID in lower case: the ID set above has capitals, the stored
        // key has none.
        GDPreferenceManager.putIntToFile(context, "loopt_preference", "jane.doe", 2);
        // The read finds nothing under the account key, takes the value under the user key, stores
        // it under pns_ plus the account ID and removes the old key, as the next two lines check.
        assertEquals(2, PNSPreferenceManager.getPreference(context));
        assertFalse(GDPreferenceManager.hasPreference(context, "jane.doe"));
        assertEquals(2, GDPreferenceManager.getIntFromFile(context, "loopt_preference", "pns_ACC-77"));

        // Later saves go straight to the account key.
        PNSPreferenceManager.savePreference(context, 3);
        assertEquals(3, PNSPreferenceManager.getPreference(context));
        assertTrue(GDPreferenceManager.hasPreference(context, "pns_ACC-77"));
    }
}
