/*
 * Wraps the app's Firebase Remote Config instance for RemoteConfigFeature, which reads values
 * through the public remoteConfig field. Building the wrapper sets a minimum fetch interval and
 * loads in-app defaults from an XML resource. fetchConfig then fetches and activates new values
 * and runs the caller's callback.
 */
package com.aldania.core.managers;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.greendot.walmart.prepaid.R;

public class RemoteConfigFirebase implements RemoteConfig {

    public FirebaseRemoteConfig remoteConfig;
    public static RemoteConfigFirebase instance;

    public RemoteConfigFirebase() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public void fetchConfig(final FetchComplete fetchComplete) {

        // Activation makes the fetched values live at once, so reads made after the callback see
        // them.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {

                        if(!task.isSuccessful()) {
                            // nothing to do on failure; the caller is notified either way
                        }

                        fetchComplete.onComplete();
                    }
                });
    }
}
