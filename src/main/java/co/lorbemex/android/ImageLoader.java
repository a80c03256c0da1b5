/*
 * Singleton entry point for image loading: each call to with starts a new request builder for the
 * context, using the service locator's app executors.
 */
package co.lorbemex.android;

import android.content.Context;

/**
 * Loads images (agent avatars, picked photos) into image views; {@link #instance} and
 * {@link #Companion} are the same loader.
 */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();
    public static final ImageLoader Companion = instance;

    public ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context, ServiceLocator.provideAppExecutors());
    }
}
