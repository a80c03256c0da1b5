/*
 * Copies a SQLite ZIP code database from the app's assets and answers lookups against its
 * zip_codes table. copyDatabaseFromAssets writes the asset to the app's database path when no
 * openable database is there yet. Each lookup first calls openDatabase, which opens the file
 * read-only once and reuses that shared connection. getCity and getState read one column for an
 * exact ZIP, and getSuggestions merges ZIP-prefix and city/state matches into one cursor whose
 * columns are named for search suggestions. close releases both the lookup connection and the
 * helper's own connection.
 */
package com.zenlero.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.res.DrawableResources;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.FlurryManager$WarningReason;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ZipCodeDbHelper extends SQLiteOpenHelper {

    private final Context context;

    private SQLiteDatabase database;

    /**
     * Static and set again by every constructor call, so the static databaseExists and all lookups
     * use the path from the most recently built helper.
     */
    private static String databasePath;
    /**
     * Serves both as the asset file name and as the file name in the database directory, so the
     * copy keeps the asset's name.
     */
    private static String databaseName = "zipcodes.jpg";

    /**
     * Left empty because the tables come from the copied asset rather than from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ZipCodeDbHelper(Context context) {
        super(context, databaseName, null, 1);

        this.context = context;
        // Resolved once so that databaseExists and openDatabase can work from the path alone,
        // without a Context.
        databasePath = context.getDatabasePath(databaseName).getAbsolutePath();
    }

    public void copyDatabaseFromAssets() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Opening and closing through the helper creates the database file and its directory,
            // so the FileOutputStream below has a folder to write into; the copy then overwrites
            // that file.
            getReadableDatabase();
            close();
            InputStream i = null;
            OutputStream o = null;

            try {
                try {
                    i = context.getAssets().open(databaseName);
                    o = new FileOutputStream(databasePath);

                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns 0 or -1; a 2500-byte asset takes
                    // reads of 1024, 1024 and 452 bytes.
                    while ((bytesRead = i.read(buffer)) > 0)
                        o.write(buffer, 0, bytesRead);
                } finally {
                    // The output is flushed and closed first, then the input, each only if it was
                    // opened.
                    if (o != null) {
                        o.flush();
                        o.close();
                    }
                    if (i != null)
                        i.close();
                }
            } catch (IOException e) {
                // Any IOException from open, read, write or close is rethrown as an Error, so a
                // caller that catches only IOException, like the CoreServices constructor, does
                // not stop it.
                close();
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Counts the database as present only if SQLite can open the file read-only; a missing or
     * unreadable file raises SQLiteException, which is swallowed and gives false. The test
     * connection is closed at once.
     */
    private static boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        boolean exists = (checkDB != null);
        if (checkDB != null)
            checkDB.close();
        return exists;
    }

    public String getCity(String zip) {
        String city = "";

        // Called outside the try, so a SQLiteException that openDatabase rethrows reaches the
        // caller instead of being logged.
        openDatabase();
        Cursor c = null;
        try {
            // Matches the ZIP exactly through a bound parameter; if several rows share a ZIP, only
            // the first row's city is returned, and "" comes back when no row matches or the query
            // fails.
            c = database.query("zip_codes", new String[] {
                "city"
            }, "zip=?", new String[] {
                zip
            }, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    city = c.getString(0);
                }
            }

        } catch (SQLiteException e) {
            Logging.warn("Can't fetch city from ZIP: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return city;
    }

    /**
     * Same steps as getCity but reads the state column; returns "" when nothing matches or the
     * query fails.
     */
    public String getState(String zip) {
        String state = "";

        openDatabase();
        Cursor c = null;
        try {
            c = database.query("zip_codes", new String[] {
                "state"
            }, "zip=?", new String[] {
                zip
            }, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    state = c.getString(0);
                }
            }

        } catch (SQLiteException e) {
            Logging.warn("Can't fetch state from ZIP: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return state;
    }

    /**
     * Builds up to two cursors and merges them; returns null when term is empty or both queries
     * failed. term must not be null, since its length is read.
     */
    public Cursor getSuggestions(String term) {
        ArrayList<Cursor> list = new ArrayList<Cursor>();

        openDatabase();

        if (term.length() > 0) {
            // Prefix match: "941" becomes "941%", which matches every ZIP that starts with 941.
            String queryTerm = term + "%";
            Cursor zipMatchCursor = null;
            try {
                // _id gets a "zip:" prefix and the intent data is a small JSON object such as
                // {"Zip":"94103"}; the icon column is the drawable resource value written into the
                // SQL as a literal.
                String query = "select  ('zip:' || _id ) as _id,  zip as suggest_text_1,"
                        + " (city || ',' || state) as suggest_text_2, '"
                        + DrawableResources.ic_header_search
                        + "' as suggest_icon_1, ('{\"Zip\":\"' || zip || '\"}' ) as suggest_intent_data "
                        + " from zip_codes where zip like ? ";
                zipMatchCursor = database.rawQuery(query, new String[] {
                    queryTerm
                });
                if (zipMatchCursor != null) {
                    list.add(zipMatchCursor);
                }
            } catch (SQLiteException e) {
                Logging.warn("Can't fetch zip match by term: " + e.getMessage());
            }
        }

        if (term.length() > 0) {
            Cursor suggestionCursor = null;
            // Splits at each comma plus any spaces after it: "San Fr, Calif" gives city pattern
            // "San Fr%", and the state part is cut to two characters, giving "Ca%".
            String[] cityAndState = term.split(",\\s*");
            String queryCity = null;
            String queryState = null;
            if (cityAndState.length > 0) {
                queryCity = cityAndState[0] + "%";
            }
            if (cityAndState.length > 1) {
                queryState = cityAndState[1];
                queryState = queryState.substring(0, Math.min(2, queryState.length())) + "%";
            }

            // DISTINCT with a constant _id of 'city:0' folds every ZIP row of one city and state
            // into a single suggestion; the intent data is JSON carrying State and City.
            String query = "select distinct 'city:0' as _id,  city as suggest_text_1,"
                    + " (city || ',' || state) as suggest_text_2, '"
                    + DrawableResources.ic_header_search
                    + "' as suggest_icon_1, ('{\"State\":\"' || state || '\",\"City\":\"' || city || '\"}')"
                    + " as suggest_intent_data  from zip_codes where city like ?";
            String params[] = {
                queryCity
            };
            try {
                // A term such as "," or ", " splits into an empty array, which leaves queryCity
                // null and skips this query.
                if (queryCity == null) {
                    suggestionCursor = null;
                } else if (queryState == null) {
                    suggestionCursor = database.rawQuery(query, params);
                } else {
                    // The state filter is added only when the term had a second comma-separated
                    // part.
                    query += " and state like ?";
                    params = new String[] {
                            queryCity, queryState
                    };
                    suggestionCursor = database.rawQuery(query, params);
                }
                if (suggestionCursor != null) {
                    list.add(suggestionCursor);
                }
            } catch (SQLiteException e) {
                Logging.warn("Can't fetch term: " + e.getMessage());
            }
        }

        // The merged cursor shows ZIP matches first, then city matches, in the order they were
        // added; with no cursors, null is returned.
        MergeCursor mergedCursor = null;
        if (list.size() != 0) {
            Cursor[] cursors = new Cursor[list.size()];
            list.toArray(cursors);
            mergedCursor = new MergeCursor(cursors);
        }
        return mergedCursor;
    }

    /**
     * Synchronized with close, so the shared connection is not swapped while it is being closed.
     * It reopens when the field is null or closed, for example after close(). Only a
     * SQLiteException whose message contains "attempt to write a readonly database" is handled;
     * any other, or one with no message, is rethrown.
     */
    public synchronized void openDatabase() {
        if (database == null || !database.isOpen()) {
            try {
                database = SQLiteDatabase.openDatabase(databasePath, null,
                        SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                String eMessage = e.getMessage();
                if (eMessage == null) {
                    throw e;
                }

                if (!eMessage.contains("attempt to write a readonly database")) {
                    throw e;
                }

                // Recovery opens the file read-write once, closes it, then retries read-only. The
                // warning list is logged in finally whether the retry works or not, and it holds
                // "Reopen successful" only if it did; an exception from the retry still propagates
                // after logging.
                FlurryManager.startSession(context);
                List<String> warningList = new ArrayList<String>();
                warningList.add("OpenDatabase Failed, try to reopen.");
                try {
                    database = SQLiteDatabase.openDatabase(databasePath, null,
                            SQLiteDatabase.OPEN_READWRITE);
                    database.close();

                    database = SQLiteDatabase.openDatabase(databasePath, null,
                            SQLiteDatabase.OPEN_READONLY);
                    warningList.add("Reopen successful");
                } finally {
                    FlurryManager.logWarningList(FlurryManager$WarningReason.WARNING_REASON_OPEN_DATABASE_READONLY_FAILED,
                            warningList);
                    FlurryManager.endSession(context);
                }
            }
        }
    }

    /**
     * Clearing the field makes the next openDatabase reopen; super.close closes the connection
     * from getReadableDatabase.
     */
    @Override
    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }

        super.close();
    }
}
