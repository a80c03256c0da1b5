/*
 * Serves stored transaction searches as search suggestions from the table defined by
 * TransactionDatabase. onCreate builds the database holder. insert and delete write through its
 * helper, and query reads through an SQLiteQueryBuilder that uses the shared projection map. All
 * registered URIs map to code 2, so getType and query treat the table path and the suggest-query
 * paths alike. query ignores the caller's projection and selection and builds its own match from
 * selectionArgs[0], newest first.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class TransactionProvider extends ContentProvider 
{
	/**
	 * The URI for the TransactionProvider
	 *
	 */
	public static final Uri CONTENT_URI = Uri.parse( "content://com.aldania.core.provider.TransactionProvider/transactionSearch" );
	
	private static final UriMatcher uriMatcher;
	static
	{
		uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
		// All three paths share code 2, so query cannot tell a direct table query from a suggest
		// query; both need selectionArgs.
		uriMatcher.addURI( "com.aldania.core.provider.TransactionProvider", "transactionSearch", 2 );
		uriMatcher.addURI( "com.aldania.core.provider.TransactionProvider", "transactionActivitySuggestion/" + SearchManager.SUGGEST_URI_PATH_QUERY, 2 );
		uriMatcher.addURI( "com.aldania.core.provider.TransactionProvider", "transactionActivitySuggestion/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 2 );
	}
	
	private TransactionDatabase database;

	@Override
	public String getType( Uri uri )
	{
		switch( uriMatcher.match( uri ) )
		{
			case 2:
				return SearchManager.SUGGEST_MIME_TYPE;
			default:
				throw new IllegalArgumentException( "Unknown URL " + uri );
		}
	}

	@Override
	public boolean onCreate()
	{
		database =  new TransactionDatabase( getContext() );
		return true;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		// delete does not use the matcher; it accepts only the exact one-segment path
		// transactionSearch, so suggest paths are rejected here.
		if( uri.getPathSegments().size() != 1 )
		{
           throw new IllegalArgumentException( "Unknown Uri" );
		}
		
		if( !uri.getPathSegments().get( 0 ).equals( "transactionSearch" ) )
		{
           throw new IllegalArgumentException( "Unknown Uri" );
		}
		
		SQLiteOpenHelper helper = database.dbHelper;
		int count = helper.getWritableDatabase().delete( "transactionSearch", selection, selectionArgs );
		// Observers of the URI are told to re-query after rows are removed; the count is returned
		// even when it is 0.
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public Uri insert( Uri uri, ContentValues insertValues )
	{
		Uri rc = null; // uri of the inserted row

		// Only an empty path is refused; any other path, matched or not, writes into
		// transactionSearch.
		if( uri.getPathSegments().size() <= 0 )
		{
           throw new IllegalArgumentException( "Unknown Uri" );
		}
		
		SQLiteOpenHelper helper = database.dbHelper;
		// SQLiteDatabase.insert returns -1 when the row can't be written, which ends in the
		// exception below. Otherwise the row ID is appended to CONTENT_URI, so ID 7 gives
		// ".../transactionSearch/7".
		long insertId = helper.getWritableDatabase().insert( "transactionSearch", null, insertValues );
		if( insertId >= 0 )
		{
			rc = Uri.withAppendedPath( CONTENT_URI, String.valueOf( insertId ) );
		}
		if( insertId < 0 )
		{
           throw new IllegalArgumentException( "Unknown Uri" );
		}

		return rc;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		Cursor rc = null; // return cursor

		// Use the UriMatcher to see what kind of query we have and format the
		// db query accordingly
		switch( uriMatcher.match( uri ) )
		{
			
            case 2: // transactionSearch and search_suggest_query*
               if( selectionArgs == null )
               {
                  throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri );
               }
               
               // Only the first argument is used; an empty array throws
               // ArrayIndexOutOfBoundsException here.
               String query = selectionArgs[0];
               projection = new String[] { 
            		   BaseColumns._ID, 
            		   SearchManager.SUGGEST_COLUMN_TEXT_1, 
            		   SearchManager.SUGGEST_COLUMN_INTENT_DATA };

               // For the query "gas", the first pattern "gas%" matches "gas bill" and the second,
               // "% gas%", matches "city gas". "biogas" matches neither, because a match must
               // start the text or follow a space.
               String like = "% " + query + "%";
               selection = SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ? OR " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?";
               selectionArgs = new String[] { query + "%", like };

               SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
               builder.setTables( "transactionSearch" );
               // The map rewrites the intent-data column into the text column under that alias.
               builder.setProjectionMap( TransactionDatabase.projectionMap );
               SQLiteOpenHelper helper = database.dbHelper;

               Cursor cursor = builder.query( helper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
            		   "query_date DESC, " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " ASC" );
               if (cursor != null)
               {
                  // An empty result is closed and null is returned instead of an empty cursor, so
                  // callers must handle null.
                  if ( ! cursor.moveToFirst())
                  {
                     cursor.close();
                  }
                  else
                  {
                	 rc = cursor;
                  }
               }
               break;

            default:
               throw new IllegalArgumentException( "Unknown Uri: " + uri );
		}
		
		return rc;
	}

	@Override
	public int update( Uri uri, ContentValues updateValues, String selection, String[] selectionArgs )
	{
		return 0;
	}

}
