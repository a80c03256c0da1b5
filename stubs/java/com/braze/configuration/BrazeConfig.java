// Stand-in for the Braze configuration (com.braze.configuration.BrazeConfig) and its builder.
package com.braze.configuration;

public class BrazeConfig {
    public final String apiKey;
    public final String customEndpoint;
    public final String smallNotificationIcon;
    public final String firebaseSenderId;
    public final boolean firebaseMessagingRegistration;
    public final boolean inAppMessageTestPushEagerDisplay;
    public final boolean pushDeepLinkBackStack;

    BrazeConfig(Builder b) {
        apiKey = b.apiKey;
        customEndpoint = b.customEndpoint;
        smallNotificationIcon = b.smallNotificationIcon;
        firebaseSenderId = b.firebaseSenderId;
        firebaseMessagingRegistration = b.firebaseMessagingRegistration;
        inAppMessageTestPushEagerDisplay = b.inAppMessageTestPushEagerDisplay;
        pushDeepLinkBackStack = b.pushDeepLinkBackStack;
    }

    public static class Builder {
        String apiKey, customEndpoint, smallNotificationIcon, firebaseSenderId;
        /**
         * Options left unset read as false here, whereas Braze leaves them unset and falls back to
         * the app's resource values.
         */
        boolean firebaseMessagingRegistration, inAppMessageTestPushEagerDisplay, pushDeepLinkBackStack;

        public Builder setApiKey(String value) {
            apiKey = value;
            return this;
        }

        public Builder setCustomEndpoint(String value) {
            customEndpoint = value;
            return this;
        }

        public Builder setSmallNotificationIcon(String value) {
            smallNotificationIcon = value;
            return this;
        }

        public Builder setFirebaseCloudMessagingSenderIdKey(String value) {
            firebaseSenderId = value;
            return this;
        }

        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean value) {
            firebaseMessagingRegistration = value;
            return this;
        }

        public Builder setInAppMessageTestPushEagerDisplayEnabled(boolean value) {
            inAppMessageTestPushEagerDisplay = value;
            return this;
        }

        public Builder setPushDeepLinkBackStackActivityEnabled(boolean value) {
            pushDeepLinkBackStack = value;
            return this;
        }

        public BrazeConfig build() {
            return new BrazeConfig(this);
        }
    }
}
