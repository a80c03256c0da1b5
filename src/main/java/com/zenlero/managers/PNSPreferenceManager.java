/*
 * Stores an int in the default preference file under the lower-cased key.
 */
package com.zenlero.managers;

import android.content.Context;

public final class PNSPreferenceManager {
	public static final void putLowerCaseInt(Context context, String name, int value) {
		GDPreferenceManager.putInt(context, name.toLowerCase(), value);
	}
}
