// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        /**
         * A default target; the library's build throws NullPointerException when no target was
         * set.
         */
        LatLng target = new LatLng(0, 0);
        float zoom;

        public Builder target(LatLng value) {
            target = value;
            return this;
        }

        public Builder zoom(float value) {
            zoom = value;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
