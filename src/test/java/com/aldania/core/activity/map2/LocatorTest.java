package com.aldania.core.activity.map2;

import com.aldania.core.AppStart;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;

/**
 * The locator from the dashboard's drawer against the bank server stand-in: a zip code searched
 * finds the places around it, and "view all" opens their list.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest
{
    @Rule
    public final TestRule seeded = seededBank();

    /** Signed in, opens the locator map from the drawer and searches the term. */
    static PlaceMap2Activity searchTheMap(String term)
    {
        drawerItem(signedIn(), R.id.drawer_atm_item);
        PlaceMap2Activity map = follow(PlaceMap2Activity.class);
        map.searchField.setText(term);
        map.searchListener.onSearchAction(false);
        return map;
    }

    @Test
    public void searchAZipThenViewAllResults()
    {
        PlaceMap2Activity map = searchTheMap("78701");
        assertTrue(until(() -> map.locationsDataManager.locations != null && !map.locationsDataManager.locations.isEmpty()));
        assertEquals("78701", map.locationsDataManager.lastRequest.Zip);
        assertEquals("Grocery Mart #221", map.locationsDataManager.locations.get(0).Name);

        tap(map, R.id.txt_of_bottom);
        PlaceSearchResultActivity results = follow(PlaceSearchResultActivity.class);
        assertEquals("78701", results.getIntent().getStringExtra("intent_extra_search_city_zip"));
    }

    @Test
    public void aSearchOfOnlyACommaIsNotAPlace()
    {
        PlaceMap2Activity map = searchTheMap(",");
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(map.getString(R.string.place_not_valid)));
    }
}
