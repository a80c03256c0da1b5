/*
 * Shows places of one type as markers on a Google map and lets the user search for them by device
 * location, typed text, a picked suggestion, a long press or by panning the map. Searches go
 * through startSearch, which either asks the locations manager right away or first restarts the
 * session and parks the request in pendingRequest. Results come back through onServiceResult and
 * are merged onto the map by showLocations. The set locationsDisplayed, the marker set and the two
 * marker/location maps are kept in step by addMarkers and removeLocations. Camera listeners are
 * swapped so a camera move started by this code is recorded instead of starting a search, and fits
 * asked for before the map view is laid out wait in pendingZoom.
 */
package com.zenlero.activity.map2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.activity.utils.PlaceAutoCompleteCursorAdapter;
import com.zenlero.data.QualifiedCoordinate;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.LocationFields2;
import com.zenlero.data.gdc.LocationsRequest;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptInstantAutoCompleteTextView;
import com.zenlero.extension.SearchTitleBar;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.managers.LocationsDataManager;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceMap2Activity extends PlaceMap2BaseActivity implements ILptServiceListener, OnMapReadyCallback {
    /**
     * Panel shown by onResume when neither a gps nor a network provider is enabled.
     */
    View noLocationView;
    protected String placeType;
    /**
     * Set by an info window click and read by dialog 0 and its directions button.
     */
    LocationFields2 selectedLocation;
    Location currentLocation;
    GoogleMap map;
    LocationsDataManager locationsManager;
    LptInstantAutoCompleteTextView searchField;
    /**
     * Id from the intent; showLocations compares it with each displayed location's hashCode, opens
     * that marker's window and resets it to 0.
     */
    int locationIdToShow;
    /**
     * Written only by cameraMovedListener, so it is the target of the last programmatic move;
     * cameraChangeListener measures pans from it and showLocations uses it as centre when a search
     * returns nothing.
     */
    CameraPosition lastCameraPosition;
    UserDataManager userDataManager = CoreServices.instance.userDataManager;
    SessionManager sessionManager = SessionManager.getInstance();
    /**
     * Cleared by onLocationFound; the ten second timer shows dialog 2 only while this is still
     * true.
     */
    boolean waitingForLocation = true;
    Set<LocationFields2> locationsDisplayed = new HashSet<LocationFields2>();
    private Set<Marker> markers = new HashSet<Marker>();
    Map<Marker, LocationFields2> markerToLocation = new HashMap<Marker, LocationFields2>();
    Map<LocationFields2, Marker> locationToMarker = new HashMap<LocationFields2, Marker>();
    /**
     * JSON text from the suggestion row's suggest_intent_data column, parsed into a
     * LocationsRequest when a suggestion is searched.
     */
    String selectedSuggestion = "";
    boolean searchMode = false;
    /**
     * Taken from the intent; while true every startSearch restarts the session first, and only
     * status 42 from service 10 clears it.
     */
    boolean restartSession = false;
    LocationsRequest pendingRequest = null;
    /**
     * Limits the session retry on error code 230 to one per activity instance.
     */
    boolean sessionRetried = false;
    boolean mapLaidOut = false;
    /**
     * Zoom that arrived before the first layout; run and cleared by the layout listener in
     * onMapReady.
     */
    Runnable pendingZoom = null;
    private boolean loadOnMapReady = false;
    /**
     * True for searches started by the user or by location: they show progress, drop results no
     * longer returned and fit the camera. Pan searches set it false and only add markers.
     */
    boolean zoomToResults = false;
    /**
     * Lets whichever of onConnected and onMapReady runs second call locateDevice, since locating
     * needs both the client and the map.
     */
    private boolean locationClientConnected = false;

    private SearchTitleBar.OnSearchActionListener searchActionListener = new SearchTitleBar.OnSearchActionListener() {
        @Override
        public void onSearch(boolean fromSuggestion) {
            // A picked suggestion searches with its stored JSON; typed text instead uses the first
            // suggestion row the place search returns for it, and empty text does nothing.
            if (fromSuggestion) {
                LocationsRequest request = SessionManager.getInstance().getGson().fromJson(selectedSuggestion, LocationsRequest.class);
                zoomToResults = true;
                startSearch(request);
            } else {
                String text = searchField.getText().toString();
                if (text != null && text.length() != 0) {
                    Cursor cursor = CoreServices.instance.placeSearch.getSuggestions(text);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex("suggest_intent_data");
                        // When the row has no such column no search runs, but the cursor is still
                        // closed below.
                        if (columnIndex >= 0) {
                            String json = cursor.getString(columnIndex);
                            LocationsRequest request = SessionManager.getInstance().getGson().fromJson(json, LocationsRequest.class);
                            zoomToResults = true;
                            startSearch(request);
                        }
                        cursor.close();
                    } else {
                        // No suggestion matched the text, so dialog 1 from createDialog is shown
                        // instead of searching.
                        presentDialog(1);
                    }
                }
            }
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            searchMode = true;
            ((SearchTitleBar) titleBar).setSearchMode(true);
            // A fresh adapter each time search mode is entered, wired to convertToStringListener
            // so the picked row lands in selectedSuggestion.
            PlaceAutoCompleteCursorAdapter adapter = new PlaceAutoCompleteCursorAdapter(PlaceMap2Activity.this, convertToStringListener);
            searchField.setAdapter(adapter);
            searchField.requestFocus();
        }
    };

    PlaceAutoCompleteCursorAdapter.OnConvertToStringListener convertToStringListener = new PlaceAutoCompleteCursorAdapter.OnConvertToStringListener() {
        @Override
        public void onConvertToString(Cursor cursor) {
            // Keeps the raw JSON of the chosen row so onSearch(true) can parse it later.
            selectedSuggestion = cursor.getString(cursor.getColumnIndex("suggest_intent_data"));
        }
    };

    private CountDownTimer locationTimer = null;

    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            // Only markers made by addMarkers have an entry; clicks on any other info window are
            // ignored.
            LocationFields2 location = markerToLocation.get(marker);
            if (location != null) {
                selectedLocation = location;
                presentDialog(0);
            }
        }
    };

    private GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener() {

        @Override
        public void onMapLongClick(LatLng point) {

            // A long press during search hides the keyboard and leaves search mode through
            // onBackPressed before searching at the pressed point.
            if (searchMode) {
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                onBackPressed();
            }

            LocationsRequest request = new LocationsRequest();
            request.Latitude = point.latitude;
            request.Longitude = point.longitude;
            zoomToResults = true;
            startSearch(request);

        }

    };

    // Records the camera position after a programmatic move, then resumes searching on camera changes.
    GoogleMap.OnCameraChangeListener cameraMovedListener = new GoogleMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            lastCameraPosition = cameraPosition;
            // Swapping back on the first call means exactly one camera change after a programmatic
            // move is absorbed; the next change searches again.
            map.setOnCameraChangeListener(cameraChangeListener);
        }
    };

    GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            LocationsRequest r = new LocationsRequest();
            r.Latitude = cameraPosition.target.latitude;
            r.Longitude = cameraPosition.target.longitude;

            // Searches only when the new centre is more than 5000 units of LptUtil.distance from
            // lastCameraPosition; this listener never updates that position, so several small pans
            // add up until one passes the limit. With no recorded position every change searches.
            if (lastCameraPosition != null) {
                double diff = Math.abs(LptUtil.distance(cameraPosition.target,
                        lastCameraPosition.target));
                if (diff > 5000.0) {
                    zoomToResults = false;
                    startSearch(r);
                }
            } else {
                zoomToResults = false;
                startSearch(r);
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before initLayout sets the content view, or the
        // platform throws.
        requestWindowFeature(1);
        requestWindowFeature(2);
        initLayout(LayoutIds.activity_place_map2, AbstractTitleBar.HeaderType.SEARCH);
        // Registers for session results reported to onServiceResult; onDestroy unregisters it.
        userDataManager.registerListener(this);
        // Must run before the views below are used by later callbacks, because it sets placeType
        // and locationsManager, which the bottom button and onDestroy rely on.
        onNewIntent(getIntent());
        titleBar.setHeader(StringRes.find_atm_title, DrawableResources.ic_header_search, SessionManager.getInstance().headerStyle);
        searchField = (LptInstantAutoCompleteTextView) findViewById(IdRes.edt_search_field);
        searchField.setHint(StringRes.atm_search_default_hint);
        ((SearchTitleBar) titleBar).setSearchListeners(searchActionListener, searchClickListener);
        findViewById(IdRes.txt_of_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the list form of the results, passing the place type and, when a fix
                // exists, the device coordinates; CLEAR_TOP reuses an existing list screen in the
                // task.
                Intent intent = new Intent(PlaceMap2Activity.this, PlaceSearchResultActivity.class);
                intent.putExtra("com.zenlero.zenlero.place.type", placeType);
                if (currentLocation != null) {
                    intent.putExtra("com.zenlero.zenlero.place.latitude", currentLocation.getLatitude());
                    intent.putExtra("com.zenlero.zenlero.place.longitude", currentLocation.getLongitude());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        noLocationView = findViewById(IdRes.map_no_location);
        Button settingsButton = (Button) noLocationView.findViewById(IdRes.btn_settings);
        Button cancelButton = (Button) noLocationView.findViewById(IdRes.btn_cancel);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noLocationView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume fetches the map asynchronously and onMapReady then loads; later resumes
        // already have the map, so a pending load is run here instead.
        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(IdRes.mv)).getMapAsync(this);
        } else {
            loadIfRequested();
        }
        List<String> providers = ((LocationManager) getSystemService("location")).getProviders(true);
        boolean providerEnabled = false;
        if (!LptUtil.isEmpty(providers)) {
            for (String provider : providers) {
                // Only gps or network counts; a device with just the passive provider still gets
                // the no-location panel.
                if (provider.equalsIgnoreCase("gps") || provider.equalsIgnoreCase("network")) {
                    providerEnabled = true;
                }
            }
        }
        if (!providerEnabled) {
            noLocationView.setVisibility(View.VISIBLE);
            // With no provider the zip-code timer is cancelled, so the panel is not followed by
            // dialog 2.
            cancelLocationTimer();
        } else {
            noLocationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationsManager is set in onNewIntent, which onCreate always calls, so it is non-null
        // here.
        locationsManager.unregisterListener(this);
        userDataManager.unregisterListener(this);
        cancelLocationTimer();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        locationClientConnected = true;
        // onLocationFound uses the map, so locating waits for onMapReady when the map is not yet
        // ready.
        if (map != null) {
            locateDevice();
        }
    }

    private void locateDevice() {
        // Tries the base class's last known location first and falls back to live updates, which
        // arrive in onLocationChanged.
        currentLocation = getLastLocation();
        if (currentLocation != null) {
            onLocationFound();
        } else {
            requestLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // Reads getLastLocation instead of the argument; updates are removed only once that
        // returns a location.
        currentLocation = getLastLocation();
        if (currentLocation != null) {
            removeLocationUpdates();
            onLocationFound();
        }
    }

    private void onLocationFound() {
        // Enables the my-location layer, publishes the fix with its accuracy, stops the timer,
        // animates to the device at zoom 14 and then runs a zooming search there.
        map.setMyLocationEnabled(true);
        LocationsDataManager.setCurrentLocation(new QualifiedCoordinate(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy()));
        waitingForLocation = false;
        cancelLocationTimer();
        moveCameraTo(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        LocationsRequest request = new LocationsRequest();
        request.Latitude = currentLocation.getLatitude();
        request.Longitude = currentLocation.getLongitude();
        zoomToResults = true;
        startSearch(request);
    }

    @Override
    protected final Dialog createDialog(int id) {
        HoloDialog dialog = null;
        switch (id) {
            case 0:
                if (selectedLocation == null) {
                    RootActivity.returnToRoot(this);
                    break;
                }
                final HoloDialog directionsDialog = new HoloDialog(this);
                directionsDialog.setTitleAndMessage(selectedLocation.Name, selectedLocation.Address.Line1);
                directionsDialog.setCancelable(false);
                directionsDialog.setPositiveButton(StringRes.get_directions, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedLocation != null) {
                            // The start address is added only when a fix exists; for a fix at
                            // 40.1,-75.2 and a place at 40.3,-75.0 the query becomes
                            // saddr=40.1,-75.2&daddr=40.3,-75.0.
                            StringBuilder builder = new StringBuilder("https://maps.google.com/maps?");
                            if (currentLocation != null) {
                                builder.append("saddr=");
                                builder.append(currentLocation.getLatitude()).append(",").append(currentLocation.getLongitude()).append("&");
                            }
                            builder.append("daddr=").append(selectedLocation.Latitude).append(",").append(selectedLocation.Longitude);
                            Uri uri = Uri.parse(builder.toString());
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            // Naming one activity makes startActivity throw
                            // ActivityNotFoundException when it is missing, which the catch below
                            // turns into an implicit view intent.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Google Maps is not installed, let any other app handle the link
                                startActivity(new Intent("android.intent.action.VIEW", uri));
                            }
                        }
                        // The dialog closes after either path, and also when selectedLocation was
                        // cleared meanwhile.
                        directionsDialog.cancel();
                    }
                });
                directionsDialog.setNegativeButton(StringRes.cancel_caps, LptUtil.dismissListener(directionsDialog));
                dialog = directionsDialog;
                break;
            case 1:
                dialog = HoloDialog.createMessage(this, StringRes.place_not_valid);
                break;
            case 2:
                dialog = HoloDialog.createMessage(this, StringRes.place_input_zip);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        restartSession = intent.getBooleanExtra("com.zenlero.zenlero.restart.session", false);
        String type = intent.getStringExtra("com.zenlero.zenlero.place.type");
        if (type != null) {
            placeType = type;
        } else {
            Logging.warn("No TYPE_OF_PLACE in the start intent!");
        }
        locationsManager = LocationsDataManager.getInstance(placeType);
        locationsManager.registerListener(this);
        locationIdToShow = intent.getIntExtra("com.zenlero.zenlero.location.id", 0);
        // A location id searches at once with a null request, which repeats the manager's last
        // request; otherwise the list-view flag defers a load until the map is ready.
        if (locationIdToShow != 0) {
            zoomToResults = true;
            startSearch((LocationsRequest) null);
        } else {
            loadOnMapReady = intent.getBooleanExtra("com.zenlero.zenlero.location.place.list.view", false);
        }
    }

    /**
     * Progress shows only for zooming searches, so pan searches run silently.
     */
    private void startSearch(LocationsRequest request) {
        if (zoomToResults) {
            showProgress(StringRes.searching);
        }
        // The request waits in pendingRequest until onServiceResult sees the session restart,
        // which then sends it.
        if (restartSession) {
            // the search is sent once the session has been restarted
            pendingRequest = request;
            sessionManager.reset();
            userDataManager.refreshSession(this);
        } else {
            requestLocations(request);
        }
    }

    private void requestLocations(LocationsRequest request) {
        // A null request falls back to the manager's last one; if there is still none, progress is
        // hidden so the spinner does not stay up.
        if (request == null && locationsManager != null) {
            request = locationsManager.getLastRequest();
        }
        if (request != null && locationsManager != null) {
            locationsManager.requestLocations(this, request);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onBackPressed() {
        if (searchMode) {
            ((SearchTitleBar) titleBar).setSearchMode(false);
            searchMode = false;
            searchField.setText(StringRes.blank);
        } else {
            super.onBackPressed();
        }
    }

    private void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            // Nulling the field makes repeated calls harmless.
            locationTimer = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (this.map != null) {
            this.map.getUiSettings().setMapToolbarEnabled(false);
            // Listeners start with cameraChangeListener and a null lastCameraPosition, so the
            // first camera change searches.
            this.map.setInfoWindowAdapter(new PlaceMap2Activity$CustomInfoWindowAdapter(this));
            this.map.setOnInfoWindowClickListener(infoWindowClickListener);
            this.map.setOnMapLongClickListener(mapLongClickListener);
            this.map.setOnCameraChangeListener(cameraChangeListener);
            this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning false keeps the library's default marker click, which opens the
                    // info window and moves the camera to the marker; the swap keeps that move
                    // from starting a search.
                    map.setOnCameraChangeListener(cameraMovedListener);
                    return false;
                }
            });
            final View view = getSupportFragmentManager().findFragmentById(IdRes.mv).getView();
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout, sets mapLaidOut and
                        // runs any zoom that was waiting.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mapLaidOut = true;
                        if (pendingZoom != null) {
                            pendingZoom.run();
                            pendingZoom = null;
                        }
                    }
                });
            }
            // Any earlier timer is cancelled first so only one countdown runs.
            cancelLocationTimer();
            // asks for a zip code if no location arrives within ten seconds
            locationTimer = new CountDownTimer(10000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    // Shows the zip-code dialog only if no location arrived and the activity is
                    // not closing.
                    if (waitingForLocation && !isFinishing()) {
                        presentDialog(2);
                    }
                }
            };
            locationTimer.start();
            // When the client connected before the map was ready, onConnected skipped locating, so
            // it happens here.
            if (locationClientConnected) {
                locateDevice();
            }
            loadIfRequested();
        }
    }

    private void loadIfRequested() {
        // Runs at most once per request because the flag is cleared after the search starts.
        if (loadOnMapReady) {
            zoomToResults = true;
            startSearch((LocationsRequest) null);
            loadOnMapReady = false;
        }
    }

    // Drops locations more than half a degree away from the given point.
    private void removeDistantLocations(LatLng center) {
        // Distant locations are gathered first and removed afterwards, so locationsDisplayed is
        // not changed while it is iterated.
        Set<LocationFields2> distant = new HashSet<LocationFields2>();
        if (center != null) {
            double latitude = center.latitude;
            double longitude = center.longitude;
            for (LocationFields2 fields : locationsDisplayed) {
                double fieldLatitude = fields.Latitude;
                double fieldLongitude = fields.Longitude;
                double latitudeDiff = Math.abs(fieldLatitude - latitude);
                double longitudeDiff = Math.abs(fieldLongitude - longitude);
                // A box test, not a distance: with centre 40.0,-75.0 a location at 40.3,-75.6 is
                // dropped (longitude off by 0.6), while one at 40.4,-75.4 stays. A null centre
                // removes nothing.
                if (!(latitudeDiff > 0.5) && !(longitudeDiff > 0.5)) {
                    continue;
                }
                distant.add(fields);
            }
            removeLocations(distant);
        }
    }

    /**
     * Clears a location from all four structures and removes its marker from the map; a location
     * without a marker is still dropped from the sets.
     */
    private void removeLocations(Set<LocationFields2> locations) {
        for (LocationFields2 fields : locations) {
            locationsDisplayed.remove(fields);
            Marker marker = locationToMarker.get(fields);
            if (marker != null) {
                marker.remove();
                markers.remove(marker);
                markerToLocation.remove(marker);
            }
            locationToMarker.remove(fields);
        }
    }

    private void addMarkers(Set<LocationFields2> locations) {
        // LocationType 2 gets the second icon and every other type the first.
        BitmapDescriptor[] descriptors = {BitmapDescriptorFactory.fromResource(DrawableResources.ic_map_marker_item_1),
                BitmapDescriptorFactory.fromResource(DrawableResources.ic_map_marker_item_2)};
        for (LocationFields2 fields : locations) {
            // Trims the name and collapses inner whitespace runs to one space, so "  Main   Street
            // ATM " becomes "Main Street ATM".
            String title = fields.Name.trim().replaceAll("\\s+", " ");
            Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(fields.Latitude, fields.Longitude))
                    .title(title).snippet(fields.Address.Line1)
                    .icon(fields.LocationType == 2 ? descriptors[1] : descriptors[0]));
            if (marker != null) {
                markers.add(marker);
            }
            if (fields != null && marker != null) {
                markerToLocation.put(marker, fields);
                locationToMarker.put(fields, marker);
            }
        }
    }

    // Fits the camera to all markers, or postpones it until the map view has been laid out.
    final void zoomToMarkers() {
        // A bounds update with padding needs the map view to have a size, so before layout the
        // zoom is stored as a runnable that calls this method again.
        if (!mapLaidOut) {
            pendingZoom = new Runnable() {
                @Override
                public void run() {
                    zoomToMarkers();
                }
            };
        } else if (markers.size() != 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder = builder.include(marker.getPosition());
            }
            // A single marker goes through moveCameraTo for a fixed zoom of 14 instead of a bounds
            // fit around one point; no markers means no camera move.
            if (markers.size() == 1) {
                markers.iterator().next();
                moveCameraTo(markers.iterator().next().getPosition());
            } else {
                // The swap comes before the move so the fit with 100 pixels of padding is recorded
                // rather than taken as a pan.
                map.setOnCameraChangeListener(cameraMovedListener);
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }
        }
    }

    private void moveCameraTo(LatLng target) {
        // Every programmatic centring uses zoom 14 and swaps in cameraMovedListener so the
        // animation does not start a pan search.
        CameraPosition position = new CameraPosition.Builder().target(new LatLng(target.latitude, target.longitude))
                .zoom(14.0F).build();
        map.setOnCameraChangeListener(cameraMovedListener);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    @Override
    public final void onServiceResult(final int serviceId, final int status, final Object result) {
        // The work is posted through runOnUiThread because it changes views and the map.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (serviceId == 14) {
                    // locations search
                    if (status == 0 || status == 1) {
                        hideProgress();
                        showLocations();
                    }
                } else if (serviceId == 10) {
                    // session restart
                    if (status == 42) {
                        // Later searches go straight to requestLocations; a null pendingRequest
                        // falls back to the manager's last request.
                        restartSession = false;
                        requestLocations(pendingRequest);
                    } else if (status == 43) {
                        GdcResponse response = (GdcResponse) result;
                        // Error 230 gets one more reset and refresh, keeping pendingRequest for
                        // that attempt; a second 230 or any other error hides progress and shows
                        // the network error message.
                        if (!sessionRetried && GdcResponse.findErrorCode(response, 230)) {
                            sessionManager.reset();
                            userDataManager.refreshSession(PlaceMap2Activity.this);
                            sessionRetried = true;
                        } else {
                            hideProgress();
                            LptNetworkErrorMessage.show(PlaceMap2Activity.this, (GdcResponse) result);
                        }
                    }
                }
            }
        });
    }

    private void showLocations() {
        ArrayList<LocationFields2> locations = locationsManager.locations;
        // The centre for pruning is the first result, or the last recorded camera target when
        // nothing came back.
        LatLng center = locations.size() > 0 ? new LatLng(locations.get(0).Latitude.doubleValue(), locations.get(0).Longitude.doubleValue())
                : lastCameraPosition != null ? lastCameraPosition.target : null;
        Set<LocationFields2> newLocations = new HashSet<LocationFields2>(locationsManager.locations);
        // A zooming search replaces the shown set and a pan search adds to it: with {A,B} shown
        // and {B,C} returned, a zoom leaves {B,C}, while a pan leaves {A,B,C} before distant ones
        // are pruned.
        if (zoomToResults) {
            Set<LocationFields2> staleLocations = new HashSet<LocationFields2>(locationsDisplayed);
            staleLocations.removeAll(newLocations);
            removeLocations(staleLocations);
        }
        // Only locations not already shown get markers, so repeated results do not stack duplicate
        // markers.
        newLocations.removeAll(locationsDisplayed);
        locationsDisplayed.addAll(newLocations);
        addMarkers(newLocations);
        removeDistantLocations(center);
        if (zoomToResults) {
            zoomToMarkers();
            zoomToResults = false;
        }
        // The first matching location that has a marker opens its window and pans there over 250
        // ms; the id is cleared only on a match, so unmatched ids are retried on the next results.
        if (locationIdToShow != 0) {
            for (LocationFields2 fields : locationsDisplayed) {
                if (fields.hashCode() == locationIdToShow) {
                    Marker marker = locationToMarker.get(fields);
                    if (marker != null) {
                        marker.showInfoWindow();
                        LatLng position = marker.getPosition();
                        map.setOnCameraChangeListener(cameraMovedListener);
                        map.animateCamera(CameraUpdateFactory.newLatLng(position), 250, null);
                        locationIdToShow = 0;
                        return;
                    }
                }
            }
        }
    }
}
