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

    public DeviceInfo(@Nullable String deviceToken) {
        this.deviceId = UUID.randomUUID().toString();
        this.deviceToken = deviceToken;
    }
}
