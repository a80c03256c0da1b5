/*
 * Carries the manager, the caller's service listener and the remember-device choice into the login
 * validation listener chain, as loginValidate builds it; all three are kept in final fields.
 */
package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

public class UserLoginValidateResultListener
  implements GatewayAPIManager.AccessTokenLoginValidateListener
{
  public final ILptServiceListener listener;
  public final UserDataManager manager;
  public final boolean rememberDevice;
  
  public UserLoginValidateResultListener(UserDataManager userDataManager, boolean remember, ILptServiceListener serviceListener)
  {
    manager = userDataManager;
    listener = serviceListener;
    rememberDevice = remember;
  }
}
