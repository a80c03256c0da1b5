/*
 * Reads feature switches and the registration model with nothing active, then writes values
 * straight into the remote config's active map and reads them back, clearing the map afterwards.
 * Numbered switches are looked up by their number as a string key, named ones by the enum
 * constant's name, and the model by a key whose value is a JSON object.
 */
package com.aldania.core.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.service.CoreServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feature switches read from the remote config: off by the app's defaults, on once the remote
 * config turns them on; the registration model falls back to an empty one on bad JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFeatureTest {

    @Test
    public void switchesFollowDefaultsThenActivatedValues() {
        // The cast reaches the active value map that backs every lookup below.
        RemoteConfigFirebase config = (RemoteConfigFirebase) CoreServices.getRemoteConfig();
        assertFalse(RemoteConfigFeature.isFeatureEnabled(6));
        assertFalse(PNSPreferenceManager.isRemoteFeatureEnabled(RemoteConfigFeature$Feature.Card_AllowTracking));
        // With no value the model is still built, with an empty string field.
        assertEquals("", RemoteConfigFeature.getRegistrationWhiteLabelModel().oa);

        try {
            config.remoteConfig.active.put("6", "true");
            config.remoteConfig.active.put("Card_AllowTracking", "true");
            config.remoteConfig.active.put("13", "{\"oa\":\"https://help.example/idv\",\"extBrowser\":true}");
            assertTrue(RemoteConfigFeature.isFeatureEnabled(6));
            // A switch with no active entry keeps its default, which is off.
            assertFalse(RemoteConfigFeature.isFeatureEnabled(7));
            assertTrue(PNSPreferenceManager.isRemoteFeatureEnabled(RemoteConfigFeature$Feature.Card_AllowTracking));
            RegistrationWhiteLabelModel model = RemoteConfigFeature.getRegistrationWhiteLabelModel();
            assertEquals("https://help.example/idv", model.oa);
            assertTrue(model.extBrowser);

            // Malformed JSON does not throw; the getter returns an empty model instead.
            config.remoteConfig.active.put("13", "{not json");
            RegistrationWhiteLabelModel fallback = RemoteConfigFeature.getRegistrationWhiteLabelModel();
            assertNotNull(fallback);
            assertEquals("", fallback.oa);
        } finally {
            // Clearing in finally keeps these values from reaching other tests that read the same
            // config.
            config.remoteConfig.active.clear();
        }
    }
}
