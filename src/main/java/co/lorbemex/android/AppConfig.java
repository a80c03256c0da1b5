/*
 * Holds, in one shared instance, the application given at setup and hands out services built from
 * it. The application field must be set before get is called, or get throws.
 */
package co.lorbemex.android;

import android.app.Application;

import androidx.annotation.Nullable;

/**
 * The host application the SDK was set up with, and the shared services looked up by their class
 * (the upload repository, the media processor).
 */
public class AppConfig {
    public static final AppConfig instance = new AppConfig();

    @Nullable
    public Application application;

    /** The shared service of the given class (the session's upload repository). */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        if (application == null) {
            throw new UjetException("UJET has not been initialized");
        }
        // Matches UploadRepository2 and every supertype of it, so asking for Object also returns
        // the repository.
        if (type.isAssignableFrom(UploadRepository2.class)) {
            return (T) ServiceLocator.provideUploadRepository(application);
        }
        if (type == AppService.class) {
            // A new AppService is made on each call, wrapping whatever repository the locator
            // provides.
            return (T) new AppService(ServiceLocator.provideUploadRepository(application));
        }
        throw new IllegalArgumentException("No shared service of " + type.getName());
    }
}
