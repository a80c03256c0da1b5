/*
 * Defines the SQLite store behind transaction search suggestions and the column map that
 * TransactionProvider gives its query builder. The open helper creates one table,
 * transactionSearch, with an integer key, a unique text column and a query_date column. The
 * provider reaches the helper through the package-visible dbHelper field. SQLiteOpenHelper creates
 * or upgrades the file the first time a readable or writable database is requested.
 */
package com.aldania.core.provider;

import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Holds the SQLiteOpenHelper and the projection map used by TransactionProvider
 *
 */
public final class TransactionDatabase
{
	// The database that this provider uses as its underlying data store
	private static final String DATABASE_NAME = "suggestion.db";

	// The database version
	private static final int DATABASE_VERSION = 2;

	static final HashMap<String, String> projectionMap;
	static
	{
		projectionMap = new HashMap<String, String>();
		projectionMap.put( BaseColumns._ID, BaseColumns._ID );
		projectionMap.put( SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1 );
		projectionMap.put( "query_date", "query_date" );
		// The intent-data column is served as an alias of the text column, so a row whose text is
		// "rent" also yields "rent" as its intent data.
		projectionMap.put( SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_TEXT_1
				+ " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA );
	}

	SQLiteOpenHelper dbHelper;

	public TransactionDatabase( Context context )
	{
		dbHelper = new DictionaryOpenHelper( context );
	}

	private final static class DictionaryOpenHelper extends SQLiteOpenHelper
	{
		private SQLiteDatabase mDatabase;

		DictionaryOpenHelper( Context context )
		{
			super( context, DATABASE_NAME, null, DATABASE_VERSION );
		}

		@Override
		public final void onCreate( SQLiteDatabase db )
		{
			mDatabase = db;
			// UNIQUE ON CONFLICT REPLACE makes inserting an existing text replace the old row
			// instead of failing. Repeating a search therefore refreshes its query_date rather
			// than adding a duplicate.
			mDatabase.execSQL( String.format( "CREATE TABLE %s " + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT UNIQUE ON CONFLICT REPLACE,"
					+ "query_date" + " LONG);", "transactionSearch" ) );
		}

		@Override
		public final void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			// Any version change drops the table and rebuilds it, so all stored searches are lost.
			db.execSQL( "DROP TABLE IF EXISTS transactionSearch" );
			onCreate( db );
		}
	}

}
