/*
 * Holds the application weakly, so this object never keeps it alive. It passes the push token
 * request on only if the application implements UjetRequestListener.
 */
package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Holds the host application weakly and answers for it as its {@link UjetRequestListener}.
 */
public class RequestListenerHolder implements UjetRequestListener {
    public final WeakReference<Application> applicationReference;

    public RequestListenerHolder(Application application) {
        applicationReference = new WeakReference<>(application);
    }

    @Nullable
    @Override
    public String onRequestPushToken() {
        Application application = applicationReference.get();
        // A collected application also gives null here, since instanceof is false for null.
        return application instanceof UjetRequestListener
                ? ((UjetRequestListener) application).onRequestPushToken() : null;
    }
}
