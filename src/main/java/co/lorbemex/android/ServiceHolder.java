/*
 * Starts null; callers must check before use.
 */
package co.lorbemex.android;

import android.app.Service;

import androidx.annotation.Nullable;

/** The call service a screen is bound to, once wired up. */
public class ServiceHolder {
    @Nullable
    public Service service;
}
