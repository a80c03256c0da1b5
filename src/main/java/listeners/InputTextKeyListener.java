/*
 * A key listener on an InputTextView's EditText that makes Enter act like the keyboard's Done
 * action, using the view's context, editText and clearFocusOnDone.
 */
package listeners;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldania.core.extension.view.InputTextView;

/**
 * Key handling of an InputTextView's field: the Enter key finishes input the way the keyboard's
 * Done action does (the keyboard is hidden, and the field loses focus when clearFocusOnDone is
 * set). Other keys go on to the field.
 */
public class InputTextKeyListener implements View.OnKeyListener
{
	public final InputTextView view;

	public InputTextKeyListener(InputTextView view)
	{
		this.view = view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Returning false lets every other key reach the EditText unchanged.
		if (keyCode != KeyEvent.KEYCODE_ENTER)
			return false;
		// Acts on the up event only, but returns true for down and up alike, so Enter never
		// reaches the field as a newline and the work runs once per press.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			InputMethodManager inputMethodManager = (InputMethodManager) view.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding needs the window token of the field itself; flag 0 hides the keyboard
			// whatever way it was shown.
			inputMethodManager.hideSoftInputFromWindow(view.editText.getWindowToken(), 0);
			if (view.clearFocusOnDone) {
				view.editText.clearFocus();
			}
		}
		return true;
	}
}
