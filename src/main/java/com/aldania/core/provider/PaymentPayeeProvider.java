/*
 * Serves payee and contact lookups through four URI codes: 0 filters phone contacts by name, 1
 * lists all visible contacts, 5 returns type-ahead suggestions from the user's saved payees, and 4
 * returns full details for one suggestion. Codes 5 and 4 share state on the provider instance. A
 * code 5 query reloads the payees list and may record newPayeeName, and each suggestion's intent
 * data is either a position in that list or -1. Code 4 parses that value back, so it needs an
 * earlier code 5 query on the same instance.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.user.payment.packets.GetPayeeListPacket;
import com.aldania.core.service.CoreServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

public class PaymentPayeeProvider extends ContentProvider {
    public static Uri singleSearchUri;
    public static String authority;
    public static UriMatcher uriMatcher;
    public Context context;
    /**
     * Filled only by a code 5 query; a code 4 query reads rows from it by position.
     */
    public ArrayList<PayeeFields2> payees;
    public UserDataManager userDataManager = null;
    /**
     * Set when a suggestion search finds no payee, so that a following code 4 query with row -1
     * can return the typed name.
     */
    public String newPayeeName = null;
    /**
     * The column order must match the arrays built in the code 4 branch of query.
     */
    public static final String[] payeeColumns = new String[]{
        "_id", // must include this column
        "suggest_text_1",
        "suggest_intent_data",
        "account_number",
        "street","city","state","zip","phone",
        "payee_fields"
    };
    public static final String[] suggestionColumns = new String[]{
        "_id", // must include this column
        "suggest_text_1",
        "suggest_intent_data"
    };

    public PaymentPayeeProvider() {
    }
    public static String getAuthority(Context context) {
        if(authority == null) {
            authority = context.getPackageName() + ".provider.PaymentPayeeProvider";
        }
        return authority;
    }
    @Override
    public boolean onCreate() {
        context = getContext();
        final String authority = getAuthority(getContext());
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "p2pSingleSearch", 0);
        uriMatcher.addURI(authority, "p2pALLSearch", 1);
        uriMatcher.addURI(authority, "businessSingleSearch", 4);
        uriMatcher.addURI(authority, "businessActivitySuggestion" + "/" + SearchManager.SUGGEST_URI_PATH_QUERY, 5);
        uriMatcher.addURI(authority, "businessActivitySuggestion" + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 5);
        this.uriMatcher = uriMatcher;
        return true;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (PaymentPayeeProvider.uriMatcher.match(uri)) {
            case 0: {
                return "vnd.android.cursor.item/vnd.gdc.data.p2p.suggestion";
            }
            case 1: {
                return "vnd.android.cursor.dir/vnd.gdc.data.p2p.suggestion";
            }
            case  5: {
                return SearchManager.SUGGEST_MIME_TYPE;
            }
            case 4: {
                return "vnd.android.cursor.item/vnd.gdc.data.business.suggestion";
            }
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] selectionArgs, String s2)
    {
        String selection;
        switch (uriMatcher.match(uri)) {
            case 4: {
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                selection = selectionArgs[0];
                MatrixCursor matrixCursor = new MatrixCursor(payeeColumns);
                // Integer.parseInt throws NumberFormatException for text that is not a whole
                // number, so the argument must be a suggestion's intent data, such as "3" or "-1".
                int row = Integer.parseInt(selection);
                Object[] columnTypes = null;
                // A negative row is the "add new recipient" entry. Only _id, the stored
                // newPayeeName and the intent data are filled, and every other column is null.
                if(row < 0) {
                    columnTypes = new Object[]{
                        selection,
                        newPayeeName,
                        selection,
                        null,
                        null,
                        null, null,
                        null,
                        null,
                        null
                    };
                }else {
                    // Needs payees loaded by an earlier code 5 query, with row inside its size.
                    // match.Address must be non-null because its fields are read.
                    PayeeFields2 match = payees.get(row);
                    // The last column holds the whole payee serialized to JSON with
                    // SessionManager.instance.gson, so it carries every field, including those
                    // without a column of their own.
                    columnTypes = new Object[]{
                        selection,
                        match.Name,
                        selection,
                        match.CustomerAccountNumber,
                        match.Address.AddressLine1,
                        match.Address.City,
                        match.Address.State,
                        match.Address.Zip5,
                        match.PhoneNumber,
                        SessionManager.instance.gson.toJson(match)

                    };
                }
                matrixCursor.addRow(columnTypes);
                return matrixCursor;
            }
            case 5: {
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                selection = selectionArgs[0];

                if(userDataManager == null) userDataManager = CoreServices.getUserDataManager();
                MatrixCursor cursor = new MatrixCursor(suggestionColumns);
                PayeeDataManager pdm = CoreServices.instance.payeeDataManager;
                // The list is fetched again on every suggestion query, so positions refer to the
                // list just loaded. The loops below need it to be non-null.
                payees = GetPayeeListPacket.getAllPayees() ;
                if (selection == null || selection.trim().length() == 0) {
                    int i = 0;
                    Iterator<PayeeFields2> iterator = payees.iterator();

                    while(iterator.hasNext()) {
                        PayeeFields2 match = iterator.next();
                        // Both uses of i in this row read the same value, because i++ yields the
                        // value before incrementing. So _id and intent data both equal the payee's
                        // position: 0 and 0, then 1 and 1.
                        cursor.addRow(new Object[]{i, match.Name, i++});
                    }
                } else {

                    // Matches names that begin with the typed text or contain it right after
                    // whitespace. Pattern.quote makes symbols literal, and flag 2 is
                    // Pattern.CASE_INSENSITIVE. Typing "jo" finds "John Smith" and "Mary Jones"
                    // but not "Bojo".
                    String regEx = String.format(Locale.US, "^%1$s.*|.*\\s+%1$s", new Object[]{Pattern.quote(selection.trim())});
                    Pattern selectionPattern = Pattern.compile(regEx, 2);
                    int i = 0;

                    // i advances for every payee, matched or not, so each row keeps the payee's
                    // position in the full list, which code 4 relies on.
                    for(Iterator iterator = payees.iterator(); iterator.hasNext(); ++i) {
                        PayeeFields2 match = (PayeeFields2)iterator.next();
                        if (selectionPattern.matcher(match.Name).find()) {
                            cursor.addRow(new Object[]{i, match.Name, i});
                        }
                    }

                    // With no match, a single row with _id 0 and intent data -1 offers to add the
                    // untrimmed text. That text is kept in newPayeeName for the code 4 query.
                    if (cursor.getCount() == 0) {
                        cursor.addRow(new Object[]{0, "Add '" + selection + "' as a new recipient", -1});
                        newPayeeName = selection;
                    }
                }

                return cursor;


            }
            case 0: {
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                selection = selectionArgs[0];
                String[] projection = new String[]{"_id", "display_name"};
                // The typed text is URI-encoded onto the contacts filter URI, which matches
                // contact names against it. Only _id and display_name are returned.
                Uri filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(selection));
                return context.getContentResolver().query(filterUri, projection, null, null, null);
            }
            case 1: {
                String[] projection = new String[]{"_id", "display_name"};
                // Lists only contacts in visible groups, sorted by display name with localized
                // collation.
                return context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
                        "in_visible_group = '1'", null, "display_name COLLATE LOCALIZED ASC");
            }
            default: {
                throw new IllegalArgumentException("Unknown Uri: " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

}
