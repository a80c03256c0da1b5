// Stand-in for Google Maps' CameraUpdateFactory. A bounds update centers on the bounds and picks the
// zoom that fits them in the given pixels (256-pixel tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    public static CameraUpdate newLatLng(LatLng point) {
        return new CameraUpdate(null, point);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
        double latSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        // Latitude is scaled linearly; the library fits bounds in the Mercator projection, so
        // high-latitude bounds get another zoom there.
        double zoom = Math.min(Math.log(w * 360 / lngSpan / 256) / Math.log(2), Math.log(h * 180 / latSpan / 256) / Math.log(2));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(21, zoom))), null);
    }
}
