/*
 * Opens a web address in whichever app handles ACTION_VIEW, using a Context that the constructor
 * stores in a static field. A PlatformInvoker must be constructed before startUrl is called,
 * because startUrl reads appContext.
 */
package com.zenlero.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlero.util.LptUtil;

public class PlatformInvoker
{
   private static volatile Context appContext;

   public PlatformInvoker( Context c )
   {
      synchronized( PlatformInvoker.class )
      {
         appContext = c;
      }
   }

   public static void startUrl( String urlToStart )
   {
      if( LptUtil.isNullOrEmpty( urlToStart ) )
      {
         LptUtil.log( "Illegal url to start: " + urlToStart );
         return;
      }

      if( !urlToStart.startsWith( "http" ) )
      {
         urlToStart = "http://" + urlToStart;
      }

      Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( urlToStart ) );

      // Place a FLAG_ACTIVITY_NEW_TASK flag onto the intent which process it
      // in a "task" of its own
      intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

      appContext.startActivity( intent );
   }
}
