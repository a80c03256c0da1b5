/*
 * Gives read-only lookups against a bundled SQLite zip code database. The constructor records
 * where the file lives, copyDatabaseFromAssets puts the asset copy there, and ensureOpen lazily
 * opens it read-only into myDataBase before each query. getCityForZip and getStateForZip return
 * one column for an exact zip match, or an empty string, while getSuggestions merges
 * search-suggestion cursors matched by zip prefix and by city/state prefix. onCreate and onUpgrade
 * do nothing, so the schema comes only from the copied file, and the copy must exist before the
 * first query or the open in ensureOpen throws. close drops the handle so the next query reopens
 * it.
 */
package com.aldania.core.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import devinfo.StringUtils;

import com.flurry.sdk.ei;
import com.aldania.core.log.Logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ZipCodeDbHelper extends SQLiteOpenHelper {
    // Absolute path of the zip code database file.
    public static String databasePath;

    /**
     * Null or closed until ensureOpen runs, and set back to null by close.
     */
    public SQLiteDatabase myDataBase;

    public final Context context;

    /**
     * Keeps a reference of the passed context in order to access the application assets.
     */
    public ZipCodeDbHelper(Context context) {

        // Version 1 with empty onCreate and onUpgrade means the base helper never builds or
        // migrates tables here.
        super(context, "zipcodes.jpg", null, 1);
        this.context = context;
        // Resolves the file under the app's databases directory, the same path
        // copyDatabaseFromAssets writes to.
        databasePath = context.getDatabasePath("zipcodes.jpg").getAbsolutePath();
    }

    /**
     * Copies the bundled database from the assets folder to the database path.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            String outFileName = databasePath;
            is = this.context.getAssets().open("zipcodes.jpg");
            // FileOutputStream truncates an existing file, so running the copy again replaces the
            // database with the asset version.
            os = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            // Output is flushed and closed before the input, and an IOException from either close
            // reaches the caller.
            if (os != null) {
                os.flush();
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Reads the city column of the first row whose zip equals the argument; an unknown zip, or a
     * query that throws SQLiteException, yields "". ensureOpen sits outside the try, so a failure
     * to open propagates.
     */
    public String getCityForZip(String zip) {
        String res = "";
        String[] columns =  new String[] {"city"};
        this.ensureOpen();
        Cursor cursor = null;
        try {
            // The zip is bound through the ? placeholder instead of being joined into the SQL
            // text.
            cursor =  myDataBase.query( "zip_codes", columns, "zip=?", new String[] { zip }, null, null, null);
            if (cursor != null && cursor.getCount()>=1)
            {
                cursor.moveToFirst();
                res = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            Logging.log("Can't fetch city from ZIP: " + e.getMessage());
        }
        finally {
            if (cursor!=null)
            {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Same lookup as getCityForZip but on the state column; the two share no code, so a change to
     * the table or key column must be made in both.
     */
    public String getStateForZip(String zip) {
        String res = "";
        String[] columns =  new String[] {"state"};
        this.ensureOpen();
        Cursor cursor = null;
        try {
            cursor =  myDataBase.query( "zip_codes", columns, "zip=?", new String[] { zip }, null, null, null);
            if (cursor != null && cursor.getCount()>=1)
            {
                cursor.moveToFirst();
                res = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            Logging.log("Can't fetch state from ZIP: " + e.getMessage());
        }
        finally {
            if (cursor!=null)
            {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Closes the handle from ensureOpen before the base helper's own close.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null && myDataBase.isOpen())
        {
            myDataBase.close();
            myDataBase=null;
        }
        super.close();
    }

    /**
     * Returns a MergeCursor with the zip rows first and then the city rows, using the Android
     * search-suggestion column names, or null when the term is empty or every query failed. A term
     * that matches nothing still yields an empty cursor, not null.
     */
    public Cursor getSuggestions(String term)
    {
        String query;
        Cursor cursor;
        ArrayList<Cursor> resList = new ArrayList<>();

        this.ensureOpen();

        //Search by zip
        if (term.length() > 0) {
            // Each zip row gets a distinct _id by prefixing 'zip:' to the row id, and its intent
            // data is a JSON object holding the zip.
            query = "select  ('zip:' || _id ) as _id,  zip as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231319' as suggest_icon_1, ('{\"Zip\":\"' || zip || '\"}' ) as suggest_intent_data  from zip_codes where zip like ? ";
            // The trailing % makes a prefix match: "021" matches every zip starting with 021.
            String zipPattern = StringUtils.concat(term, "%");
            try {
                cursor = myDataBase.rawQuery(query, new String[]{zipPattern});
                if (cursor != null) {
                    resList.add(cursor);
                }
            } catch (SQLiteException e) {
                Logging.log("Can't fetch zip match by term: " + e.getMessage());
            }
        }

        String state = null;
        String city = null;
        String []split;
        //Search by city+state
        if (term.length() > 0) {
            // Splits at a comma plus any whitespace after it: "Bos, MA" gives city "Bos%" and
            // state "MA%", and "Boston, Mass" cuts the state to "Ma%". Without a comma the state
            // stays null, so a zip-like term also runs the city-only query.
            split = term.split(",\\s*");
            if (split.length > 0)
                city = split[0] +"%";
            if (split.length > 1)
                state = split[1].substring(0, Math.min(2, split[1].length())) + "%";
            if (state == null) {
                // distinct over the selected columns collapses repeated city/state pairs; every
                // city row carries the same constant _id.
                query = "select distinct 'city:0' as _id,  city as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231319' as suggest_icon_1, ('{\"State\":\"' || state || '\",\"City\":\"' || city || '\"}') as suggest_intent_data  from zip_codes where city like ?";
                try {
                    // city is null only when the split yields no parts, as for the term ",", and
                    // then no city query runs.
                    cursor = city == null ? null : myDataBase.rawQuery(query, new String[]{city});
                    if (cursor != null) {
                        resList.add(cursor);
                    }
                } catch (SQLiteException e) {
                    Logging.log("Can't fetch term: " + e.getMessage());
                }
            }
            else
            {
                query = "select distinct 'city:0' as _id,  city as suggest_text_1, (city || ',' || state) as suggest_text_2, '2131231319' as suggest_icon_1, ('{\"State\":\"' || state || '\",\"City\":\"' || city || '\"}') as suggest_intent_data  from zip_codes where city like ? and state like ?";
                try {
                    cursor = myDataBase.rawQuery(query, new String[]{city, state});
                    if (cursor != null) {
                        resList.add(cursor);
                    }
                } catch (SQLiteException e) {
                    Logging.log("Can't fetch term: " + e.getMessage());
                }
            }
        }

        // Null here means no query produced a cursor, not that no rows matched.
        if (resList.size() == 0)
            return null;
        Cursor[] curArr = new Cursor[resList.size()];
        resList.toArray(curArr);
        return new MergeCursor(curArr);
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Synchronized so concurrent callers see one handle. If the read-only open fails with the
     * "attempt to write a readonly database" message, it opens once read-write, closes, and
     * reopens read-only, and the finally block passes the message and the original exception to
     * ei.G. Any other SQLiteException, or one with no message, is rethrown; if a retry open
     * throws, that exception propagates after the report, and the message then lacks the success
     * text.
     */
    public synchronized void ensureOpen() {
        try {
            if (myDataBase != null && myDataBase.isOpen()) {
                return;
            }

            myDataBase = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e1) {

            String errorMessage = e1.getMessage();
            if (errorMessage == null)
                throw e1;

            if (errorMessage.contains("attempt to write a readonly database")) {
                StringBuilder messageBuilder =
                        new StringBuilder("OpenDatabase Failed, try to reopen.");
                try {
                    // Open once read-write, then reopen read-only
                    myDataBase = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
                    myDataBase.close();
                    myDataBase = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READONLY);
                    messageBuilder.append("Reopen successful.");
                } finally {
                    ei.G(messageBuilder.toString(), e1);
                }
            } else {
                throw e1;
            }
        }
    }

    /**
     * Same as ensureOpen.
     */
    public void openDatabase() {
        ensureOpen();
    }

    /**
     * Same as getCityForZip.
     */
    public String getCity(String zip) {
        return getCityForZip(zip);
    }

    /**
     * Same as getStateForZip.
     */
    public String getState(String zip) {
        return getStateForZip(zip);
    }
}
