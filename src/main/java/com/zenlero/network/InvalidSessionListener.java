package com.zenlero.network;

/**
 * Used to determine if a user session has been invalidated
 *
 */
public interface InvalidSessionListener {
    /**
     * Returns true if the user session has been invalidated.
     */
    public boolean isSessionInvalid();
}
