/*
 * Backs recipient pickers with search suggestions from two sources: device contacts for
 * person-to-person search, and the payee list from GetPayeeListPacket for business search.
 * onCreate maps five paths under a package-derived authority to codes 0, 1, 2, 4 and 5, and query
 * dispatches on them. Business lookup takes two steps that share state. A suggestion query (code
 * 5) fills payees and, when nothing matches, remembers the typed text in createNewRecepient. A
 * later single lookup (code 4) takes an index and returns that payee's details, or the remembered
 * text for a negative index. Code 4 therefore needs a preceding code 5 query on the same provider
 * instance.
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
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.zenlero.data.gdc.PayeeFields2;
import com.zenlero.managers.SessionManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.user.payment.packets.GetPayeeListPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.DeviceInfo;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PaymentPayeeProvider extends ContentProvider
{

   private UserDataManager userDataManager = null;
   /**
    * Text of the last business search that matched no payee; code 4 returns it as the name for a
    * negative index.
    */
   private String createNewRecepient = null;
   /**
    * The columns of the single payee cursor
    */
   public static final String[] projection = new String[] {
       BaseColumns._ID,
       SearchManager.SUGGEST_COLUMN_TEXT_1,
       SearchManager.SUGGEST_COLUMN_INTENT_DATA, // followed by the payee's details
       "account_number",
       "street",
       "city",
       "state",
       "zip",
       "phone",
       "payee_fields"
   };
   /**
    * Columns of business suggestion rows; the ID and intent data both carry the payee's position
    * in payees.
    */
   private static final String[] defaultProjections = new String[] {
      BaseColumns._ID,
      SearchManager.SUGGEST_COLUMN_TEXT_1,
      SearchManager.SUGGEST_COLUMN_INTENT_DATA,
   };

   /**
    * Replaced on each queryPayees call; code 4 indexes into it, so indexes from one suggestion
    * query are only meaningful until the next.
    */
   private ArrayList<PayeeFields2> payees;
   private Context context;
      
   private static Uri singleSearchUri;
   private static String authority;

   public static Uri getContentUri( Context context )
   {
      if( singleSearchUri == null )
      {
         singleSearchUri = Uri.parse( "content://" + getAuthority( context ) + "/p2pSingleSearch" );
      }
      return singleSearchUri;
   }
   
   private static String getAuthority( Context context )
   {
      if( authority == null )
      {
         authority = context.getPackageName() + ".provider.PaymentPayeeProvider";
      }
      return authority;
   }

   /**
    * Static, but rebuilt by each onCreate, so the last provider created defines the mapping.
    */
   private static UriMatcher uriMatcher;
   
   @Override
   public String getType( Uri uri )
   {
       switch( uriMatcher.match( uri ) )
       {
           case 0: // p2pSingleSearch
               return "vnd.android.cursor.item/vnd.gdc.data.p2p.suggestion";
           case 1: // p2pAllSearch
               return "vnd.android.cursor.dir/vnd.gdc.data.p2p.suggestion";
           case 2: // facebookAllSearch
               return "vnd.android.cursor.dir/vnd.gdc.data.fb.suggestion";
           case 4: // businessSingleSearch
               return "vnd.android.cursor.item/vnd.gdc.data.business.suggestion";
           case 5: // businessActivitySuggestion
               return "vnd.android.cursor.dir/vnd.android.search.suggest";
           default:
               throw new IllegalArgumentException( "Unknown URL " + uri );
       }
   }

    @Override
    public boolean onCreate()
    {
        context = getContext();

        String authority = getAuthority( getContext() );
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI( authority, "p2pSingleSearch",               0 );
        uriMatcher.addURI( authority, "p2pALLSearch",                  1 );
        uriMatcher.addURI( authority, "FacebookALLSearch",             2 );
        uriMatcher.addURI( authority, "businessSingleSearch",          4 );
        uriMatcher.addURI( authority, "businessActivitySuggestion/search_suggest_query",    5 );
        uriMatcher.addURI( authority, "businessActivitySuggestion/search_suggest_query/*",    5 );
        return true;
    }

   @Override
   public Cursor query( Uri uri, 
                        String[] projection_attempted,
                        String selection,
                        String[] selectionArgs, 
                        String sortOrder )
   {
       Cursor rc = null; // return cursor
       switch( uriMatcher.match( uri ) )
       {
           case 0: // p2pSingleSearch
               if( selectionArgs == null )
               {
                   throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri );
               }

               // Get the search suggestion query from the selection arguments
               rc = queryContacts( selectionArgs[0]);
               break;
             
           case 1: // case 1 = p2pSearch
               // Select all Contacts
               String[] defaultContactsProjection = new String[] { ContactsContract.Contacts._ID,  ContactsContract.Contacts.DISPLAY_NAME };
               // selectionArgs is ignored here; this returns every contact in a visible group,
               // sorted by name with locale-aware collation.
               rc = context.getContentResolver().query( ContactsContract.Contacts.CONTENT_URI, 
                                                        defaultContactsProjection, 
                                                        ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'", 
                                                        null, 
                                                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC" );
               break;
            
           case 2: // case 2 = FacebookAllSearch
               // returns no cursor
               break;

           case 4: // case 4 = businessSingleSearch
           {
               if( selectionArgs == null )
               {
                   throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri );
               }

               String param = selectionArgs[0];
               
               MatrixCursor p2pSingleMatrix = new MatrixCursor( projection );
               // The parameter is read as a decimal index into payees as last filled by
               // queryPayees. A non-numeric string throws NumberFormatException, and an index past
               // the end throws IndexOutOfBoundsException.
               int i = Integer.parseInt( param );
               Object[] row = null;
               
               // Any negative index yields the add-new-recipient row: the name column holds
               // createNewRecepient and every detail column is null.
               if( i < 0 ){
                  row = new Object[] { param, createNewRecepient, param, null, null, null, null, null, null, null };
               } else {
                  PayeeFields2 payee = payees.get( i );
                  // The payee must have a non-null Address. The JSON copy in the last column
                  // carries every field, not only the ones given their own columns.
                  row = new Object[] { param, payee.Name, param, payee.CustomerAccountNumber, payee.Address.AddressLine1, payee.Address.City, payee.Address.State, payee.Address.Zip5, payee.PhoneNumber, SessionManager.getInstance().getGson().toJson(payee) };
              }

              p2pSingleMatrix.addRow( row );
              rc = p2pSingleMatrix;
              break;
           }

           case 5: // businessActivitySuggestion
           {
               if( selectionArgs == null )
               {
                   throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri );
               }
               rc = queryPayees( selectionArgs[0] );
               break;
           }
           default:
               throw new IllegalArgumentException( "Unknown Uri: " + uri );
       }
       return rc;
   }

    /**
     * Looks contacts up through the contacts filter URI. On API 14 and later that cursor is
     * returned as is. On older versions, a purely numeric query also searches phone numbers, and
     * the two results are combined.
     */
    private Cursor queryContacts(String query )
    {
        String[] defaultContactsProjection = new String[] { ContactsContract.Contacts._ID,  ContactsContract.Contacts.DISPLAY_NAME };

        Cursor rc = null; // return cursor
        // From contacts where display_name or phone number matching query
        rc = context.getContentResolver().query(
                Uri.withAppendedPath( ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode( query ) ),
                defaultContactsProjection, null, null, null );

        if( DeviceInfo.isApi14OrLater() )
        {
            // the filter query result is returned as is
        }
        else
        {
             Cursor contactPhonesCursor = null; // return phones cursor

            // determine query is just numbers
            boolean queryIsNumber = true;
            // An empty query skips the loop and stays numeric, so the phone search becomes LIKE
            // "%" and matches every phone row.
            for(int i = 0; i < query.length(); i++)
            {
                if( !PhoneNumberUtils.isISODigit( query.charAt( i ) ) )
                {
                    queryIsNumber = false;
                    break;
                }
            }

            if( queryIsNumber )
            {
               // Get the phone numbers that match the query
               String selection = ContactsContract.Data.MIMETYPE + " = ? AND "
                        + "REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER
                        + ",'-','') LIKE ? ";

               String[] selectionArguments = new String[] {
                               ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, query + "%" };
               contactPhonesCursor = context.getContentResolver().query( ContactsContract.Data.CONTENT_URI,
                        new String[] {
                           ContactsContract.Data.CONTACT_ID,
                           ContactsContract.Data.DISPLAY_NAME },
                        selection,
                        selectionArguments,
                        null );

               // With no phone matches, only the filter result is returned.
               if( contactPhonesCursor.getCount() == 0 )
               {
                  return rc;
               }

               MatrixCursor contactsPhoneMatrix = new MatrixCursor( defaultContactsProjection );
               while( contactPhonesCursor.moveToNext() )
               {
                  // Rows are copied under the contacts column names, so the matrix lines up with
                  // rc when the two are merged.
                  contactsPhoneMatrix.addRow( new Object[] { contactPhonesCursor.getString( 0 ), contactPhonesCursor.getString( 1 ) } );
               }
               contactPhonesCursor.close();

               // If the filter found nothing, the phone matches are returned alone instead of
               // being merged with an empty cursor.
               if( rc.getCount() != 0 )
               {
                  Cursor[] resultArray = new Cursor[] { rc, contactsPhoneMatrix };
                  // may contain the same contact twice
                  rc = new MergeCursor( resultArray );
               }
               else
               {
                  rc = contactsPhoneMatrix;
               }

            }

        }

        return rc;
    }


    private Cursor queryPayees(String query )
    {
        if( userDataManager == null )
        {
           userDataManager = CoreServices.instance.userDataManager;
        }
        
        MatrixCursor rc = new MatrixCursor( defaultProjections );
        // The payee list is fetched again on each call, so indexes always refer to the latest
        // list.
        payees = GetPayeeListPacket.getAllPayees();
        if( query == null || query.trim().length() == 0 )
        {
            // A null or blank query lists every payee, using its position as both ID and intent
            // data.
            int index = 0;
            for(PayeeFields2 payee : payees){
                Object[] row = new Object[] { index, payee.Name, index };
                rc.addRow( row );
                index++;
            }
        } else {
           // For "gas" the pattern becomes "^gas.*|.*\s+gas", matched case-insensitively with
           // find(). This matches names that start with the text or contain it after whitespace,
           // such as "City Gas Co", but not "Biogas". Pattern.quote makes characters like "." or
           // "+" literal.
           Pattern searchPattern = Pattern.compile( String.format( "^%1$s.*|.*\\s+%1$s", Pattern.quote( query.trim() ) ), Pattern.CASE_INSENSITIVE );
           int index = 0;
           for(PayeeFields2 payee : payees){
              if( searchPattern.matcher( payee.Name ).find() )
              {
                 Object[] row = new Object[] { index, payee.Name, index };
                 rc.addRow( row );
              }
              // The index advances for every payee, matched or not, so each row keeps the payee's
              // real position. A match on only the third payee gets ID 2.
              index++;
           }

           if( rc.getCount() == 0 )
           {
              // The single fallback row has ID 0 and intent data -1. The untrimmed query is kept
              // in createNewRecepient for the following code 4 lookup.
              Object addNewRecipient[] = new Object[] {0, "Add '" + query + "' as a new recipient", -1};
              createNewRecepient = query;
              rc.addRow( addNewRecipient );
           }
       }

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
}
