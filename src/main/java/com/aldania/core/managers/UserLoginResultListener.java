package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

/**
 * Holds the manager, the listener and the token for an access-token login.
 */
public class UserLoginResultListener
  implements GatewayAPIManager.AccessTokenLoginListener
{
  public final ILptServiceListener listener;
  public final UserDataManager manager;
  public final String token;
  
  public UserLoginResultListener(UserDataManager paramUserManager, String paramString, ILptServiceListener paramILptServiceListener)
  {
    manager = paramUserManager;
    listener = paramILptServiceListener;
    token = paramString;
  }
}
