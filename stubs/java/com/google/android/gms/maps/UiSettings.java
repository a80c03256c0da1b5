// Stand-in for Google Maps' UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
