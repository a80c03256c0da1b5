/*
 * Bundles the values used to start a session: three optional strings, optional unsigned custom
 * data and two flags. Callers fill a Builder through chained setters and call build, which copies
 * each Builder field once into a new instance. The getters then read those copies.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// 스타트 옵션
public class UjetStartOptions {

    // For calling menu
    @Nullable public String menuKey;

    // For calling phone number
    @Nullable public String ivrPhoneNumber;

    @Nullable public String ticketId;

    @Nullable public UjetCustomData unsignedCustomData;

    public boolean isIvrMode;

    public boolean isSkipSplash;

    /**
     * Copies references at build time, so changing the Builder afterwards does not alter an
     * instance already built. The fields here are public, though, and can still be reassigned
     * directly.
     */
    private UjetStartOptions(@NonNull Builder builder) {
        this.menuKey = builder.menuKey;
        this.ivrPhoneNumber = builder.ivrPhoneNumber;
        this.ticketId = builder.ticketId;
        this.unsignedCustomData = builder.unsignedCustomData;
        this.isIvrMode = builder.isIvrMode;
        this.isSkipSplash = builder.isSkipSplash;
    }

    @Nullable
    public String getIvrPhoneNumber() {
        return ivrPhoneNumber;
    }

    @Nullable
    public String getMenuKey() {
        return menuKey;
    }

    @Nullable
    public String getTicketId() {
        return ticketId;
    }

    @Nullable
    public UjetCustomData getUnsignedCustomData() {
        return unsignedCustomData;
    }

    public boolean isIvrMode() {
        return isIvrMode;
    }

    public boolean isSkipSplash() {
        return isSkipSplash;
    }

    /**
     * Every field starts as null or false, so an option never set reaches the built object as null
     * or false. Each setter returns this so calls can be chained, e.g. new
     * Builder().setMenuKey(k).setIvrMode(true).build().
     */
    public static class Builder {

        @Nullable public String menuKey;
        @Nullable public String ivrPhoneNumber;
        @Nullable public String ticketId;
        public boolean isIvrMode;
        public boolean isSkipSplash;
        @Nullable public UjetCustomData unsignedCustomData;

        @NonNull
        public UjetStartOptions build() {
            // May be called more than once; each call yields a separate instance holding the
            // Builder's current values.
            return new UjetStartOptions(this);
        }

        @NonNull
        public Builder setIvrMode(boolean ivrMode) {
            isIvrMode = ivrMode;
            return this;
        }

        @NonNull
        public Builder setIvrPhoneNumber(@NonNull String phoneNumber) {
            ivrPhoneNumber = phoneNumber;
            return this;
        }

        @NonNull
        public Builder setMenuKey(@NonNull String menuKey) {
            this.menuKey = menuKey;
            return this;
        }

        @NonNull
        public Builder setSkipSplashEnabled(boolean skipSplash) {
            isSkipSplash = skipSplash;
            return this;
        }

        @NonNull
        public Builder setTicketId(@NonNull String ticketId) {
            this.ticketId = ticketId;
            return this;
        }

        @NonNull
        public Builder setUnsignedCustomData(@NonNull UjetCustomData customData) {
            this.unsignedCustomData = customData;
            return this;
        }
    }

}
