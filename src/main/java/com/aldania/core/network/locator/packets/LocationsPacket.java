/*
 * Builds a location-search URL once, in the constructor, and getUri returns it for a request with
 * no body; setResponse parses the reply into the LocationResponse that getLocationResponse
 * exposes. Parameters go on in a fixed order: optional account id, latitude, longitude, radius,
 * city, state, zip and type.
 */
package com.aldania.core.network.locator.packets;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.LooptApplication;
import com.aldania.core.data.gdc.LocationResponse;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.net.URLEncoder;

public class LocationsPacket extends GdcPacket
{
    private String mLocationUrl = "Locator/Locations";
    public LocationResponse mResponse;

    public LocationsPacket(SessionManager sm, final LocationsRequest request) {
        super(sm);

        boolean useAccountIdParam = LooptApplication.instance.getResources().getBoolean(R.bool.map_get_location_by_account_id);
        // separator for the next query parameter
        String separator = "?";
        // The account id is added only for a logged-in session with the boolean resource set and a
        // non-empty id; it then takes the '?' and switches the separator.
        if(SessionManager.instance.loggedIn && useAccountIdParam){
            String accountId = CoreServices.getUserDataManager().getPrimaryAccountId();
            if(!LptUtil.isEmpty(accountId)) {
                mLocationUrl = mLocationUrl + "?" + "accountid="+accountId;
                separator = "&";
            }
        }

        // A null or zero coordinate counts as absent and is left out of the URL; the same holds
        // for longitude below.
        if(request.Latitude != null && request.Latitude != 0) {
            mLocationUrl += separator + "Latitude=" + Double.toString(request.Latitude);
            separator = "&";
        }
        if(request.Longitude != null && request.Longitude != 0) {
            mLocationUrl += separator + "Longitude=" + Double.toString(request.Longitude);
            separator = "&";
        }
        // Radius is always appended, falling back to 10, so the '?' has been used before the city,
        // state and zip lines that hard-code '&'. Example: no account id, zero coordinates and a
        // null radius give "Locator/Locations?radius=10".
        if(request.Radius != null && request.Radius != 0)
            mLocationUrl += separator + "radius=" + Integer.toString(request.Radius);
        else
            mLocationUrl += separator + "radius=10";

        // The single-argument URLEncoder.encode uses the platform default charset.
        if (request.City != null && request.City.length() > 0)
            mLocationUrl += "&city=" + URLEncoder.encode(request.City);

        if (request.State != null && request.State.length() > 0)
            mLocationUrl += "&state=" + URLEncoder.encode(request.State);

        if (request.Zip != null && request.Zip.length() > 0)
            mLocationUrl += "&zip=" + URLEncoder.encode(request.Zip);

        // A pre-login-only reload forces type 2; otherwise the type comes from an integer
        // resource.
        int locationTypeParam = LocationsDataManager.shouldReloadOnlyPreLogin()
                ? 2
                : LooptApplication.instance.getResources().getInteger(R.integer.type_location);
        mLocationUrl += "&type=" + locationTypeParam;
    }


    public LocationResponse getLocationResponse() {
        return mResponse;
    }

    @Override
    public String getUri()
    {
        return mLocationUrl;
    }

    @Override
    public void setResponse(String data) {
        super.setResponse(data);
        mResponse = mGson.fromJson(data, LocationResponse.class);
        setGdcResponse(mResponse);
    }

    @Override
    public boolean isVersion3Packet()
    {
        return true;
    }

    @Override
    public boolean isUserMethodPacket()
    {
        return false;
    }

    @Override
    public int getHttpMethod()
    {
        return 0;
    }

}
