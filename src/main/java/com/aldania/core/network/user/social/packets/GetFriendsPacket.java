/*
 * Requests the user's social friend list and keeps the parsed reply. The constructor prepares the
 * token: it is encrypted with encryptFieldValue, then URL-encoded, and getUri appends it as the
 * only query parameter. setResponse passes the raw reply to the base packet, parses it into
 * SocialFriendsResponse and registers it with setGdcResponse. getSocialFriendsResponse returns it,
 * or null while no reply has arrived.
 */
package com.aldania.core.network.user.social.packets;

import com.aldania.core.data.gdc.SocialFriendsResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcPacket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetFriendsPacket extends GdcPacket
{
   String      mToken;
   SocialFriendsResponse mResponse = null;

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Constructor
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public
      GetFriendsPacket( SessionManager m, 
                         String token
                         )
   {
      super( m );
      
      String enc = encryptFieldValue( token );
      // The token is encoded here, once, so getUri only concatenates. UTF-8 support is guaranteed
      // by Java, so the catch is not reached in practice.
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
      // The result is "User/Social/FriendList?facebook_access_token=" followed by the encoded,
      // encrypted token.
      return "User/Social/FriendList" +"?facebook_access_token=" + mToken;
   }

   @Override
   public void setResponse( String response )
   {
      super.setResponse( response );
      // The parse is stored and also handed to setGdcResponse as the same instance.
      mResponse = mGson.fromJson( response, SocialFriendsResponse.class );
      setGdcResponse( mResponse );
   }
   
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Packet-specific accessors
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public SocialFriendsResponse getSocialFriendsResponse()
   {
      return mResponse;
   }
}
