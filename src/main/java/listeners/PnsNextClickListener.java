/*
 * A button listener that passes a fixed choice and its dialog on to the activity's
 * OnPNSNextListener.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.HoloDialog;

/**
 * Button of the free notifications prompt: hands the choice (0 for yes, 1 for no) and the dialog
 * to the screen's listener, which closes the dialog.
 */
public class PnsNextClickListener implements View.OnClickListener
{
	public final BaseActivity activity;
	public final BaseActivity.OnPNSNextListener<Dialog> listener;
	public final HoloDialog dialog;
	public final int choice;

	public PnsNextClickListener(BaseActivity activity, BaseActivity.OnPNSNextListener<Dialog> listener, HoloDialog dialog, int choice)
	{
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
		this.choice = choice;
	}

	@Override
	public void onClick(View view)
	{
		// The click does nothing to the dialog itself; closing it is left to the listener.
		listener.onPnsNext(choice, dialog);
	}
}
