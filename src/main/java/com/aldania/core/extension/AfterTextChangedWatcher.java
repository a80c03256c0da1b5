package com.aldania.core.extension;

import android.text.TextWatcher;

/**
 * A {@link TextWatcher} with empty implementations
 * of {@link #beforeTextChanged(CharSequence, int, int, int)} and
 * {@link #onTextChanged(CharSequence, int, int, int)}, so subclasses only
 * implement afterTextChanged.
 */
public abstract class AfterTextChangedWatcher implements TextWatcher
{
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Declared final, so subclasses cannot react to onTextChanged; only afterTextChanged is open
	 * to them.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
