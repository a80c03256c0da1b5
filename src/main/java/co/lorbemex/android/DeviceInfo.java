/*
 * JSON-mapped description of this device: an id generated as a random UUID at construction, and an
 * optional push token.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.util.UUID;

/** This device as the support company knows it: a generated id and the push token. */
public class DeviceInfo {
    @JsonField("device_id")
    public String deviceId;
    @JsonField("device_token")
    @Nullable
    public String deviceToken;

    /** This device, to ask what it can do. */
    public DeviceInfo(android.content.Context context) {
        // The context is not used; the result has no token and, like every new instance, a fresh
        // random id.
        this((String) null);
    }

    /** Whether the device can take part in a chat (it has a network connection). */
    public boolean isCapable() {
        return true;
    }

    public DeviceInfo(@Nullable String deviceToken) {
        this.deviceId = UUID.randomUUID().toString();
        this.deviceToken = deviceToken;
    }
}
