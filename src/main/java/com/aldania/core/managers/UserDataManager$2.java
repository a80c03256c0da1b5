package com.aldania.core.managers;

import android.app.Application;

import com.aldania.core.data.gdc.SessionObjectFields;
import com.aldania.core.data.gdc.SessionResponse;
import com.aldania.core.network.gateway.auth.RequestTokenPacket;
import com.aldania.core.util.LptUtil;

/**
 * Exchanges the received token for a session. Code 42 means success and 43 means failure; either
 * one completes the waiter once.
 */
public class UserDataManager$2
  implements GatewayTokenManager.TokenListener
{
  public final UserDataManager manager;
  public final GatewayAPIManager gatewayApi;
  public final Application application;
  public final int resultCode;
  public final UserDataManager$1WaitForAllAsyncResults results;
  
  public UserDataManager$2(UserDataManager paramUserDataManager, GatewayAPIManager paramGatewayAPIManager, Application paramApplication, int paramInt, UserDataManager$1WaitForAllAsyncResults paramUserDataManager$1WaitForAllAsyncResults)
  {
    manager = paramUserDataManager;
    gatewayApi = paramGatewayAPIManager;
    application = paramApplication;
    resultCode = paramInt;
    results = paramUserDataManager$1WaitForAllAsyncResults;
  }
  
  @Override
  public void onTokenReceived(String paramString)
  {
    // A null or empty token fails immediately with no request sent.
    if (!LptUtil.isNullOrEmpty(paramString))
    {
      gatewayApi.requestTokenWithRecaptchaType(application, paramString, resultCode, new GatewayAPIManager.RequestTokenListener()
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
            SessionResponse localSessionResponse = packet.getSessionResponse();
            if (LptUtil.isResponseSuccessful(localSessionResponse))
            {
              SessionObjectFields sessionObject = localSessionResponse.SessionObject;
              // Maintenance flags are stored only from a successful response that carries a
              // session object.
              if (sessionObject != null) {
                manager.maintenanceFlags = sessionObject.MaintenanceFlags;
              }
              results.setResult(42, localSessionResponse);
            }
            else
            {
              results.setResult(43, localSessionResponse);
            }
          }
        }
      });
      return;
    }
    results.setResult(43, null);
  }
}
