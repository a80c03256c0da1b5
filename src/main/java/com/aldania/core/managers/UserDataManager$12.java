package com.aldania.core.managers;

import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetAuthorizedDevicesCountResponse;

/**
 * Stores the server's authorized device count. On error the count goes back to -1, meaning
 * unknown.
 */
public class UserDataManager$12
  implements DataManager.NetworkCallback
{
  public final UserDataManager manager;
  
  public UserDataManager$12(UserDataManager paramUserDataManager)
  {
    manager = paramUserDataManager;
  }
  
  @Override
  public void onError(GdcResponse paramGdcResponse)
  {
    manager.authorizedDeviceCount = -1L;
  }
  
  @Override
  public boolean isSuccess(GdcResponse paramGdcResponse)
  {
    GetAuthorizedDevicesCountResponse response = (GetAuthorizedDevicesCountResponse)paramGdcResponse;
    
    manager.authorizedDeviceCount = response.TotalAuthorizedDevices;
    
    return true;
  }
}
