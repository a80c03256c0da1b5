package co.lorbemex.android;

import androidx.annotation.NonNull;

/**
 * Contains information about version of library.
 */
public final class UjetVersion {

    /**
     * Version of the library
     */
    @NonNull
    public static final String BUILD = "0.42.0";

}
