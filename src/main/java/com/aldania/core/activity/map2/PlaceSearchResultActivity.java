/*
 * Lists the ATM and reload locations held by the shared "ATMLocations" LocationsDataManager,
 * filtered by two type toggles and sorted by distance from an optional origin coordinate, or by
 * name when there is none. processIntent reads the origin, filters and session flag from the
 * intent, registers the activity as a listener and asks the adapter to replay the manager's last
 * request. When the manager reports event 14, loading is cleared and updateView rebuilds the
 * visible list from the manager's cached locations. A search title bar feeds a suggestion's JSON
 * intent data back in as a new LocationsRequest. Tapping a row or the bottom text opens
 * PlaceMap2Activity with the current state.
 */
package com.aldania.core.activity.map2;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseListActivity;
import com.aldania.core.activity.utils.PlaceAutoCompleteCursorAdapter;
import com.aldania.core.data.GPSCoordinate;
import com.aldania.core.data.gdc.LocationFields2;
import com.aldania.core.data.gdc.LocationsRequest;
import com.aldania.core.extension.LptInstantAutoCompleteTextView;
import com.aldania.core.extension.SearchTitleBar;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * PlaceSearchResultActivity lists the ATMs and reload locations that match a search,
 * filtered by location type.
 */

public class PlaceSearchResultActivity extends BaseListActivity {
    /**
     * Alias of the inherited listView, assigned in onCreate right after initListView.
     */
    public ListView listView4;
    public LayoutInflater inflater;

    public LocationsDataManager locationsDataManager;
    /**
     * Filtered, sorted entries; this exact list also backs the ArrayAdapter, so getCount and
     * getItem read from it.
     */
    public final ArrayList<LocationFields2> locations = new ArrayList<LocationFields2>();
    public NearSearchListAdapter adapter;
    /**
     * Origin for sorting and distance text; when null, rows are sorted by name and show no
     * distance or direction.
     */
    public GPSCoordinate location = null;

    /**
     * True from the moment a fetch starts until event 14 arrives; while true, updateView shows the
     * spinner and leaves the list untouched.
     */
    public boolean loading;
    public boolean sessionRequired = false;

    public View loadingView;
    public View noResultLayout;

    public LinearLayout atmFilter;
    public LinearLayout reloadFilter;
    public ToggleButton atmToggle;
    public ToggleButton reloadToggle;
    public TextView atmLabel;
    public TextView reloadLabel;

    /**
     * Type filters; both default to true and can be overridden by intent extras, then flipped by
     * the filter taps.
     */
    public boolean atmEnabled = true;
    public boolean reloadEnabled = true;

    public LptInstantAutoCompleteTextView searchField;
    public PlaceAutoCompleteCursorAdapter autoCompleteAdapter;
    /**
     * JSON of the last autocomplete suggestion picked, parsed into a LocationsRequest when a
     * search is run.
     */
    public String suggestIntentData;

    public final NameComparator nameComparator = new NameComparator();
    public final LocationComparator locationComparator = new LocationComparator();

    /**
     * True while the title bar is in search mode, so the first back press leaves search mode
     * instead of the activity.
     */
    public boolean searchMode = false;

    /**
     * Must run after onCreate has built the adapter, search field and title bar, since it uses all
     * three. The old listener is removed before the new one is added, so a new intent does not
     * leave the activity registered twice.
     */
    public final void processIntent(Intent intent) {

        if (intent.hasExtra("com.aldania.core.place.latitude") && intent.hasExtra("com.aldania.core.place.longitude")) {
            double lat = intent.getDoubleExtra("com.aldania.core.place.latitude", 0.0);
            double lon = intent.getDoubleExtra("com.aldania.core.place.longitude", 0.0);
            location = new GPSCoordinate(lat, lon);
        }
        atmEnabled = intent.getBooleanExtra("intent_extra_atm_enabled", true);
        reloadEnabled = intent.getBooleanExtra("intent_extra_reload_enabled", true);
        if (locationsDataManager != null) {
            locationsDataManager.listeners.remove(this);
        }
        locationsDataManager = LocationsDataManager.getInstance("ATMLocations");
        locationsDataManager.addListener(this);

        sessionRequired = intent.getBooleanExtra("intent_extra_is_session_required", true);
        // A null request makes the adapter rebuild the manager's last request and refetch it,
        // which sets loading to true.
        adapter.search(null);

        if(intent.hasExtra("intent_extra_search_city_zip")) {
            searchField.setText(intent.getStringExtra("intent_extra_search_city_zip"));
            // Triggers the title bar's right button as if tapped, with the passed city or zip
            // already in the field, and then closes the dropdown that setText may open.
            titleBar.getRightButton().callOnClick();
            searchField.dismissDropDown();
        }
        updateView();
    }

    /**
     * Orders by straight distance from origin, nearest first, breaking ties by case-insensitive
     * name; origin must be set before sorting. Example: with A 1 km and B 2 km away, A sorts
     * first; at equal distance "bank" sorts before "Cafe".
     */
    public static class LocationComparator implements Comparator {
        public GPSCoordinate origin;

        @Override
        public int compare(Object a, Object b) {
            LocationFields2 aLoc = (LocationFields2) a;
            LocationFields2 bLoc = (LocationFields2) b;
            GPSCoordinate aCoord = new GPSCoordinate(aLoc.Latitude, aLoc.Longitude);
            GPSCoordinate bCoord = new GPSCoordinate(bLoc.Latitude, bLoc.Longitude);
            int result = Double.valueOf(LptUtil.getDistance(origin, aCoord)).compareTo(LptUtil.getDistance(origin, bCoord));
            if (result == 0) {
                result = aLoc.Name.compareToIgnoreCase(bLoc.Name);
            }
            return result;
        }
    }

    /**
     * Orders by case-insensitive name with null entries last; when both are null, -1 is returned.
     * Names must be non-null, or compareToIgnoreCase throws a NullPointerException.
     */
    public class NameComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            int result;
            LocationFields2 aLoc = (LocationFields2) a;
            LocationFields2 bLoc = (LocationFields2) b;

            if (bLoc == null) {
                result = -1;
            } else if (aLoc == null) {
                result = 1;
            } else {
                result = aLoc.Name.compareToIgnoreCase(bLoc.Name);
            }

            return result;
        }
    }

    /**
     * Rebuilds the list from the manager's cached locations without a new fetch, so filter taps
     * apply at once. Both the ArrayAdapter's backing list and the adapter's items copy are
     * refilled, because getView reads items while the ArrayAdapter counts and returns entries from
     * locations; they must match in content and order.
     */
    public final void refreshList() {

        locations.clear();
        List<LocationFields2> list = locationsDataManager.locations;
        List<LocationFields2> filteredList = new ArrayList<>();

        // Location type 1 is an ATM, 2 is a reload location. Entries without coordinates are
        // skipped, as the map skips them.
        for (LocationFields2 loc : list) {
            // Example: with atmEnabled true and reloadEnabled false, a type 1 entry with
            // coordinates is kept, and type 2 entries are dropped. Any other type is never shown.
            if (loc.Latitude != null && loc.Longitude != null && ((atmEnabled && loc.LocationType == 1) ||
                (reloadEnabled && loc.LocationType == 2))) {
                filteredList.add(loc);
            }
        }

        if (location == null) {
            Collections.sort(filteredList, nameComparator);
        } else {
            // The comparator is shared, so its origin is refreshed before each sort to follow a
            // new intent's coordinate.
            locationComparator.origin = location;
            Collections.sort(filteredList, locationComparator);
        }
        locations.addAll(filteredList);
        adapter.items.clear();
        adapter.items.addAll(locations);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the spinner while loading; otherwise it refilters and toggles between the list and the
     * empty-result layout. The click listeners are set again on each call, which replaces the
     * previous ones rather than adding more.
     */
    public final void updateView() {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            refreshList();
            loadingView.setVisibility(View.GONE);

            if (LptUtil.isEmptyList(locations)) {
                listView4.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                listView4.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }

        atmToggle.setChecked(atmEnabled);
        reloadToggle.setChecked(reloadEnabled);

        // Each tap flips its flag once, then restyles and refilters; the toggle buttons forward to
        // their container so both paths share this handler.
        atmFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atmEnabled = !atmEnabled;
                updateFilterButtons();
                refreshList();
            }
        });

        atmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atmFilter.callOnClick();
            }
        });

        reloadFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadEnabled = !reloadEnabled;
                updateFilterButtons();
                refreshList();
            }
        });

        reloadToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFilter.callOnClick();
            }
        });

    }

    /**
     * A set filter has a white background and a coloured label, and a cleared one has a light grey
     * background and a white label.
     */
    public final void updateFilterButtons() {
        atmToggle.setChecked(atmEnabled);
        atmFilter.setBackgroundColor(atmEnabled ? getResources().getColor(R.color.zenlero_white) : getResources().getColor(R.color.zenlero_light_grey));
        atmLabel.setTextColor(atmEnabled ? getResources().getColor(R.color.map_filter_atm) : getResources().getColor(R.color.zenlero_white));

        reloadToggle.setChecked(reloadEnabled);
        reloadFilter.setBackgroundColor(reloadEnabled ? getResources().getColor(R.color.zenlero_white) : getResources().getColor(R.color.zenlero_light_grey));
        reloadLabel.setTextColor(reloadEnabled ? getResources().getColor(R.color.map_filter_store) : getResources().getColor(R.color.zenlero_white));
    }

    @Override
    public void onServiceEvent(final int eventId, final int result, final Object data) {
        // The manager callback may arrive off the main thread, so view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only event 14 is handled; results 0 and 1 both end loading and redraw. Any other
                // result leaves loading true and the spinner showing.
                if (eventId == 14) {
                    switch (result) {
                        case 0: {
                            loading = false;
                            updateView();
                            break;
                        }

                        case 1: {
                            loading = false;
                            updateView();
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves search mode and clears the field without closing the activity.
        if (searchMode) {
            ((SearchTitleBar)titleBar).setSearchMode(false);
            searchMode = false;
            searchField.setText(R.string.blank);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById below.
        setLayoutWithType(R.layout.activity_place_list, 3);
        // In reload-only pre-login mode, the ATM/reload legend is hidden and the title below uses
        // the reload text.
        if (LocationsDataManager.shouldReloadOnlyPreLogin()) {
            findViewById(R.id.map_legend).setVisibility(View.GONE);
        }
        noResultLayout = findViewById(R.id.near_search_no_result_layout);
        loadingView = findViewById(R.id.near_search_loading);
        searchField = (LptInstantAutoCompleteTextView) findViewById(R.id.edt_search_field);
        atmFilter = (LinearLayout)findViewById(R.id.filterAtm);
        reloadFilter = (LinearLayout)findViewById(R.id.filterReload);
        atmToggle = (ToggleButton)findViewById(R.id.map_legend_item_1);
        reloadToggle = (ToggleButton)findViewById(R.id.map_legend_item_2);
        atmLabel = (TextView)findViewById(R.id.tv_filterAtm);
        reloadLabel = (TextView)findViewById(R.id.tv_filterReload);


        // initListView sets up the inherited listView, which is then aliased here.
        initListView();
        listView4 = listView;
        inflater = LayoutInflater.from(this);
        // The adapter must exist before processIntent runs, because processIntent calls
        // adapter.search.
        adapter = new NearSearchListAdapter(getApplicationContext(), R.layout.item_atm_search_result_layout, locations);
        listView4.setAdapter(adapter);
        listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object listObj = listView4.getItemAtPosition(position);
                if (listObj == null) {
                    return;
                }
                // This local name hides the activity's origin field of the same name inside the
                // handler.
                LocationFields2 location = (LocationFields2) listObj;
                Intent intent = new Intent(PlaceSearchResultActivity.this, PlaceMap2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The entry's hashCode is passed as the location id extra; the map activity
                // receives no other identifier for the row.
                intent.putExtra("com.aldania.core.location.id", location.hashCode());
                intent.putExtra("intent_extra_is_session_required", sessionRequired);
                startActivity(intent);
            }
        });

        final int titleId = LocationsDataManager.shouldReloadOnlyPreLogin() ? R.string.find_reload_map : R.string.find_atm_cash_deposit;
        titleBar.setRightImageButton(titleId, R.drawable.ic_header_search, SessionManager.instance.loggedIn);
        searchField.setHint(R.string.atm_search_default_hint);
        ((SearchTitleBar)titleBar).setSearchListeners(searchActionListener, searchClickListener);

        processIntent(getIntent());

        // Runs after processIntent so the filter colours match any filter values passed in the
        // intent.
        updateFilterButtons();

        findViewById(R.id.txt_of_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map with the current filters, session flag and search text, so the map
                // shows the same selection as the list.
                Intent intent = new Intent(PlaceSearchResultActivity.this, PlaceMap2Activity.class);
                intent.putExtra("com.aldania.core.location.place.list.view", true);
                intent.putExtra("intent_extra_is_session_required", sessionRequired);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_atm_enabled", atmEnabled);
                intent.putExtra("intent_extra_reload_enabled", reloadEnabled);
                if(!LptUtil.isEmptyString(searchField.getText().toString())) {
                    intent.putExtra("intent_extra_search_city_zip", searchField.getText().toString());
                }
                startActivity(intent);
            }
        });

        // The manager instance is fetched and the activity is registered again after processIntent
        // has already done both.
        locationsDataManager = LocationsDataManager.getInstance("ATMLocations");
        locationsDataManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling into a destroyed activity.
        if (locationsDataManager != null) {
            locationsDataManager.listeners.remove(this);
        }
        if (autoCompleteAdapter != null) {
            // Detaches the autocomplete adapter's cursor by swapping in null.
            autoCompleteAdapter.changeCursor(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the launch
        // intent.
        setIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached data, which may have changed while the activity was not visible.
        updateView();
    }

    @Override
    public boolean onSearchRequested() {
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // After the system search dialog closes, focus is cleared and the selection is posted so
        // it applies once the list has laid out.
        manager.setOnDismissListener(new SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                listView4.clearFocus();
                listView4.post(new Runnable() {
                    @Override
                    public void run() {
                        listView4.setSelection(1);
                    }
                });
            }
        });

        return super.onSearchRequested();
    }

    /**
     * Renders each location row with name, address, distance and compass direction. It keeps its
     * own items copy in parallel to the ArrayAdapter's list.
     */
    public class NearSearchListAdapter extends ArrayAdapter<LocationFields2> {
        public final List<LocationFields2> items = new ArrayList<LocationFields2>();
        /**
         * Maps the eight compass labels made in getView to their arrow drawables.
         */
        public final Map<String, Integer> directionIcons = new HashMap<String, Integer>(8);

        public NearSearchListAdapter(Context context, int resource, List<LocationFields2> objects) {
            super(context, resource, objects);
            if (objects != null) {
                items.clear();
                items.addAll(objects);
            }
            directionIcons.put("E", R.drawable.ic_map_direction_e);
            directionIcons.put("N", R.drawable.ic_map_direction_n);
            directionIcons.put("NE", R.drawable.ic_map_direction_ne);
            directionIcons.put("NW", R.drawable.ic_map_direction_nw);
            directionIcons.put("S", R.drawable.ic_map_direction_s);
            directionIcons.put("SE", R.drawable.ic_map_direction_se);
            directionIcons.put("SW", R.drawable.ic_map_direction_sw);
            directionIcons.put("W", R.drawable.ic_map_direction_w);
        }

        /**
         * A null request is replaced by a copy of the manager's last request made by a Gson round
         * trip, so the stored request object is not shared. If there is no last request, Gson
         * returns null, no fetch starts and loading keeps its value.
         */
        public void search(LocationsRequest request) {
            if (request == null) {
                if (locationsDataManager != null) {
                    request = SessionManager.instance.gson.fromJson(SessionManager.instance.gson.toJson(locationsDataManager.lastRequest), LocationsRequest.class);
                }
            }

            if (request != null) {
                // Set before the fetch so updateView shows the spinner until event 14 arrives.
                loading = true;
                locationsDataManager.fetchLocations(PlaceSearchResultActivity.this, request);
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Recycled row views carry their ViewHolder in the tag, so the child views are looked
            // up only once per inflated row.
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.item_atm_search_result_layout, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            LocationFields2 item = items.get(position);
            // Trims the name and collapses runs of whitespace, so "  Main   St " shows as "Main
            // St".
            holder.nameView.setText(item.Name.trim().replaceAll("\\s+", " "));
            holder.addressView.setText(item.Address.Line1);
            if (location == null) {
                holder.distanceView.setVisibility(View.GONE);
                holder.directionView.setVisibility(View.GONE);
            } else {
                GPSCoordinate coord = new GPSCoordinate(item.Latitude, item.Longitude);

                String response = "";
                // The unit comes from the network's country code and from the operator name plus
                // device model.
                TelephonyManager telephonyManager = (TelephonyManager) getContext().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                String operatorAndModel = telephonyManager.getNetworkOperatorName() + " " + Build.MODEL;
                double meterConv;
                // Miles on US networks and on one specific carrier handset, kilometres elsewhere.
                boolean useKm = !(networkCountryIso != null && networkCountryIso.equalsIgnoreCase("US")
                        || operatorAndModel != null && operatorAndModel.equalsIgnoreCase("metropcs huawei-m860"));

                if (useKm) {
                    meterConv = 1000.0;
                } else {
                    // Meters per mile.
                    meterConv = 1609.0;
                }

                if (location != null) {
                    double dist = LptUtil.computeDistance(location.toLatLng(), coord.toLatLng());
                    // Distance in the chosen unit. Examples: 120 m in km gives 0.12, shown as "0.1
                    // km"; 804 m in miles gives 0.4997, shown as "0.5 mile"; 1700 m gives 1.057,
                    // shown as "1.1 miles".
                    double devicedistance = ((dist) / meterConv);

                    // Below 0.1 of a unit the text is "nearby" and no direction is shown.
                    if (devicedistance < 0.1) {
                        response = "nearby";
                    } else if (devicedistance < 1.05) {
                        if (useKm) {
                            response = String.format(Locale.US, "%.1f km", devicedistance);
                        } else {
                            response = String.format(Locale.US, "%.1f mile", devicedistance);
                        }
                    } else {
                        if (useKm) {
                            response = String.format(Locale.US, "%.1f km", devicedistance);
                        } else {
                            response = String.format(Locale.US, "%.1f miles", devicedistance);
                        }
                    }
                }
                if (response.length() != 0) {
                    holder.distanceView.setVisibility(View.VISIBLE);
                    holder.distanceView.setText(response);

                    String direction = "";
                    if (!response.equalsIgnoreCase("nearby")) {
                        // Sector edges lie at pi/8 and 3pi/8, splitting the circle into eight 45
                        // degree sectors centred on each compass point.
                        final double dirE = Math.PI / 8.0;
                        final double dirN = dirE * 3.0;
                        if (location != null) {
                            double dx = coord.longitude - location.longitude;
                            double dy = coord.latitude - location.latitude;
                            // The angle is measured from east, counter-clockwise, using raw degree
                            // differences. Example: equal positive latitude and longitude deltas
                            // give atan2(1,1) = pi/4, which falls between pi/8 and 3pi/8, so the
                            // result is NE.
                            double rad = Math.atan2(dy, dx);
                            if (rad < dirE && rad > -dirE) {
                                direction = "E";
                            } else if (rad < dirN && rad > dirE) {
                                direction = "NE";
                            } else if (rad < (Math.PI - dirN) && rad > dirN) {
                                direction = "N";
                            } else if (rad < (Math.PI - dirE) && rad > (Math.PI - dirN)) {
                                direction = "NW";
                            } else if (rad < -(Math.PI - dirE) || rad > (Math.PI - dirE)) {
                                direction = "W";
                            } else if (rad < -(Math.PI - dirN) && rad > -(Math.PI - dirE)) {
                                direction = "SW";
                            } else if (rad < -dirN && rad > -(Math.PI - dirN)) {
                                direction = "S";
                            } else if (rad < -dirE && rad > -dirN) {
                                direction = "SE";
                            }
                        }
                        // The layout can hold either an image or a text view here; an image gets
                        // the arrow drawable and text gets the compass letters.
                        if (holder.directionView instanceof ImageView) {
                            ((ImageView) holder.directionView).setImageResource(directionIcons.get(direction));
                        } else if (holder.directionView instanceof TextView) {
                            ((TextView) holder.directionView).setText(direction);
                        }
                        holder.directionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.directionView.setVisibility(View.GONE);
                    }
                } else {
                    // With no origin-based text, the distance is blanked and the arrow hidden so a
                    // recycled row shows no stale values.
                    holder.distanceView.setText("");
                    holder.directionView.setVisibility(View.GONE);
                }
            }


            // Type 2 rows use reload styles and every other type uses ATM styles, set on each bind
            // because rows are recycled.
            holder.nameView.setTextAppearance(getContext(), item.LocationType == 2 ? R.style.ReloadStyle : R.style.ATMStyle);
            holder.addressView.setTextAppearance(getContext(), item.LocationType == 2 ? R.style.ReloadDetailStyle : R.style.ATMDetailStyle);

            return v;
        }
    }

    /**
     * Enters search mode and attaches the autocomplete adapter, creating it on the first use only
     * and reusing it afterwards.
     */
    public final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchMode = true;
            ((SearchTitleBar)titleBar).setSearchMode(true);

            if (autoCompleteAdapter == null) {
                autoCompleteAdapter = new PlaceAutoCompleteCursorAdapter(PlaceSearchResultActivity.this, null, suggestionListener);
            }
            searchField.setAdapter(autoCompleteAdapter);
            searchField.requestFocus();
        }
    };

    public final PlaceAutoCompleteCursorAdapter.OnConvertToStringListener suggestionListener = new PlaceAutoCompleteCursorAdapter.OnConvertToStringListener() {
        @Override
        public void convert(Cursor cursor) {
            // Keeps the intent data of the picked suggestion row so searchActionListener can parse
            // it into a request.
            suggestIntentData = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        }
    };

    public final SearchTitleBar.OnSearchActionListener searchActionListener = new SearchTitleBar.OnSearchActionListener() {
        @Override
        public void onSearchAction(boolean isSearch) {
            if (isSearch) {
                // With no suggestion picked, the data is null and Gson returns null, so search
                // replays the manager's last request.
                LocationsRequest request = SessionManager.instance.gson.fromJson(suggestIntentData, LocationsRequest.class);
                adapter.search(request);
                // Runs after search has set loading, so the spinner shows until results arrive.
                updateView();
            }
        }
    };

    @Override
    public boolean requiresSession() {
        return sessionRequired;
    }

    /**
     * Caches a row's child views. directionView is typed as View because the layout may use either
     * an image or a text view.
     */
    public static class ViewHolder {
        public final TextView nameView;

        public final TextView addressView;

        public final TextView distanceView;

        public final View directionView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.av_txt_near_search_place_name);
            addressView = (TextView) view.findViewById(R.id.av_txt_near_search_place_address);
            distanceView = (TextView) view.findViewById(R.id.av_txt_near_search_place_distance);
            directionView = view.findViewById(R.id.av_txt_near_search_place_direction);
        }
    }
}
