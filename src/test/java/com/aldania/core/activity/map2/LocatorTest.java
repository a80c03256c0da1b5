/*
 * Drives the locator map opened from the dashboard's drawer, with the bank seeded for every test
 * by a rule. searchTheMap types a term and fires the search listener. The tests then poll the
 * map's locations data manager for its last request and the places it holds. One test gives the
 * location manager a known fix and grants the permission the map asked for. Another shows that a
 * lone comma is refused in a dialog.
 */
package com.aldania.core.activity.map2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.aldania.core.AppStart;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The locator from the dashboard's drawer against the bank server stand-in: a zip code searched
 * finds the places around it, and "view all" opens their list; with location allowed, the places
 * around the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest
{
    /**
     * seededBank is applied around each test, so the first place's name and the results are the
     * same every run.
     */
    @Rule
    public final TestRule seeded = seededBank();

    /** Signed in, opens the locator map from the drawer. */
    static PlaceMap2Activity openTheMap()
    {
        drawerItem(signedIn(), R.id.drawer_atm_item);
        return follow(PlaceMap2Activity.class);
    }

    /** Opens the locator map and searches the term. */
    static PlaceMap2Activity searchTheMap(String term)
    {
        PlaceMap2Activity map = openTheMap();
        map.searchField.setText(term);
        // The search is fired through the listener, not the keyboard, with its argument passed as
        // false.
        map.searchListener.onSearchAction(false);
        return map;
    }

    @Test
    public void searchAZipThenViewAllResults()
    {
        PlaceMap2Activity map = searchTheMap("78701");
        // until polls until the data manager holds a non-empty list, since the search answers
        // later.
        assertTrue(until(() -> map.locationsDataManager.locations != null && !map.locationsDataManager.locations.isEmpty()));
        // The last request carries the zip as typed, so the search went by zip.
        assertEquals("78701", map.locationsDataManager.lastRequest.Zip);
        assertEquals("Grocery Mart #221", map.locationsDataManager.locations.get(0).Name);

        // The bottom text opens the full list, which gets the same zip in its intent extra.
        tap(map, R.id.txt_of_bottom);
        PlaceSearchResultActivity results = follow(PlaceSearchResultActivity.class);
        assertEquals("78701", results.getIntent().getStringExtra("intent_extra_search_city_zip"));
    }

    @Test
    public void allowingLocationFindsThePlacesAroundThePhone()
    {
        // the phone knows where it is, downtown Austin
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2675);
        here.setLongitude(-97.7428);
        here.setAccuracy(10f);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager returns this fix as the last known GPS position, ready
        // before the map opens.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PlaceMap2Activity map = openTheMap();
        // the locator asks for the location and the user allows it
        ShadowActivity.PermissionsRequest ask = shadowOf(map).getLastRequestedPermission();
        // The grant makes later permission checks pass, and the result is then delivered by hand,
        // since Robolectric does not call onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        map.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The request's latitude equals the fix, and the first place has a Distance, which shows
        // the search went by the phone's place.
        assertTrue(until(() -> map.locationsDataManager.lastRequest != null
                && Double.valueOf(30.2675).equals(map.locationsDataManager.lastRequest.Latitude)
                && map.locationsDataManager.locations != null && !map.locationsDataManager.locations.isEmpty()
                && map.locationsDataManager.locations.get(0).Distance != null));
        assertEquals("Grocery Mart #221", map.locationsDataManager.locations.get(0).Name);
    }

    @Test
    public void aSearchOfOnlyACommaIsNotAPlace()
    {
        PlaceMap2Activity map = searchTheMap(",");
        // The lone comma is refused before any search, so the not-valid dialog is read with no
        // wait.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(map.getString(R.string.place_not_valid)));
    }
}
