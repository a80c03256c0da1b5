/*
 * Success callback that copies the fee waiver list and the waived flag from a fee waiver response
 * into the manager, and reports every response it receives as success.
 */
package com.aldania.core.managers;

import com.aldania.core.data.gdc.FeeWaiverResponse;
import com.aldania.core.data.gdc.GdcResponse;

public class UserDataManager$14
  extends DataManager.SuccessCallback
{
  public final UserDataManager manager;

  public UserDataManager$14(UserDataManager userDataManager)
  {
    userDataManager.super();
    
    manager = userDataManager;
  }
  
  @Override
  public boolean isSuccess(GdcResponse gdcResponse)
  {
    FeeWaiverResponse response = (FeeWaiverResponse)gdcResponse;
    
    manager.feeWaivers = response.FeeWaivers;
    manager.feeWaived = response.IsFeeWaived;
    
    return true;
  }
}
