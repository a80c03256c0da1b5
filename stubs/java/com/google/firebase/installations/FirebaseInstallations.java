// Stand-in for Firebase Installations (com.google.firebase.installations.FirebaseInstallations): a
// local installation id; a (shrunk) makes one for an app.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstallations {
    final FirebaseApp app;
    /**
     * Random per object; Firebase keeps one id per installation.
     */
    final String id = UUID.randomUUID().toString();

    FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations a(FirebaseApp app) {
        return new FirebaseInstallations(app);
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
