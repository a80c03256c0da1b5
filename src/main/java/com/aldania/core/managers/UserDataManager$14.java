package com.aldania.core.managers;

import com.aldania.core.data.gdc.FeeWaiverResponse;
import com.aldania.core.data.gdc.GdcResponse;

/**
 * Stores the fee waiver list and the waived flag from the response. The list is kept as given.
 */
public class UserDataManager$14
  extends DataManager.SuccessCallback
{
  public final UserDataManager manager;

  public UserDataManager$14(UserDataManager paramUserDataManager)
  {
    paramUserDataManager.super();
    
    manager = paramUserDataManager;
  }
  
  @Override
  public boolean isSuccess(GdcResponse paramGdcResponse)
  {
    FeeWaiverResponse response = (FeeWaiverResponse)paramGdcResponse;
    
    manager.feeWaivers = response.FeeWaivers;
    manager.feeWaived = response.IsFeeWaived;
    
    return true;
  }
}
