/*
 * Second branch of the session refresh: once a device token is loaded, it asks the gateway for a
 * session of the given recaptcha type and feeds the outcome into the shared waiter. Success gives
 * 42 with the session response, while a missing token, a missing packet or an unsuccessful
 * response gives 43. On success it also copies the session's maintenance flags into the manager
 * before the result is stored.
 */
package com.aldania.core.managers;

import android.app.Application;

import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

public class UserDataManager$2
  implements GatewayTokenManager.TokenListener
{
  public final UserDataManager manager;
  public final GatewayAPIManager gatewayApi;
  public final Application application;
  public final int recaptchaType;
  public final UserDataManager$1WaitForAllAsyncResults results;
  
  public UserDataManager$2(UserDataManager userDataManager, GatewayAPIManager gatewayApiManager, Application app, int type, UserDataManager$1WaitForAllAsyncResults waiter)
  {
    manager = userDataManager;
    gatewayApi = gatewayApiManager;
    application = app;
    recaptchaType = type;
    results = waiter;
  }
  
  @Override
  public void onTokenReceived(String token)
  {
    // An empty or null token skips the request and records 43 at once, so the waiter still gets
    // its count-down.
    if (!LptUtil.isNullOrEmpty(token))
    {
      gatewayApi.requestTokenWithRecaptchaType(application, token, recaptchaType, new GatewayAPIManager.RequestTokenListener()
      {
        @Override
        public void onResult(RequestTokenPacket packet)
        {
          if ((packet == null) || (packet.getSessionResponse() == null))
          {
            results.setResult(43, null);
          }
          else
          {
            SessionResponse sessionResponse = packet.getSessionResponse();
            if (LptUtil.isResponseSuccessful(sessionResponse))
            {
              SessionObjectFields sessionObject = sessionResponse.SessionObject;
              // The maintenance flags keep their old value when a successful response has no
              // session object.
              if (sessionObject != null) {
                manager.maintenanceFlags = sessionObject.MaintenanceFlags;
              }
              results.setResult(42, sessionResponse);
            }
            else
            {
              results.setResult(43, sessionResponse);
            }
          }
        }
      });
      return;
    }
    results.setResult(43, null);
  }
}
