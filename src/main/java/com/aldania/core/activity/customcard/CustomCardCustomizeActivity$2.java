package com.aldania.core.activity.customcard;

import com.aldania.core.extension.ZenleRoImageViewTouchBase;

/**
 * Keeps a reference to the activity for the image view's scale-dimension callbacks.
 */
public class CustomCardCustomizeActivity$2
	implements ZenleRoImageViewTouchBase.ScaleImageDimensionsListener
{
	public final CustomCardCustomizeActivity activity;

	public CustomCardCustomizeActivity$2(CustomCardCustomizeActivity activity)
	{
		this.activity = activity;
	}
}
