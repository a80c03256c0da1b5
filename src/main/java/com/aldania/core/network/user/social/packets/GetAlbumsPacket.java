/*
 * Requests the user's list of social photo albums and keeps the parsed reply. The token is
 * encrypted with encryptFieldValue, URL-encoded once in the constructor and reused by every getUri
 * call. setResponse hands the raw text to the base packet, parses it into SocialAlbumsResponse and
 * registers it with setGdcResponse. getSocialAlbumsResponse returns that object, or null before
 * any reply.
 */
package com.aldania.core.network.user.social.packets;

import com.aldania.core.data.gdc.SocialAlbumsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetAlbumsPacket extends GdcPacket
{
   String      mToken;
   SocialAlbumsResponse mResponse = null;

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Constructor
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public
      GetAlbumsPacket( SessionManager m, 
                         String token
                         )
   {
      super( m );
      
      String enc = encryptFieldValue( token );
      // URL-encoding makes the encrypted value safe to place after "=" in the query string. The
      // UTF-8 charset is always present in Java, so the exception branch is not reached in
      // practice.
      try{ mToken = URLEncoder.encode( enc, "utf-8" ); } catch( UnsupportedEncodingException e ){ e.printStackTrace();}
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
      // There is no path parameter; the only variable part is the token, for example
      // "User/Social/Photo/AlbumList?facebook_access_token=" plus the encoded value.
      return "User/Social/Photo/AlbumList" +"?facebook_access_token=" + mToken;
   }

   @Override
   public void setResponse( String response )
   {
      super.setResponse( response );
      // mResponse and the object given to setGdcResponse are the same instance.
      mResponse = mGson.fromJson( response, SocialAlbumsResponse.class );
      setGdcResponse( mResponse );
   }
   
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Packet-specific accessors
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public SocialAlbumsResponse getSocialAlbumsResponse()
   {
      return mResponse;
   }
}
