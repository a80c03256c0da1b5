/*
 * Fills the map's info windows from one balloon view, inflated once per adapter with a title and a
 * snippet text field. For each marker it writes that marker's title and snippet into the shared
 * view and returns it, so the whole window frame is replaced rather than only its contents.
 */
package com.zenlero.activity.map2;

import android.view.View;
import android.widget.TextView;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.util.LptUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Custom info window adapter for google maps
 */
final class PlaceMap2Activity$CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    final PlaceMap2Activity activity;

    private final View balloonView;
    private final TextView titleView;
    private final TextView snippetView;

    /**
     * The null parent leaves the inflated balloon detached, since the map, not a view hierarchy,
     * draws whatever getInfoWindow returns.
     */
    PlaceMap2Activity$CustomInfoWindowAdapter(PlaceMap2Activity activity) {
        this.activity = activity;
        balloonView = activity.getLayoutInflater().inflate(LayoutIds.item_map_balloon_overlay, null);
        titleView = (TextView) balloonView.findViewById(IdRes.balloon_item_title);
        snippetView = (TextView) balloonView.findViewById(IdRes.balloon_item_snippet);
    }

    @Override
    public final View getInfoContents(Marker marker) {
        // The maps library calls this only when getInfoWindow returns null, which this adapter
        // never does.
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        // Null title or snippet becomes an empty string, so the reused view never shows text left
        // over from the previously opened marker.
        titleView.setText(LptUtil.defaultIfNull(marker.getTitle(), ""));
        snippetView.setText(LptUtil.defaultIfNull(marker.getSnippet(), ""));
        return balloonView;
    }
}
