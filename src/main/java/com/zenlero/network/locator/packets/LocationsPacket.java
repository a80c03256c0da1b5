/*
 * Builds a location-search query string once, in the constructor, from the optional coordinates,
 * radius and place fields of a request, and serves it as the URI of a body-less request. The reply
 * is parsed into a typed location response that is kept for getLocationResponse and also handed to
 * the base as its generic response.
 */
package com.zenlero.network.locator.packets;

import com.zenlero.data.gdc.LocationResponse;
import com.zenlero.data.gdc.LocationsRequest;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

import java.net.URLEncoder;

public class LocationsPacket extends GdcPacket {
    LocationResponse mResponse;

    /**
     * Starts as the bare path and is extended by the constructor; getUri returns the finished
     * value.
     */
    private String mLocationUrl = "Locator/Locations";

    public LocationsPacket (SessionManager manager, LocationsRequest request){
        super(manager);

        // The first parameter added gets '?', later ones '&'. Radius is always appended, so city,
        // state and zip can hard-code '&'; making radius optional would break the query when no
        // coordinates are given.
        String connector = "?";

        // Add latitude if exists
        if (request.Latitude != null && request.Latitude != 0.0) {
            mLocationUrl += connector + "Latitude=" + Double.toString(request.Latitude);
            connector = "&";
        }

        // Add longitude if exists
        if (request.Longitude != null && request.Longitude != 0.0) {
            mLocationUrl += connector + "Longitude=" + Double.toString(request.Longitude);
            connector = "&";
        }

        // Add radius if it's not zero or set a default of 10
        if (request.Radius != null && request.Radius != 0) {
            mLocationUrl += connector + "radius=" + Integer.toString(request.Radius);
        } else {
            // E.g. Latitude 40.5, no longitude, no radius and city "New York" give
            // Locator/Locations?Latitude=40.5&radius=10&city=New+York&type=3.
            mLocationUrl += connector + "radius=" + 10;
        }

        // Add the city, state, or zip code
        if (request.City != null && request.City.length() > 0) {
            mLocationUrl += "&city=" + URLEncoder.encode(request.City);
        }
        if (request.State != null && request.State.length() > 0) {
            mLocationUrl += "&state=" + URLEncoder.encode(request.State);
        }
        if (request.Zip != null && request.Zip.length() > 0) {
            mLocationUrl += "&zip=" + URLEncoder.encode(request.Zip);
        }

        // Always send type = 3
        mLocationUrl += "&type=3";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUri() {
        return this.mLocationUrl;
    }

    @Override
    public boolean isVersion3Packet() { return true; }

    @Override
    public boolean isUserMethodPacket() { return false; }

    @Override
    public void setResponse(String response) {
        super.setResponse(response);
        mResponse = mGson.fromJson(response, LocationResponse.class);
        setGdcResponse(mResponse);
    }
    public LocationResponse getLocationResponse()
    {
        return mResponse;
    }
}
