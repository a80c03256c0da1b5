// Stand-in for Firebase's app object (com.google.firebase.FirebaseApp): the running application's
// context, taken from the platform on first use.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    static FirebaseApp instance;
    final Context context;

    FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            try {
                // Builds the default app from the current application on first use; Firebase
                // itself throws when no default app was initialized.
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new FirebaseApp(app);
            } catch (ReflectiveOperationException | NullPointerException e) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
            }
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
