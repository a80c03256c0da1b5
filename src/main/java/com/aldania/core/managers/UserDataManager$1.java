/*
 * Counts a finished remote config fetch as one pending result of the shared waiter, which may then
 * notify its listener.
 */
package com.aldania.core.managers;

public class UserDataManager$1
implements RemoteConfig.FetchComplete
{
    public final UserDataManager$1WaitForAllAsyncResults results;

    public UserDataManager$1(UserDataManager manager, UserDataManager$1WaitForAllAsyncResults results)
    {
        this.results = results;
    }

    @Override
    public void onComplete()
    {
        results.tryComplete();
    }
}
