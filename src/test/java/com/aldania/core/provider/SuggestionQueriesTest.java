/*
 * Queries two search-suggestion content providers through the Robolectric application's
 * ContentResolver and reads one column of each result into a list. The typed text goes in as the
 * first selection argument, with projection, selection and sort order all null. The payee provider
 * reads its names from GetPayeeListPacket.cache, which the second test fills before querying and
 * expires in a finally block, so no other test sees those payees.
 */
package com.aldania.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The search suggestions the providers give through the app's content resolver: zip codes and
 * cities from the bundled zip code database, payees by name.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionQueriesTest {

    /**
     * Drains the cursor from its current position (a fresh cursor starts before the first row) and
     * closes it, so each result can be read only once. getColumnIndexOrThrow makes a misnamed
     * column fail the test instead of reading index -1, and a null cursor fails at moveToNext with
     * a NullPointerException.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void zipPrefixAndCityStateFindTheirPlaces() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.greendot.walmart.prepaid.provider.CityZipSuggestionProvider/placeSearch");

        List<String> zips = column(resolver.query(uri, null, null, new String[]{"9410"}, null), "suggest_text_1");
        // a prefix match: 94102, 94103 and 94105 (the stand-in's San Francisco place) of the bundled database, not 94110
        assertTrue(zips.contains("94102"));
        assertTrue(zips.contains("94103"));
        assertTrue(zips.contains("94105"));
        // The size check turns the three contains checks into an exact match: no other zip
        // beginning with 9410 may come back.
        assertEquals(3, zips.size());

        // The query has mixed case and a space after the comma, yet the single expected row in
        // suggest_text_2 is upper case with no space, so the match must ignore both.
        List<String> cities = column(resolver.query(uri, null, null, new String[]{"Austin, T"}, null), "suggest_text_2");
        assertEquals(1, cities.size());
        assertEquals("AUSTIN,TX", cities.get(0));
    }

    @Test
    public void payeesMatchByNameStartOrLastWordElseOfferNewOne() {
        HashMap<String, PayeeFields2> payees = new HashMap<>();
        for (String name : new String[]{"Bob Smith", "Electric Co", "Anna Bo"}) {
            PayeeFields2 payee = new PayeeFields2();
            payee.Name = name;
            payees.put(name, payee);
        }
        // Fills the cache the payee provider reads; the finally below expires it even when an
        // assertion fails.
        GetPayeeListPacket.cache.setFromData(payees);
        try {
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            Uri uri = Uri.parse("content://com.greendot.walmart.prepaid.provider.PaymentPayeeProvider/businessActivitySuggestion/"
                    + SearchManager.SUGGEST_URI_PATH_QUERY);

            // "bo" is expected to match "Bob Smith" at its start and "Anna Bo" by its last word
            // but not "Electric Co", so exactly two rows come back.
            List<String> names = column(resolver.query(uri, null, null, new String[]{"bo"}, null), SearchManager.SUGGEST_COLUMN_TEXT_1);
            assertEquals(2, names.size());
            assertTrue(names.contains("Bob Smith"));
            assertTrue(names.contains("Anna Bo"));

            // "gas" matches no payee, yet one row still comes back, and its text must contain the
            // typed query.
            List<String> none = column(resolver.query(uri, null, null, new String[]{"gas"}, null), SearchManager.SUGGEST_COLUMN_TEXT_1);
            assertEquals(1, none.size());
            assertTrue(none.get(0).contains("gas"));
        } finally {
            GetPayeeListPacket.cache.expire();
        }
    }
}
