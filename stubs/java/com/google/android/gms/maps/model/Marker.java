// Stand-in for a Google Maps marker (com.google.android.gms.maps.model.Marker), kept by its GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    final Collection<Marker> owner;
    LatLng position;
    final String title, snippet;
    public final BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(Collection<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Only records the flag; nothing is drawn, unlike Maps, which opens the info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        owner.remove(this);
    }
}
