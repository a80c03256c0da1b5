// Stand-in for Google Maps' CameraUpdate: the camera position it leads to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;
    final com.google.android.gms.maps.model.LatLng target;

    CameraUpdate(CameraPosition position, com.google.android.gms.maps.model.LatLng target) {
        this.position = position;
        this.target = target;
    }

    /**
     * Target-only updates keep the current zoom; with no current camera this stub uses zoom 0.
     */
    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, current == null ? 0 : current.zoom);
    }
}
