// Stand-in for Braze's configuration reader (com.braze.configuration.BrazeConfigurationProvider): the
// device field allowlist, off unless set.
package com.braze.configuration;

import android.content.Context;

import com.braze.enums.DeviceKey;

import java.util.EnumSet;
import java.util.Set;

public class BrazeConfigurationProvider {
    public final Context context;
    public boolean deviceObjectAllowlistEnabled;
    public final Set<DeviceKey> deviceObjectAllowlist = EnumSet.noneOf(DeviceKey.class);

    public BrazeConfigurationProvider(Context context) {
        this.context = context;
    }

    /**
     * Not read from resources as in Braze; false until code sets it.
     */
    public boolean isDeviceObjectAllowlistEnabled() {
        return deviceObjectAllowlistEnabled;
    }

    public Set<DeviceKey> getDeviceObjectAllowlist() {
        return deviceObjectAllowlist;
    }
}
