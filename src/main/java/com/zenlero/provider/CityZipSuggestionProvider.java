/*
 * Supplies place-search suggestions by merging zip-code matches from ZipCodeDbHelper with an
 * optional "Nearby" row built from the last known coordinate. onCreate registers three paths, all
 * with code 1, under an authority derived from the package name; getType answers that code with
 * the suggestion MIME type. query does not consult the matcher. The zip-code helper is fetched
 * from CoreServices and opened on the first query, then reused. insert, delete and update change
 * nothing.
 */
package com.zenlero.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.app.resources.DrawableResources;
import com.zenlero.data.QualifiedCoordinate;
import com.zenlero.managers.LocationsDataManager;
import com.zenlero.service.CoreServices;

import java.util.ArrayList;

public class CityZipSuggestionProvider extends ContentProvider
{
   private ZipCodeDbHelper dbHelper;
   /**
    * Built on first use by getContentUri and reused for the life of the process.
    */
   private static Uri placeSearchUri;
   private static String authority;
   private UriMatcher uriMatcher;
   
   @Override
   public String getType(Uri uri)
   {
      switch( uriMatcher.match( uri ) )
      {
         case 1: // placeSearch and search/search_suggest_query
            return SearchManager.SUGGEST_MIME_TYPE;
         default:
            throw new IllegalArgumentException( "Unknown URL " + uri );
      }
   }

   @Override
   public boolean onCreate()
   {  
      // getAuthority also caches the value in the static field, so getContentUri builds on the
      // same authority.
      String authority = getAuthority( getContext() );
      uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
      uriMatcher.addURI( authority, "placeSearch", 1 );
      uriMatcher.addURI( authority, "search/search_suggest_query", 1 );
      uriMatcher.addURI( authority, "search/search_suggest_query/*", 1 );
      return true;
   }

   @Override
   public Cursor query( Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder )
   {
      Cursor rc = null; // return cursor
      
      // selectionArgs[0] is the typed text; it drives both the zip lookup and where the Nearby row
      // goes.
      if( selectionArgs == null )
      {
         throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri );
      }
      
      // The helper is obtained and opened only once per provider, so CoreServices.instance must be
      // ready by the first query.
      if( dbHelper == null )
      {
         dbHelper = CoreServices.instance.zipCodeDbHelper;
         dbHelper.openDatabase();
      }
      
      ArrayList<Cursor> results = new ArrayList<Cursor>();

      // Zip Code
      {
         Cursor matchedZips = dbHelper.queryZipCodes( selectionArgs[0] );
         if( matchedZips != null )
            results.add( matchedZips );
      }
      
      // Nearby
      {
         String[] columns = new String[] {
                 BaseColumns._ID,
                 SearchManager.SUGGEST_COLUMN_TEXT_1,
                 SearchManager.SUGGEST_COLUMN_TEXT_2,
                 SearchManager.SUGGEST_COLUMN_ICON_1, 
                 SearchManager.SUGGEST_COLUMN_INTENT_DATA
         };

         MatrixCursor coordMatrix = new MatrixCursor(columns);
         QualifiedCoordinate coord = LocationsDataManager.getLastCoordinate();
         if( coord != null && coord.isValid() )
         {
            MatrixCursor.RowBuilder builder = coordMatrix.newRow();
            builder.add( "2" );
            builder.add( "Nearby" );
            // The second line shows "latitude,longitude". For 40.5 and -3.7 it shows "40.5,-3.7",
            // and the intent data becomes "{Latitude:40.5,Longitude:-3.7}".
            builder.add( coord.getDoubleLatitude() + "," + coord.getDoubleLongitude() );
            builder.add( DrawableResources.ic_current_location_normal );
            builder.add( "{Latitude:" + coord.getDoubleLatitude() + ",Longitude:" + coord.getDoubleLongitude() + "}" );
            // With typed text the Nearby row goes after the zip matches. With empty text it is
            // inserted at index 0, so it is listed first.
            results.add( selectionArgs[0].length()>0 ? results.size() : 0, coordMatrix  );
         }
      }
      
      Cursor[] resultCursors = new Cursor[results.size()];
      results.toArray( resultCursors );
      
      // With no zip matches and no valid coordinate, the MergeCursor wraps an empty array and has
      // zero rows rather than being null.
      rc = new MergeCursor( resultCursors );
      return rc;
   }

   @Override
   public Uri insert( Uri url, ContentValues values )
   {
      return null;
   }

   @Override
   public int delete( Uri uri, String selection, String[] selectionArgs )
   {
     return 0;
   }

   @Override
   public int update( Uri uri, ContentValues values, String selection,
            String[] selectionArgs )
   {
      return 0;
   }

   public static Uri getContentUri( Context context )
   {
      if( CityZipSuggestionProvider.placeSearchUri == null )
      {
         CityZipSuggestionProvider.placeSearchUri = Uri.parse( "content://" + getAuthority( context ) + "/placeSearch" );
      }
      
      return CityZipSuggestionProvider.placeSearchUri;
   }
   
   private static String getAuthority( Context context )
   {
      if( CityZipSuggestionProvider.authority == null )
      {
         // The first Context passed in fixes the authority for the whole process.
         CityZipSuggestionProvider.authority = context.getPackageName() + ".provider.CityZipSuggestionProvider";
      }
      
      return CityZipSuggestionProvider.authority;
   }
}
