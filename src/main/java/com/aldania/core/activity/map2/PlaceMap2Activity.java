/*
 * Shows ATM and reload locations on a Google map and keeps its markers in step with results
 * fetched by a LocationsDataManager. A search, the user's position, a long-press, a camera pan or
 * a replay of the last request all go through loadLocations, and the manager's answer arrives in
 * onServiceEvent, which calls refreshMarkers. The forceRefresh flag, set before each load, decides
 * whether stale markers are cleared and the camera refitted. Camera listeners are swapped so
 * programmatic moves are recorded instead of starting new fetches.
 */
package com.aldania.core.activity.map2;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.google.gson.Gson;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.PlaceAutoCompleteCursorAdapter;
import com.aldania.core.data.QualifiedCoordinate;
import com.aldania.core.data.gdc.LocationFields2;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptInstantAutoCompleteTextView;
import com.aldania.core.extension.SearchTitleBar;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceMap2Activity extends PlaceMap2BaseActivity
    implements OnMapReadyCallback {

  /**
   * Zero stands for "no pending location id" and is also compared against the marker count.
   */
  public static final int NO_VALUE = 0;

  // Entities
  public final UserDataManager userDataManager = CoreServices.getUserDataManager();
  /**
   * Assigned in onNewIntent from the shared "ATMLocations" instance; it stays null until
   * onNewIntent runs from onCreate.
   */
  public LocationsDataManager locationsDataManager;

  // Location
  public Location currentLocation;
  /**
   * Stays true until useCurrentLocation gets a fix; the ten-second timer reads it to decide
   * whether to show dialog 2103.
   */
  public boolean awaitingLocation = true;

  /**
   * Entries that currently have a marker on the map. It is kept in step with markers,
   * markerToLocation and locationToMarker, so removals should go through removeLocations.
   */
  public final Set<LocationFields2> visibleLocations = new HashSet<>();
  /**
   * Read by buildDialog for dialog 2101, so it must be set before that dialog is shown.
   */
  public LocationFields2 selectedLocation;

  // Map
  public GoogleMap map;
  public SupportMapFragment mapFragment;
  public final Set<Marker> markers = new HashSet<>();
  public final Map<Marker, LocationFields2> markerToLocation = new HashMap<>();
  public final Map<LocationFields2, Marker> locationToMarker = new HashMap<>();

  /**
   * Target of the last camera move made by this code, recorded by initialCameraListener.
   * cameraChangeListener measures later pans against it, and refreshMarkers falls back to it as
   * the range centre when there are no results.
   */
  public CameraPosition lastCameraPosition;
  public View noLocationView;

  // Search
  public String selectedSuggestionJson = "";
  /**
   * Set once the map view's first global layout has happened; before that, zoomToMarkers cannot
   * rely on the view's width and height.
   */
  public boolean mapLaidOut = false;
  /**
   * Holds at most one deferred zoom, set by zoomToMarkers and run once by the layout listener in
   * onMapReady.
   */
  public Runnable pendingMapReadyAction = null;
  public final SearchTitleBar.OnSearchActionListener searchListener = new SearchTitleBar.OnSearchActionListener() {

    @Override
    public void onSearchAction(final boolean usePrediction) {

      if (usePrediction) {
        // The chosen suggestion row carries a serialized LocationsRequest, so it is sent
        // unchanged.
        LocationsRequest request = SessionManager.instance.gson.fromJson(selectedSuggestionJson, LocationsRequest.class);
        forceRefresh = true;
        loadLocations(request);
      } else {
        //Check to see if users search provides a hit in our local zip/city prediction database.
        String query = searchField.getText().toString();
        // An empty query does nothing and shows no dialog.
        if (LptUtil.isNullOrEmpty(query)) {
          return;
        }

        // Free text is resolved through the local zip/city database. Only the first matching row
        // is used, and dialog 2102 is shown when nothing matches.
        Cursor cursor = CoreServices.getZipCodeDatabase().getSuggestions(query);
        if (cursor == null || cursor.getCount() < 1) {
          showAlertDialog(2102);
        } else {
          cursor.moveToFirst();
          int index = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
          // If the cursor has no intent-data column, the search ends quietly with no fetch and no
          // dialog.
          if (index > -1) {
            String locJson = cursor.getString(index);
            LocationsRequest request = SessionManager.instance.gson.fromJson(locJson, LocationsRequest.class);
            forceRefresh = true;
            loadLocations(request);
          }
        }

        // The cursor is closed on both the no-match and the match paths.
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  };
  /**
   * True while the title bar is in search mode; onBackPressed and the long-press handler both
   * leave this mode.
   */
  public boolean searchMode = false;
  public boolean listViewRequested = false;
  public boolean forceRefresh = false;
  public boolean sessionRequired = false;
  public boolean showAtms = true;
  public boolean showReloads = true;
  /**
   * Taken from the intent; when non-zero, refreshMarkers opens the info window of the visible
   * entry whose hashCode equals it, then resets it to 0.
   */
  public int pendingLocationId;
  /**
   * Counts refreshes that returned at least one result; the "view all" button may show the rate
   * prompt once it reaches 3, then resets it.
   */
  public int searchCount = 0;

  /**
   * Ten-second wait for a location fix, created in onMapReady. cancelTimeout stops it once a fix
   * arrives, the location warning is shown, or the activity is destroyed.
   */
  public CountDownTimer timer = null;
  public final GoogleMap.OnMapLongClickListener mapLongClickListener = new GoogleMap.OnMapLongClickListener() {
    @Override public void onMapLongClick(LatLng latLng) {
      // Leaving search mode through onBackPressed hides the search bar and clears the field before
      // the fetch at the pressed point.
      if (searchMode) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        onBackPressed();
      }

      LocationsRequest request = new LocationsRequest();
      request.Latitude = latLng.latitude;
      request.Longitude = latLng.longitude;

      // A long-press counts as a new search, so stale markers are cleared and the camera is fitted
      // to the results.
      forceRefresh = true;
      loadLocations(request);
    }
  };

  public final GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
    @Override
    public void onInfoWindowClick(Marker marker) {
      // Markers are only put in this map by refreshMarkers, so a marker that has already been
      // removed returns null and is ignored.
      LocationFields2 location = markerToLocation.get(marker);
      if (location == null) {
        return;
      }

      selectedLocation = location;
      showAlertDialog(2101);
    }
  };
  /**
   * Installed before each programmatic camera move. It takes in only the first change after that
   * move, records the position, and hands back to cameraChangeListener, so the move itself never
   * starts a fetch.
   */
  public final GoogleMap.OnCameraChangeListener initialCameraListener = new GoogleMap.OnCameraChangeListener() {

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
      lastCameraPosition = cameraPosition;

      // Later changes go back to cameraChangeListener, which compares against the position just
      // recorded.
      map.setOnCameraChangeListener(cameraChangeListener);
    }
  };
  /**
   * Handles user pans. It fetches around the new centre only when no earlier position is recorded,
   * or when the centre has moved more than 5000 in the units LptUtil.distanceBetween returns.
   * forceRefresh is false here, so existing markers are kept and the camera is not refitted.
   */
  public final GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
      LocationsRequest request = new LocationsRequest();
      request.Latitude = cameraPosition.target.latitude;
      request.Longitude = cameraPosition.target.longitude;
      // lastCameraPosition is not updated here, so the distance is always measured from the last
      // programmatic move, not from the previous pan.
      if (lastCameraPosition != null) {
        LatLng lastTarget = lastCameraPosition.target;
        LatLng newTarget = cameraPosition.target;
        double distance = LptUtil.distanceBetween(newTarget, lastTarget);
        if (Math.abs(distance) > 5000) {
          forceRefresh = false;
          loadLocations(request);
        }
      } else {
        forceRefresh = false;
        loadLocations(request);
      }
    }
  };

  // GoogleApiClient.ConnectionCallbacks

  @Override
  public void onConnected(Bundle connectionHint) {

    // The map may not be ready yet; onMapReady calls this again when the location client connected
    // first, so either order ends up locating the user.
    if (map == null) {
      return;
    }

    // Without a last known fix, updates are started, and onLocationChanged finishes the job once a
    // fix arrives.
    currentLocation = getCurrentLocation();
    if (currentLocation != null) {
      //call the Google Map API to center on user current location
      useCurrentLocation();
    } else {
      Logging.e("The location is null");
      //get user current location updates
      startLocationUpdates();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features have to be requested before the content view is set by setLayoutWithType.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.requestWindowFeature(Window.FEATURE_PROGRESS);

    setLayoutWithType(R.layout.activity_place_map2, 3);

    legendItem1Toggle = findViewById(R.id.map_legend_item_1);
    legendItem2Toggle = findViewById(R.id.map_legend_item_2);
    // filter buttons (not labels)
    atmFilterView = findViewById(R.id.filterAtm);
    reloadFilterView = findViewById(R.id.filterReload);
    // filter labels
    atmFilterLabel = findViewById(R.id.tv_filterAtm);
    reloadFilterLabel = findViewById(R.id.tv_filterReload);

    // In reload-only pre-login mode the legend is hidden, and the title below switches to the
    // reload map text.
    if (LocationsDataManager.shouldReloadOnlyPreLogin()) {
      findViewById(R.id.map_legend).setVisibility(View.GONE);
    }

    // Removed again in onDestroy.
    userDataManager.addListener(this);

    int titleRes = (LocationsDataManager.shouldReloadOnlyPreLogin()) ? R.string.find_reload_map : R.string.find_atm_title;
    titleBar.setRightImageButton(titleRes,
        R.drawable.ic_header_search,
        SessionManager.instance.loggedIn);

    searchField = findViewById(R.id.edt_search_field);
    searchField.setHint(R.string.atm_search_default_hint);

    ((SearchTitleBar) titleBar).setSearchListeners(searchListener, searchClickListener);

    // The toggles and filter views are looked up above, so they must exist before this call reads
    // them.
    updateFilterButtons();

    atmFilterView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling a filter sets forceRefresh so refreshMarkers removes markers of the type just
        // hidden and refits the camera; without it, hidden markers would stay on the map.
        showAtms = !showAtms;
        updateFilterButtons();
        forceRefresh = true;
        refreshMarkers();
      }
    });

    legendItem1Toggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The legend toggle reuses the filter view's handler so both controls flip the same flag.
        atmFilterView.callOnClick();
      }
    });

    reloadFilterView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showReloads = !showReloads;
        updateFilterButtons();
        forceRefresh = true;
        refreshMarkers();
      }
    });

    legendItem2Toggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reloadFilterView.callOnClick();
      }
    });

    // View all button
    findViewById(R.id.txt_of_bottom).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When has current location, Go to PlaceSearchResultActivity and send current location(lat & logt) to this activity
        Intent intent = new Intent(PlaceMap2Activity.this, PlaceSearchResultActivity.class);
        // The list screen gets the current fix, the search text, the session flag and both filter
        // states, so it can show the same result set.
        if (currentLocation != null) {
          intent.putExtra("com.aldania.core.place.latitude", currentLocation.getLatitude());
          intent.putExtra("com.aldania.core.place.longitude", currentLocation.getLongitude());
        }
        if (!LptUtil.isNullOrEmpty(searchField.getText().toString())) {
          intent.putExtra("intent_extra_search_city_zip", searchField.getText().toString());
        }

        intent.putExtra("intent_extra_is_session_required", sessionRequired);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_reload_enabled", showReloads);
        intent.putExtra("intent_extra_atm_enabled", showAtms);
        startActivity(intent);

        // The rate prompt only shows after at least three non-empty refreshes and when the manager
        // still holds results.
        if (searchCount >= 3 && locationsDataManager != null) {
          ArrayList<LocationFields2> locations = locationsDataManager.locations;
          if (locations != null && locations.size() > 0) {
            searchCount = 0;
            showRatePromptIfNeeded();
          }
        }
      }
    });

    noLocationView = findViewById(R.id.map_no_location);
    // Opens the system location-source settings so the user can turn on a provider; onResume then
    // rechecks the warning.
    noLocationView.findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent locationMapSettings =
            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationMapSettings);
      }
    });
    noLocationView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        noLocationView.setVisibility(View.GONE);
      }
    });

    // The fragment must be looked up before onNewIntent, because initMap calls getMapAsync on it.
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mv);
    // The launching intent goes through the same path as later intents, which sets up the manager,
    // the filters and the permission request.
    onNewIntent(this.getIntent());
  }

  public final View.OnClickListener searchClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Entering search mode creates the suggestion adapter only once and reuses it on later taps.
      searchMode = true;
      ((SearchTitleBar) titleBar).setSearchMode(true);

      if (placeAdapter == null) {
        placeAdapter = new PlaceAutoCompleteCursorAdapter(PlaceMap2Activity.this, null, suggestionConverter);
      }

      searchField.setAdapter(placeAdapter);
      searchField.requestFocus();
    }
  };

  public PlaceAutoCompleteCursorAdapter placeAdapter;
  public LptInstantAutoCompleteTextView searchField;
  public final PlaceAutoCompleteCursorAdapter.OnConvertToStringListener suggestionConverter
      = new PlaceAutoCompleteCursorAdapter.OnConvertToStringListener() {

    @Override public void convert(Cursor cursor) {
      // Only records the chosen row's intent data; searchListener parses it when a prediction is
      // used.
      selectedSuggestionJson = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Pairs with addListener in onCreate.
    userDataManager.listeners.remove(this);

    if (placeAdapter != null) {
      // Detaches the suggestion cursor from the adapter when the screen is destroyed.
      placeAdapter.changeCursor(null);
    }
    // Stops the timer so dialog 2103 cannot be requested after destruction.
    cancelTimeout();
  }

  @Override
  public void onLocationChanged(Location location) {
    location.getLatitude();
    location.getLongitude();

    // The fix is reread through getCurrentLocation; updates stop only once both a fix and a map
    // exist, otherwise they keep running.
    currentLocation = getCurrentLocation();
    if (currentLocation != null && map != null) {
      stopLocationUpdates();
      useCurrentLocation();
    }
  }

  @Override
  public void onMapReady(GoogleMap map) {
    this.map = map;
    if (this.map == null) {
      return;
    }

    // Hides the map toolbar, since directions are offered through the info window dialog.
    this.map.getUiSettings().setMapToolbarEnabled(false);

    // Every marker's info window uses the single view held by CustomInfoWindowAdapter.
    this.map.setInfoWindowAdapter(new CustomInfoWindowAdapter());

    this.map.setOnInfoWindowClickListener(infoWindowClickListener);
    this.map.setOnMapLongClickListener(mapLongClickListener);
    this.map.setOnCameraChangeListener(cameraChangeListener);

    this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override public boolean onMarkerClick(Marker marker) {
        // Tapping a marker makes the map centre on it; switching to initialCameraListener first
        // keeps that move from being treated as a pan that fetches again.
        map.setOnCameraChangeListener(initialCameraListener);
        return false;
      }
    });

    View mapView = mapFragment.getView();
    if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
      // Waits for the map view's first layout so that zoomToMarkers and animateToBounds have real
      // view sizes.
      mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          final ViewTreeObserver observer = mapView.getViewTreeObserver();
          // Removed on the first call so the deferred zoom or the fallback move runs only once.
          observer.removeOnGlobalLayoutListener(this);
          mapLaidOut = true;

          // A zoom deferred by zoomToMarkers wins over the fallback view; without location
          // permission and with no pending zoom, the camera moves to the fixed bounds below, and
          // initialCameraListener records that move without fetching.
          if (pendingMapReadyAction != null) {
            // Run the zoom that was waiting for the map layout
            pendingMapReadyAction.run();
            pendingMapReadyAction = null;
          } else if (ContextCompat.checkSelfPermission(PlaceMap2Activity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
              PackageManager.PERMISSION_GRANTED) {
            // Otherwise, show locations for whole country.
            map.setOnCameraChangeListener(initialCameraListener);
            LatLngBounds US = new LatLngBounds(new LatLng(25.82, -124.39), new LatLng(49.38, -66.94));
            animateToBounds(US);
          }
        }
      });
    }

    // Any earlier timer is cancelled first, so a second onMapReady does not leave two timers
    // running.
    cancelTimeout();
    // After ten seconds without a fix, dialog 2103 is shown unless the activity is finishing;
    // onTick has no work.
    timer = new CountDownTimer(10000, 1000) {
      @Override public void onTick(long millisUntilFinished) {
      }

      @Override public void onFinish() {
        if (awaitingLocation && !isFinishing()) {
          showAlertDialog(2103);
        }
      }
    };

    timer.start();

    // A location client that connected before the map arrived skipped locating; do it now.
    if (apiClient.isConnected()) {
      // Covers the case where the location client connected before the map existed; onConnected
      // returned early then.
      onConnected(null);
    }

    // check for forced navigation from List View
    if (listViewRequested) {

      // A return from the list view replays the last request, which fits the camera to the
      // results.
      forceRefresh = true;
      loadLocations(null);
      listViewRequested = false;
    }
  }

  public final void useCurrentLocation() {
    // Without fine-location permission nothing happens, so the timer may still show dialog 2103.
    if (ContextCompat.checkSelfPermission(PlaceMap2Activity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      map.setMyLocationEnabled(true);
    } else {
      return;
    }

    // Publishes the fix, with its accuracy, through the static field on LocationsDataManager.
    LocationsDataManager.currentCoordinate = new QualifiedCoordinate(currentLocation.getLatitude(),
        currentLocation.getLongitude(),
        currentLocation.getAccuracy());
    // Clearing the flag and cancelling the timer keeps dialog 2103 from appearing once a fix is
    // used.
    awaitingLocation = false;
    cancelTimeout();

    LatLng current = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
    // The camera moves first through moveCameraTo, which arms initialCameraListener so this move
    // does not start a second fetch beside the one below.
    moveCameraTo(current);

    LocationsRequest request = new LocationsRequest();
    request.Latitude = currentLocation.getLatitude();
    request.Longitude = currentLocation.getLongitude();

    forceRefresh = true;
    loadLocations(request);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);

    // The manager is looked up again on every intent; this is why it is null-checked in
    // loadLocations, onPause and onResume.
    locationsDataManager = LocationsDataManager.getInstance("ATMLocations");
    locationsDataManager.addListener(this);

    // A non-zero id replays the last request and returns early, skipping the list-view and
    // permission handling below.
    pendingLocationId = intent.getIntExtra("com.aldania.core.location.id", 0);
    if (pendingLocationId != 0) {
      forceRefresh = true;
      loadLocations(null);
      return;
    }

    listViewRequested = intent.getBooleanExtra("com.aldania.core.location.place.list.view", false);
    // A missing session extra defaults to true, so requiresSession asks for a session unless the
    // caller says otherwise.
    sessionRequired = intent.getBooleanExtra("intent_extra_is_session_required", true);

    if (listViewRequested) {

      initMap();

      // Filters are copied only when both extras are present; otherwise the current flags stay.
      if (intent.hasExtra("intent_extra_atm_enabled") && intent.hasExtra("intent_extra_reload_enabled")) {
        showAtms = intent.getBooleanExtra("intent_extra_atm_enabled", true);
        showReloads = intent.getBooleanExtra("intent_extra_reload_enabled", true);
        updateFilterButtons();
      }

      if (intent.hasExtra("intent_extra_search_city_zip")) {
        searchField.setText(intent.getStringExtra("intent_extra_search_city_zip"));
        // Clicking the title bar's right button enters search mode, and the drop-down is closed so
        // the restored text shows no suggestions.
        titleBar.getRightButton().callOnClick();
        searchField.dismissDropDown();
      }

      forceRefresh = true;
      refreshMarkers();
    } else {
      boolean hasAccessFineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
      if (hasAccessFineLocation) {
        updateLocationWarning();
        initMap();
        startLocationUpdates();
      } else {
        // The map is set up only after the answer arrives in onRequestPermissionsResult under the
        // same request code.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1501);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (locationsDataManager != null) {
      // The manager stops notifying this screen while it is paused; onResume adds it back.
      locationsDataManager.listeners.remove(this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    if (requestCode == 1501) {
      // Runs whether or not the permission was granted; useCurrentLocation and
      // updateLocationWarning check the grant again themselves.
      updateLocationWarning();
      initMap();
      startLocationUpdates();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateLocationWarning();

    if (locationsDataManager != null) {
      locationsDataManager.addListener(this);
    }
  }

  public final void moveCameraTo(LatLng point) {
    // Centres on the point at zoom 14, which zoomToMarkers also uses when there is only one
    // marker.
    CameraPosition cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(point.latitude, point.longitude))
        .zoom(14)
        .build();

    // Set before animating so the move is recorded and does not start a fetch.
    map.setOnCameraChangeListener(initialCameraListener);
    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
  }

  // Fits the bounds into the map view with 100px padding
  public final void animateToBounds(LatLngBounds bounds) {
    View view = mapFragment.getView();
    // Falls back to the display size when the fragment has no view yet.
    int width = (view != null) ? view.getWidth() : this.getResources().getDisplayMetrics().widthPixels;
    int height = (view != null) ? view.getHeight() : this.getResources().getDisplayMetrics().heightPixels;

    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 100));
  }

  public final void zoomToMarkers() {
    // Before the first layout the zoom is stored and rerun by the layout listener; a later call
    // replaces any earlier pending one.
    if (!mapLaidOut) {
      pendingMapReadyAction = new Runnable() {
        @Override public void run() {
          zoomToMarkers();
        }
      };
      return;
    }

    if (markers.size() == NO_VALUE) {
      return;
    }

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (Marker marker : markers) {
      builder = builder.include(marker.getPosition());
    }

    // A single marker gets the fixed zoom instead of a bounds fit, because bounds around one point
    // have no extent.
    if (markers.size() == 1) {
      Marker marker = markers.iterator().next();
      moveCameraTo(marker.getPosition());

    } else {
      // initialCameraListener records the bounds move without starting a fetch.
      map.setOnCameraChangeListener(initialCameraListener);
      View mapView = mapFragment.getView();
      animateToBounds(builder.build());
    }
  }

  public final void loadLocations(LocationsRequest request) {
    // Only forced loads show the progress dialog; onServiceEvent dismisses it when results arrive.
    if (forceRefresh) {
      showProgressDialog(R.string.searching);
    }

    // A null request replays the manager's last request. The Gson round trip builds a new object,
    // so the request sent is not the same instance as lastRequest.
    if (request == null && locationsDataManager != null) {
      Gson gson = SessionManager.instance.gson;
      request = gson.fromJson(gson.toJson(locationsDataManager.lastRequest), LocationsRequest.class);
    }

    if (request != null && locationsDataManager != null) {
      locationsDataManager.fetchLocations(this, request);
    } else {
      dismissProgressDialog();
    }
  }

  /**
   * Removes each entry from all four collections and takes its marker off the map; entries with no
   * marker are still removed from visibleLocations.
   */
  public final void removeLocations(Set<LocationFields2> locations) {
    for (LocationFields2 loc : locations) {
      visibleLocations.remove(loc);

      Marker marker = locationToMarker.get(loc);
      if (marker != null) {
        marker.remove();
        markers.remove(marker);
        markerToLocation.remove(marker);
      }
      locationToMarker.remove(loc);
    }
  }

  public final void refreshMarkers() {
    if (map == null) {
      return;
    }

    // The manager's current results drive every refresh; markers are added, filtered and pruned
    // against this list.
    ArrayList<LocationFields2> locations = locationsDataManager.locations;
    LatLng rangeCenter = null;

    if (locations.size() > 0) {
      searchCount++;
      // The first result, if it has coordinates, anchors the range check. With no results, the
      // last programmatic camera target is used instead.
      if (locations.get(0).Latitude != null && locations.get(0).Longitude != null) {
        rangeCenter = new LatLng(locations.get(0).Latitude, locations.get(0).Longitude);
      }
    } else if (lastCameraPosition != null) {
      rangeCenter = lastCameraPosition.target;
    }

    // Results are deduplicated through a HashSet before filtering, so equal entries get one
    // marker.
    final HashSet<LocationFields2> results = new HashSet<>(locationsDataManager.locations);

    // Location type 1 is an ATM, 2 is a reload store
    ArrayList<LocationFields2> filtered = new ArrayList<>();
    for (LocationFields2 lf : results) {
      if ((showAtms && lf.LocationType == 1) || (showReloads
          && lf.LocationType == 2)) {
        filtered.add(lf);
      }
    }
    final HashSet<LocationFields2> pendingLocations = new HashSet<>(filtered);

    // Only a forced refresh removes visible entries missing from the filtered results; a pan keeps
    // old markers and adds new ones.
    if (forceRefresh) {
      HashSet<LocationFields2> original = new HashSet<>(visibleLocations);
      original.removeAll(pendingLocations);

      removeLocations(original);
    }

    // What is left is only entries without a marker, so existing markers are not added twice.
    pendingLocations.removeAll(visibleLocations);

    // Show new markers
    BitmapDescriptor markerIcons[] = new BitmapDescriptor[] {
        BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_item_1),
        BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_item_2)
    };

    for (LocationFields2 loc : pendingLocations) {
      // Incomplete entries are skipped and not added to visibleLocations. The range
      // check below reads Latitude and Longitude from every visible entry.
      if (loc == null || loc.Address == null || loc.Address.Line1 == null || loc.Name == null || loc.Longitude == null
          || loc.Latitude == null) {
        continue;
      }
      visibleLocations.add(loc);
      // Trims and collapses whitespace runs, so "  Corner   Store " becomes "Corner Store".
      String name = loc.Name.trim();
      name = name.replaceAll("\\s+", " ");

      Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(loc.Latitude, loc.Longitude))
          .title(name)
          .snippet(loc.Address.Line1)
          .icon((loc.LocationType == 2) ? markerIcons[1] : markerIcons[0]));

      if (marker != null) {
        markers.add(marker);
        markerToLocation.put(marker, loc);
        locationToMarker.put(loc, marker);
      }
    }

    // Remove out-of-range markers
    if (rangeCenter != null) {
      HashSet<LocationFields2> outOfRange = new HashSet<>();
      double centerLat = rangeCenter.latitude;
      double centerLng = rangeCenter.longitude;
      for (LocationFields2 lf : visibleLocations) {
        double lat = lf.Latitude;
        double lng = lf.Longitude;

        // Entries more than half a degree from the centre in latitude or longitude are removed;
        // with centre 40.0 an entry at latitude 40.6 differs by 0.6 and goes.
        if (Math.abs(lat - centerLat) > 0.5 || Math.abs(lng - centerLng) > 0.5) {
          outOfRange.add(lf);
        }
      }
      removeLocations(outOfRange);
    }

    // The camera is fitted only after pruning, so it frames just the markers that remain, and the
    // flag is cleared so later pans add without clearing.
    if (forceRefresh) {
      zoomToMarkers();

      forceRefresh = false;
    }

    // Show a single location as requested from List View
    if (pendingLocationId != NO_VALUE) {
      for (LocationFields2 loc : visibleLocations) {
        // Entries are matched by hashCode against the id from the intent; the id is cleared only
        // when a matching entry has a marker, so it is retried on later refreshes.
        if (loc.hashCode() == pendingLocationId) {
          Marker marker = locationToMarker.get(loc);
          if (marker != null) {
            marker.showInfoWindow();
            LatLng point = marker.getPosition();
            // initialCameraListener keeps the 250 ms pan to the marker from starting a fetch.
            map.setOnCameraChangeListener(initialCameraListener);
            map.animateCamera(CameraUpdateFactory.newLatLng(point), 250, null);
            this.pendingLocationId = 0;
            break;
          }
        }
      }
    }
  }

  @Override
  public void onServiceEvent(final int eventType, final int subType, final Object entity) {
    // Map and marker calls run on the main thread, so the event is handled there.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Only event 14 with subtype 0 or 1 refreshes the markers; all other events are ignored.
        if (eventType == 14) {
          if (subType == 0 || subType == 1) {
            PlaceMap2Activity.this.dismissProgressDialog();
            refreshMarkers();
          }
        }
      }
    });
  }

  public final void initMap() {
    if (map == null) {
      // The first call loads the map asynchronously, and onMapReady then handles
      // listViewRequested; later calls replay the last request here instead.
      mapFragment.getMapAsync(this);
    } else {
      if (listViewRequested) {

        forceRefresh = true;
        loadLocations(null);
        listViewRequested = false;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // In search mode, back leaves search and clears the field instead of closing the screen.
    if (searchMode) {
      ((SearchTitleBar) titleBar).setSearchMode(false);
      searchMode = false;
      searchField.setText(R.string.blank);
    } else {
      super.onBackPressed();
    }
  }

  public final void updateLocationWarning() {
    if (noLocationView == null) {
      return;
    }

    boolean hasAccessFineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    // The warning shows only when fine-location permission is granted but neither the GPS nor the
    // network provider is enabled.
    if (hasAccessFineLocation) {

      LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      // Passing true returns only providers that are currently enabled.
      List<String> providers = locationManager.getProviders(true);

      boolean hasProvider = false;
      if (!LptUtil.isEmptyList(providers)) {
        for (String provider : providers) {
          if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)
              || provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {

            hasProvider = true;
          }
        }
      }

      if (!hasProvider) {
        noLocationView.setVisibility(View.VISIBLE);
        // The timer is cancelled so dialog 2103 does not stack on top of the warning.
        cancelTimeout();
      } else {
        noLocationView.setVisibility(View.GONE);
      }

    } else {
      noLocationView.setVisibility(View.GONE);
    }
  }

  public final void cancelTimeout() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  public ToggleButton legendItem1Toggle;
  public ToggleButton legendItem2Toggle;
  public View atmFilterView;
  public View reloadFilterView;
  public TextView atmFilterLabel;
  public TextView reloadFilterLabel;

  /**
   * Brings the legend toggles, the filter backgrounds and the label colours in line with showAtms
   * and showReloads; call it after changing either flag.
   */
  public final void updateFilterButtons() {

    legendItem1Toggle.setChecked(showAtms);
    atmFilterView.setBackgroundColor(
        (showAtms) ? getResources().getColor(R.color.zenlero_white) : getResources().getColor(R.color.zenlero_light_grey));
    atmFilterLabel.setTextColor(
        (showAtms) ? getResources().getColor(R.color.map_filter_atm) : getResources().getColor(R.color.zenlero_white));

    legendItem2Toggle.setChecked(showReloads);
    reloadFilterView.setBackgroundColor(
        (showReloads) ? getResources().getColor(R.color.zenlero_white) : getResources().getColor(R.color.zenlero_light_grey));
    reloadFilterLabel.setTextColor(
        (showReloads) ? getResources().getColor(R.color.map_filter_store) : getResources().getColor(R.color.zenlero_white));
  }

  @Override
  public boolean requiresSession() {
    return sessionRequired;
  }

  @Override
  public Dialog buildDialog(int dialogType) {
    switch (dialogType) {
      case 2101:
        // Without a selected location the app relaunches from the root screen and builds no
        // dialog.
        if (selectedLocation == null) {
          RootActivity.relaunchRoot(this, null);
          return null;
        }
        final HoloDialog dialog = new HoloDialog(this);

        dialog.setMessages(selectedLocation.Name, selectedLocation.Address.Line1);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.get_directions, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (selectedLocation != null) {
              // The directions URL always has a destination, the encoded first address line; the
              // origin is added only when a fix is known.
              StringBuilder mapUri = new StringBuilder("https://www.google.com/maps/dir/?api=1");
              if (currentLocation != null) {
                mapUri.append("&origin=")
                    .append(currentLocation.getLatitude())
                    .append(",")
                    .append(currentLocation.getLongitude());
              }
              mapUri.append("&destination=")
                  .append(Uri.encode(selectedLocation.Address.Line1));

              Uri gmmIntentUri = Uri.parse(mapUri.toString());
              Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
              try {
                startActivity(mapIntent);
              } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                LptUtil.startActivityWithErrorMessage(intent, PlaceMap2Activity.this, R.string.generic_error_user_need_browser);
              }
            }
            dialog.cancel();
          }
        });
        dialog.setNegativeButton(R.string.cancel_caps, LptUtil.getOnCancelListener(dialog));
        return dialog;
      case 2102:
        return HoloDialog.createWithButtonRes(this, getString(R.string.place_not_valid), R.string.ok);
      case 2103:
        return HoloDialog.createWithButtonRes(this, getString(R.string.place_input_zip), R.string.ok);
    }

    return null;
  }

  /**
   * Reuses a single inflated view for every marker and refills its title and snippet each time.
   */
  public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final View contentView = getLayoutInflater().inflate(R.layout.item_map_balloon_overlay, null);
    public final TextView titleView = (TextView) contentView.findViewById(R.id.balloon_item_title);
    public final TextView snippetView = (TextView) contentView.findViewById(R.id.balloon_item_snippet);

    @Override
    public View getInfoWindow(Marker marker) {
      String text = marker.getTitle();
      if (text == null) {
        text = "";
      }
      titleView.setText(text);

      text = marker.getSnippet();
      if (text == null) {
        text = "";
      }
      snippetView.setText(text);

      // Returning a view here replaces the whole info window frame, so getInfoContents is not
      // used.
      return contentView;
    }

    @Override
    public View getInfoContents(Marker marker) {
      return null;
    }
  }
}
