/*
 * Network callback that leaves the manager's authorizedDeviceCount at -1 however the request ends,
 * and reports any response as success without reading it.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;

public class UserDataManager$13
  implements DataManager.NetworkCallback
{
  public final UserDataManager manager;
  
  public UserDataManager$13(UserDataManager userDataManager)
  {
    manager = userDataManager;
  }
  
  @Override
  public void onError(GdcResponse gdcResponse)
  {
    manager.authorizedDeviceCount = -1L;
  }
  
  @Override
  public boolean isSuccess(GdcResponse gdcResponse)
  {
    manager.authorizedDeviceCount = -1L;
    
    return true;
  }
}
