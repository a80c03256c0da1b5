package com.aldania.core.activity;

/**
 * Runs a service event on the UI thread. Of the events, the base screen handles the answer to the
 * session start that initSession asked the user data manager (service 10) for: 42 means the
 * session is ready, 43 that none could be started. Subclasses handle the rest in their own
 * onServiceEvent, or in onServiceResult, which gets every event here on the UI thread.
 */
public class BaseActivity$6 implements Runnable
{
	public final BaseActivity activity;
	public final int intentAction;
	public final int resultCode;
	public final Object data;

	public BaseActivity$6(BaseActivity activity, int intentAction, int resultCode, Object data)
	{
		this.activity = activity;
		this.intentAction = intentAction;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public void run()
	{
		activity.onServiceResult(intentAction, resultCode, data);
		if (intentAction != 10 || (resultCode != 42 && resultCode != 43))
			return;
		activity.dismissProgressDialog();
		if (resultCode == 42)
			BaseActivity.markSessionValid(activity);
		else
			activity.onSessionInvalid();
	}
}
