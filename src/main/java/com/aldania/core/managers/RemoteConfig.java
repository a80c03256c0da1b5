/*
 * Declares the remote config type and the callback that runs when a fetch ends.
 */
package com.aldania.core.managers;

public interface RemoteConfig {
    public interface FetchComplete {
        void onComplete();
    }
}
