/*
 * Dialog wrapping a PickyDatePicker, with positive and negative buttons taken from its own layout
 * instead of AlertDialog's. The year, month and day fields hold the last committed date: the set
 * button copies the picker's values into them and reports them through OnDateSetListener, while
 * cancel resets the picker to them and dismisses. updateDate imposes a maximum date on the picker.
 * State is kept under the bundle keys year, month and day, and a failed restore logs, shows an
 * error toast and restarts the root activity.
 */
package com.zenlero.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.RootActivity;
import com.zenlero.log.Logging;
import com.zenlero.managers.FlurryManager;

import java.util.Calendar;

public final class PickyDatePickerDialog extends AlertDialog implements
		View.OnClickListener, PickyDatePicker.OnDateChangedListener {

	public final PickyDatePicker datePicker;
	private final OnDateSetListener onDateSetListener;
	private final NegativeButtonOnClickListener negativeListener;
	private View divider;
	private Button positiveButton;
	private Button negativeButton;
	private boolean positiveSetUp = false;
	private boolean negativeSetUp = false;
	private Context context;
	private Resources resources;

	int year;
	int month;
	int day;

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day);

	}

	public interface NegativeButtonOnClickListener {
		
	}

	/**
	 * Public constructors chain through byte-filler overloads to the full private constructor;
	 * without a negative listener it is passed as null.
	 */
	public PickyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		this(context, callBack, year, monthOfYear, dayOfMonth, (byte) 0);
	}
	
	public PickyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, NegativeButtonOnClickListener negativeListener) {
		this(context, callBack, year, monthOfYear, dayOfMonth, negativeListener, (byte) 0);
	}
	
	private PickyDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, byte filler) {
		this(context,callBack,year,monthOfYear,dayOfMonth,null,(byte) 0);
		
	}
	
	private PickyDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, NegativeButtonOnClickListener negativeListener, byte filler) {
		super(context, 0);
		this.context = context;
		resources = this.context.getResources();
		this.onDateSetListener = callBack;
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		this.negativeListener = negativeListener;
		
		LayoutInflater inflater = LayoutInflater.from(context);	
		View view = inflater.inflate(LayoutIds.date_picker_dialog, null);
		setView(view, 0, 0, 0, 0);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout's own drawing visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		datePicker = (PickyDatePicker) view.findViewById(IdRes.datePicker);
		divider = (View)view.findViewById(IdRes.choice_divider);
		positiveButton = (Button) view.findViewById(IdRes.positive_btn);
		negativeButton = (Button) view.findViewById(IdRes.negative_btn);
		datePicker.init(this.year, this.month, this.day, this);
		setPositiveButton(StringRes.date_time_set, new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// The committed fields are updated first; onClick then reads the picker again to
				// report the date.
				PickyDatePickerDialog.this.year = datePicker.getYear();
				month = datePicker.getMonth();
				day = datePicker.getDayOfMonth(); 
				PickyDatePickerDialog.this.onClick(view);
			}
			
		});
		setNegativeButton(StringRes.cancel, new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Cancel puts the picker back on the last committed date, which is the
				// constructor's date until set is pressed.
				datePicker.init(year, month, day, PickyDatePickerDialog.this);
				PickyDatePickerDialog.this.dismiss();
			}
			
		});
	}

	/**
	 * Parameters come in day, month, year order, unlike the constructor. Time 23:59:59 makes the
	 * whole given day count as in range; the current date is not clamped, only the buttons are
	 * refreshed.
	 */
	public void updateDate(int dayOfMonth, int monthOfYear, int year) {
        Calendar newCal = Calendar.getInstance();
        newCal.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
        
        this.datePicker.maxDate = newCal;
        this.datePicker.maxEnabled = true;
        this.datePicker.syncPickers();
	}
	
	/**
	 * With a null listener nothing happens and the dialog stays open, so the set button then does
	 * not dismiss it.
	 */
	@Override
	public void onClick(View v) {
		if (null != onDateSetListener) {
			datePicker.clearFocus();
			onDateSetListener.onDateSet(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth());
			this.dismiss();
		}
	}

	/**
	 * Saves the picker's current values, not the committed fields; month is 0-based.
	 */
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", datePicker.getYear());
		state.putInt("month", datePicker.getMonth());
		state.putInt("day", datePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedState) {
        // Bundle.getInt returns 0 for a missing key. Any RuntimeException here is logged, reported
        // as a warning, shown as a toast and answered by restarting the root activity.
        try {
            super.onRestoreInstanceState(savedState);
    		int year = savedState.getInt("year");
    		int month = savedState.getInt("month");
    		int day = savedState.getInt("day");
    		datePicker.init(year, month, day, this);
        } catch(RuntimeException e) {
            Logging.logError("Strange system behavior of Dialog.onRestoreInstanceState() : " + e.getMessage());
            FlurryManager.logWarning(FlurryManager.WarningReason.WARNING_REASON_PAY_PERSON_CLICK_WARNING, e.getMessage());
            Toast.makeText(getContext(), StringRes.generic_error_msg, Toast.LENGTH_LONG).show();
            RootActivity.restart(getContext());
        }
	}
	
	/**
	 * we is a string resource id and yeet the click listener; the color is a resource id resolved
	 * through resources.getColor.
	 */
	private void setPositiveButton(int we, final View.OnClickListener yeet) {

		int color = ColorRes.zenlero_mid_grey;
			
		this.positiveButton.setText(we);
		this.positiveButton.setTextColor(resources.getColor(color));
		this.positiveButton.setVisibility(View.VISIBLE);
		this.positiveButton.setOnClickListener(yeet);
		
		// The flag lets the divider check run only on this button's first setup.
		if(!positiveSetUp) {
			positiveSetUp = true; 
			
			// Both flags are true only on the second button set up; in the constructor's order
			// that is setNegativeButton, so the divider appears there.
			if(positiveSetUp && negativeSetUp) {
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setNegativeButton(int we, final View.OnClickListener yeet) {

		int color = ColorRes.zenlero_mid_grey;
			
		this.negativeButton.setText(we);
		this.negativeButton.setTextColor(resources.getColor(color));
		this.negativeButton.setVisibility(View.VISIBLE);
		this.negativeButton.setOnClickListener(yeet);
		
		if(!negativeSetUp) {
			negativeSetUp = true; 
			
			if(positiveSetUp && negativeSetUp) {
				divider.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
