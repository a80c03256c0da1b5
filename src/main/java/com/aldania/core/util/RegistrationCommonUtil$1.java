package com.aldania.core.util;

import android.view.View;

import com.aldania.core.extension.HoloDialog;

/**
 * Resume button handler: only closes the dialog and leaves registration state intact.
 */
public class RegistrationCommonUtil$1 implements View.OnClickListener {

	public final HoloDialog dialog;
	
	public RegistrationCommonUtil$1(HoloDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
