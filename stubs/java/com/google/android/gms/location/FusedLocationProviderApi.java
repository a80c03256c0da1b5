// Stand-in for Play services' fused location provider, over the platform LocationManager: the last
// known fix of the GPS or network provider, and updates from the provider the priority asks for.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderApi {
    final Map<LocationListener, android.location.LocationListener> active = new HashMap<>();

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Works with a client that is not connected; the library throws IllegalStateException then.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (IllegalArgumentException | SecurityException ignored) {
                // provider missing or not allowed
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener platform = listener::onLocationChanged;
        // fastestInterval is never read; the library may deliver updates as often as it allows.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            manager(client).requestLocationUpdates(provider, request.interval, 0f, platform, Looper.getMainLooper());
            active.put(listener, platform);
        } catch (IllegalArgumentException | SecurityException e) {
            android.util.Log.w("Location", "no updates from " + provider, e);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = active.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
