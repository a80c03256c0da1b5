/*
 * Supplies place search suggestions. Each query merges rows from the zip code database with one
 * extra "Nearby" row built from the current GPS fix, added only when that fix is valid. onCreate
 * registers three paths under an authority derived from the package name, all mapped to code 1,
 * which getType reports as the suggestion MIME type; query answers every URI the same way without
 * consulting the matcher. The database helper is fetched and opened on the first query and then
 * reused.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.GPSCoordinate;
import com.aldania.core.managers.LocationsDataManager;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;
import java.util.List;

public class CityZipSuggestionProvider extends ContentProvider {
    public static Uri placeSearchUri;
    public static String authority;
    public UriMatcher uriMatcher;
    public ZipCodeDbHelper zipCodeDbHelper;

    /**
     * Caches the authority in a static field on the first call, so later calls ignore the context
     * passed in.
     */
    public static String getAuthority(Context context) {
        if(authority == null) {
            authority = context.getPackageName() + ".provider.CityZipSuggestionProvider";
        }
        return authority;
    }

    @Override
    public boolean onCreate() {
        final String authority = getAuthority(getContext());
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "placeSearch", 1);
        uriMatcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, 1);
        uriMatcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
        this.uriMatcher = uriMatcher;
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return SearchManager.SUGGEST_MIME_TYPE;
        }
        // Any URI not registered in onCreate, such as another path under the same authority, is
        // rejected.
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selectionArgs[0] holds the typed text. It must be non-null because its length is read
        // below.
        if (selectionArgs == null) {
            throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
        }
        if(zipCodeDbHelper == null) {
            zipCodeDbHelper = CoreServices.getZipCodeDatabase();
            zipCodeDbHelper.ensureOpen();
        }

        List<Cursor> cursors = new ArrayList<Cursor>();
        Cursor cityCursors = zipCodeDbHelper.getSuggestions(selectionArgs[0]);
        if(cityCursors != null) {
            cursors.add(cityCursors);
        }

        GPSCoordinate gpsCoordinate = LocationsDataManager.currentCoordinate;
        if(gpsCoordinate != null && gpsCoordinate.isValid()) {
            String[] current = new String[] {
                "_id", // must include this column
                "suggest_text_1",
                "suggest_text_2",
                "suggest_icon_1",
                "suggest_intent_data"
            };
            // The extra row always has _id 2 and carries the coordinate twice: as "lat,lng"
            // display text and as "{Latitude:..,Longitude:..}" intent data.
            MatrixCursor coord = new MatrixCursor(current);
            MatrixCursor.RowBuilder builder = coord.newRow();
            builder.add("2");
            builder.add("Nearby");
            builder.add(gpsCoordinate.getDoubleLatitude() +"," + gpsCoordinate.getDoubleLongitude());
            builder.add(R.drawable.ic_current_location_normal);
            builder.add("{Latitude:"+gpsCoordinate.getDoubleLatitude()+",Longitude:"+gpsCoordinate.getDoubleLongitude()+"}");
            // Empty query text puts the Nearby row first; any text puts it after the database
            // suggestions, so typing "Aus" lists matching cities before Nearby.
            cursors.add(selectionArgs[0].length() > 0 ? cursors.size():0, coord);
        }


        // MergeCursor concatenates the cursors in list order, so the ordering chosen above is the
        // order in which rows are read.
        Cursor[] mc = new Cursor[cursors.size()];
        cursors.toArray(mc);
        return new MergeCursor(mc);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
