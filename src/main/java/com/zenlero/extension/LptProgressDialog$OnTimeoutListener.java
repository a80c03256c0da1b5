/*
 * Called just before a timed-out progress dialog is dismissed.
 */
package com.zenlero.extension;

public interface LptProgressDialog$OnTimeoutListener {
    void onTimeout();
}
