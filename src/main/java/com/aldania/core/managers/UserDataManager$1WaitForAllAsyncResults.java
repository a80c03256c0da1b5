/*
 * Joins a fixed number of asynchronous steps: each tryComplete counts one down, and once the count
 * reaches zero the stored result code and data go to the listener.
 */
package com.aldania.core.managers;

import com.aldania.core.framework.inf.ILptServiceListener;

public class UserDataManager$1WaitForAllAsyncResults
{
  public int pendingCount;
  public int resultCode;
  public Object resultData;
  public final ILptServiceListener listener;
  public final UserDataManager manager;
  
  public UserDataManager$1WaitForAllAsyncResults(UserDataManager userDataManager, int count, ILptServiceListener serviceListener)
  {
    manager = userDataManager;
    
    pendingCount = count;
    listener = serviceListener;
  }
  
  public synchronized void tryComplete()
  {
    int i = --pendingCount;
    if (i <= 0) {
      manager.dispatch(listener, resultCode, resultData);
    }
  }
  
  public void setResult(int code, Object data)
  {
    // The result is stored before the count-down, so it is already in place when this call turns
    // out to be the last one.
    resultCode = code;
    resultData = data;
    tryComplete();
  }
}
