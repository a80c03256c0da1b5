/*
 * Static helpers that read remote config values. The string that e_2.m returns for a numeric id is
 * used as the key into the Firebase Remote Config, which is held by the RemoteConfigFirebase that
 * CoreServices supplies. The white-label helper parses one of these strings as JSON into a
 * RegistrationWhiteLabelModel.
 */
package com.aldania.core.managers;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.google.gson.Gson;
import com.aldania.core.data.RegistrationWhiteLabelModel;
import com.aldania.core.log.Logging;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

public class RemoteConfigFeature {

    /**
     * On any parse exception, the message is logged and passed to ei.G, and a default-constructed
     * model is returned in place of the parse result.
     */
    public static RegistrationWhiteLabelModel getRegistrationWhiteLabelModel() {
        RegistrationWhiteLabelModel modelWhiteLabel = null;
        String registrationJSON = RemoteConfigFeature.getRemoteString(13);

        try
        {
            Gson gsonParser = new Gson();
            modelWhiteLabel = gsonParser.fromJson(registrationJSON, RegistrationWhiteLabelModel.class);
        }
        catch(Exception ex)
        {
            String message = ex.getMessage();
            Long longValue = LptUtil.longValue;
            Logging.e(message);
            ei.G(ex.getMessage(),ex);
            modelWhiteLabel = new RegistrationWhiteLabelModel();
        }

        return modelWhiteLabel;
    }

    /**
     * The cast expects CoreServices to supply a RemoteConfigFirebase. Firebase returns false for a
     * key that has no fetched or default value.
     */
    public static boolean isFeatureEnabled(int gem_feature) {
        String feature = e_2.m(gem_feature);
        RemoteConfig remoteConfigFirebase = CoreServices.getRemoteConfig();

        boolean isEnabled = ((RemoteConfigFirebase) remoteConfigFirebase).remoteConfig.getBoolean(feature);

        return isEnabled;
    }

    /**
     * Reads the active value, which is the in-app default from RemoteConfigFirebase's constructor
     * when nothing has been fetched.
     */
    public static String getRemoteString(int featureParam) {
        String value = null;

        //get data from Firebase
        String feature = e_2.m(featureParam);

        RemoteConfig remoteConfigFirebase = CoreServices.getRemoteConfig();

        value = ((RemoteConfigFirebase) remoteConfigFirebase).remoteConfig.getString(feature);

        return value;
    }
}
