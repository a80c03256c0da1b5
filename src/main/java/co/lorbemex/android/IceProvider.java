/*
 * Known ICE server providers with their lowercase wire names.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The providers of ICE (TURN) servers for voice calls. */
public enum IceProvider {
    Twilio("twilio"),
    Tokbox("tokbox");

    public final String value;

    IceProvider(String value) {
        this.value = value;
    }

    @Nullable
    public static IceProvider fromValue(@Nullable String value) {
        for (IceProvider provider : values()) {
            if (provider.value.equals(value)) {
                return provider;
            }
        }
        return null;
    }
}
