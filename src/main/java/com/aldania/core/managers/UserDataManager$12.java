/*
 * Network callback for the authorized device count request: a success stores the response's total
 * in the manager's authorizedDeviceCount, and an error sets it to -1, the same value the manager
 * starts with and returns to on sign-off.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetAuthorizedDevicesCountResponse;

public class UserDataManager$12
  implements DataManager.NetworkCallback
{
  public final UserDataManager manager;
  
  public UserDataManager$12(UserDataManager userDataManager)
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
    GetAuthorizedDevicesCountResponse response = (GetAuthorizedDevicesCountResponse)gdcResponse;
    
    manager.authorizedDeviceCount = response.TotalAuthorizedDevices;
    
    return true;
  }
}
