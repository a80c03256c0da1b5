/*
 * Requests the photos of one social album and holds the parsed reply. The constructor runs the
 * access token through encryptFieldValue and then URL-encodes it. getUri then puts the album ID in
 * the path and the token in the query string. When the raw reply reaches setResponse, it is parsed
 * with Gson into SocialPhotosByAlbumIDResponse, passed to setGdcResponse and kept for
 * getSocialPhotosByAlbumIDResponse, which returns null until then.
 */
package com.aldania.core.network.user.social.packets;

import com.aldania.core.data.gdc.SocialPhotosByAlbumIDResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetAlbumPhotosPacket extends GdcPacket
{
   /**
    * Encrypted and URL-encoded token, ready to be appended to the query string.
    */
   String      mToken;
   String      mAlbumID;
   SocialPhotosByAlbumIDResponse mResponse = null;

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Constructor
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public
      GetAlbumPhotosPacket( SessionManager m, 
                         String token,
                         String albumID 
                         )
   {
      super( m );
      
      String enc = encryptFieldValue( token );
      // Encoding keeps characters such as '&' or '=' in the encrypted value from splitting the
      // query string. "utf-8" is a charset every Java platform must support, so the catch is not
      // reached in practice.
      try{ mToken = URLEncoder.encode( enc, "utf-8" ); } catch( UnsupportedEncodingException e ){ e.printStackTrace();}
      
      // The album ID goes into the path exactly as given, with no encoding.
      mAlbumID = albumID;
   }
   
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Required Methods
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   @Override
   public int getHttpMethod()
   {
      return 0;
   }

   @Override
   public String getUri()
   {
      // For album "123" this gives "User/Social/Photo/Album/123?facebook_access_token=" followed
      // by the encoded token.
      return "User/Social/Photo/Album/" + mAlbumID +"?facebook_access_token=" + mToken;
   }

   @Override
   public void setResponse( String response )
   {
      super.setResponse( response );
      // The base packet keeps the raw text first; the same parsed instance is then both stored
      // here and registered through setGdcResponse.
      mResponse = mGson.fromJson( response, SocialPhotosByAlbumIDResponse.class );
      setGdcResponse( mResponse );
   }
   
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Packet-specific accessors
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public SocialPhotosByAlbumIDResponse getSocialPhotosByAlbumIDResponse()
   {
      return mResponse;
   }
}
