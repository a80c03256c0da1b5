/*
 * Sends updated scheduled-payment fields for one bank account's scheduled payment and keeps the
 * parsed reply. The constructor fixes the URI from the two IDs. It also serializes the fields
 * once, wrapped under a ScheduledPayment key, and sets them as the request body via
 * setRequestString. getHttpMethod reports code 1. setResponse parses the reply into
 * ScheduledPaymentResponse, registers it with setGdcResponse and keeps it for
 * getScheduledPaymentResponse, which is null before a reply arrives.
 */
package com.zenlero.network.user.payment.packets;

import com.zenlero.data.gdc.ScheduledPaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcPacket;

public class UpdateScheduledPaymentPacket extends GdcPacket
{
   /**
    * Built once in the constructor, because the IDs are not stored separately.
    */
   String                    mUri      = null;
   ScheduledPaymentResponse  mResponse = null;

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Request body: Payment/Scheduled/Update
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   private class Request
   {
      /**
       * Gson uses the field name as the JSON key, so renaming this field changes the body; it
       * serializes as {"ScheduledPayment":{...}}.
       */
      ScheduledPaymentFields ScheduledPayment;
   }

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Constructor
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public UpdateScheduledPaymentPacket( SessionManager m, String bankAccountId, String scheduledPaymentId, ScheduledPaymentFields spFields )
   {
      super( m );
      // Account "A1" and payment "P9" give "Payment/Scheduled/Update/A1/P9"; the IDs are inserted
      // without encoding.
      mUri = "Payment/Scheduled/Update/" + bankAccountId + "/" + scheduledPaymentId;

      Request r = new Request();
      r.ScheduledPayment = spFields;
      // The body is fixed as a string here, so later changes to spFields are not sent.
      setRequestString( mGson.toJson( r ) );
   }

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Required Methods
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   @Override
   public int getHttpMethod()
   {
      return 1;
   }

   @Override
   public String getUri()
   {
      return mUri;
   }

   @Override
   public void setResponse( String response )
   {
      super.setResponse( response );
      // The parsed reply is stored and also registered with the base packet as the same instance.
      mResponse = mGson.fromJson( response, ScheduledPaymentResponse.class );
      setGdcResponse( mResponse );
   }

   // ////////////////////////////////////////////////////////////////////////////////////////////////
   // Packet-specific accessors
   // ////////////////////////////////////////////////////////////////////////////////////////////////
   public ScheduledPaymentResponse getScheduledPaymentResponse()
   {
      return mResponse;
   }
}
