/*
 * Carries the manager, the caller's service listener and a string into the gateway login listener
 * chain; login passes the user id as that string.
 */
package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

public class UserLoginResultListener
  implements GatewayAPIManager.AccessTokenLoginListener
{
  public final ILptServiceListener listener;
  public final UserDataManager manager;
  public final String token;
  
  public UserLoginResultListener(UserDataManager userDataManager, String accessToken, ILptServiceListener serviceListener)
  {
    manager = userDataManager;
    listener = serviceListener;
    token = accessToken;
  }
}
