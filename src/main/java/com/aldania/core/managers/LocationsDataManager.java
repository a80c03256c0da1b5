/*
 * Keeps one manager per search type and fetches map locations for it, skipping the network when a
 * request matches the previous one. fetchLocations stamps the search type onto the request and
 * compares its JSON form with the stored last request. On a match it dispatches code 0 with null
 * data at once. Otherwise it sends a LocationsPacket asynchronously. A good reply replaces the
 * locations list and dispatches 0 with the response; a failed one empties the list, drops the
 * stored request and dispatches 1. The instance map and the current coordinate are static, so
 * every caller shares them.
 */
package com.aldania.core.managers;

import com.google.gson.Gson;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.LooptApplication;
import com.aldania.core.data.QualifiedCoordinate;
import com.aldania.core.data.gdc.LocationFields2;
import com.aldania.core.data.gdc.LocationResponse;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.locator.packets.LocationsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationsDataManager extends DataManager {
    /**
     * Keyed by search type and filled lazily by getInstance, so each search type gets one manager
     * for the life of the process.
     */
    public static final HashMap<String, LocationsDataManager> instances = new HashMap<>();

    public final SessionManager session;
    public static QualifiedCoordinate currentCoordinate;

    public ArrayList<LocationFields2> locations = new ArrayList<>();
    public LocationsRequest lastRequest;
    public final String searchType;

    public LocationsDataManager(SessionManager session, String searchType) {
        super(14);
        this.session = session;
        this.searchType = searchType;
    }

    public static LocationsDataManager getInstance(String searchType) {
        LocationsDataManager manager = LocationsDataManager.instances.get(searchType);
        if (manager == null) {
            // New managers always use the global SessionManager.instance, not a session chosen by
            // the caller.
            manager = new LocationsDataManager(SessionManager.instance, searchType);
            LocationsDataManager.instances.put(searchType, manager);
        }
        return manager;
    }

    public static boolean shouldReloadOnlyPreLogin() {
        // True only when the resource flag is set and no user is logged in.
        return LooptApplication.instance.getResources().getBoolean(R.bool.map_show_only_reload_in_pre_login) &&
                !SessionManager.instance.loggedIn;
    }

    public void fetchLocations(ILptServiceListener resultListener, LocationsRequest request) {
        // This changes the caller's request object, and it is set before serialization so that the
        // comparison below includes the search type.
        request.SearchType = searchType;
        Gson gson = SessionManager.instance.gson;

        // an identical repeated request is answered without going to the network
        String requestStr = gson.toJson(request);
        // On the first call lastRequest is null, and Gson writes it as the text "null", which a
        // serialized request object never equals.
        String lastRequestStr = gson.toJson(lastRequest);
        // The comparison ignores case, so two requests whose JSON differs only in letter case
        // count as the same request.
        if (requestStr.equalsIgnoreCase(lastRequestStr)) {
            // Data is null here, so listeners have to read the locations field left by the earlier
            // fetch.
            dispatch(resultListener, 0, null);
        } else {
            // The stored request is replaced before the network reply arrives; a failed fetch
            // clears it so an identical retry goes to the network.
            lastRequest = gson.fromJson(requestStr, LocationsRequest.class);

            LocationsPacket locationsPacket = new LocationsPacket(session, request);
            CoreServices.instance.primaryNetworkProvider.executeAsync(locationsPacket, new ILptNetworkListener() {
                @Override
                public void onNetworkResult(int errorCode, NetworkPacket packet) {
                    LocationResponse resp = locationsPacket.getLocationResponse();
                    if (LptUtil.isResponseSuccess(resp)) {
                        // A new list is assigned instead of clearing the old one, so a list
                        // reference a caller already holds keeps its earlier contents.
                        locations = new ArrayList<>();
                        if (resp.Locations != null) {
                            locations.addAll(resp.Locations);
                        }

                        dispatch(resultListener, 0, resp);
                    } else {
                        locations = new ArrayList<>();
                        lastRequest = null;

                        dispatch(resultListener, 1, resp);
                    }
                }
            });
        }
    }
}
