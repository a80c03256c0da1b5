// Stand-in for Google Maps' marker icon (com.google.android.gms.maps.model.BitmapDescriptor).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
