package com.aldania.core.activity.utils;

import com.greendot.walmart.prepaid.R;

/**
 *
 * Selection dialog using the default dialog layout. See SelectionDialogTemplateActivity for the
 * intent name/value pairs it accepts and the result it returns.
 *
 */
public class SelectionDialogActivity extends SelectionDialogTemplateActivity
{
	/**
	 * The layout must provide selection_title and the list that ListActivity binds to.
	 */
	@Override
	public void setDialogLayout()
	{
		setContentView(R.layout.activity_utils_selection_dialog);
	}
}
