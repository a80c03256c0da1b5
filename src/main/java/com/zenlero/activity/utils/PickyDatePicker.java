/*
 * Compound view with three PickyNumberPicker wheels for day, month and year, backed by the year,
 * month and dayOfMonth fields, with month 0-based as in Calendar. Each wheel's change listener
 * builds a noon test date and accepts the change only when it is within the optional min and max
 * bounds, clamps the day to the month's length, then calls updateDate. updateDate clamps to the
 * bounds, writes the values back to the wheels and enables or disables each wheel's plus and minus
 * buttons through updatePickerButtons. Saved instance state carries the three fields and restores
 * them through updateDate.
 */
package com.zenlero.activity.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StyleableRes;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class PickyDatePicker extends LinearLayout {

	private final PickyNumberPicker dayPicker;
	private final PickyNumberPicker monthPicker;
	private final PickyNumberPicker yearPicker;
	private OnDateChangedListener onDateChangedListener;

	/**
	 * These fields are the source of truth; month is 0-based while the month wheel shows month +
	 * 1.
	 */
	int year;
	int month;
	int dayOfMonth;
	
	/**
	 * minDate is consulted only while minEnabled is true; setting it alone changes nothing.
	 */
	public Calendar minDate;
	public boolean minEnabled = false;

	Calendar maxDate;
	boolean maxEnabled = false;
	
	public PickyDatePicker(Context context) {
		this(context, null);
	}

	public PickyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(LayoutIds.holo_date_picker, this, true);

		// Day
		dayPicker = ((PickyNumberPicker) rootView.findViewById(IdRes.day));
		dayPicker.setFormatter(PickyNumberPicker.FORMATTER);
		dayPicker.setSpeed(100);
		dayPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener() {
			@Override
			public void onChanged(int newDay) {

				// test the new day
				Calendar testDate = Calendar.getInstance();
				// A fixed 12:00:00 time keeps the current clock time out of bound checks, so a max
				// set to 23:59:59 on a day still admits that day.
				testDate.set(year, month, newDay, 12, 0, 0);

				if (isInRange(testDate)) {
					dayOfMonth = newDay;
					updateDate();
				}
			}
		});

		// Month
		monthPicker = ((PickyNumberPicker) rootView.findViewById(IdRes.month));
		monthPicker.setFormatter(PickyNumberPicker.FORMATTER);
		
		// Locales whose short month names are numeric get plain month numbers instead.
		String[] months2 = new DateFormatSymbols().getShortMonths();
		if (months2[0].startsWith("1")) {
			for(int i=0; i<months2.length; i++)
			{
				months2[i] = String.valueOf(i+1);
			}
		}
		// The month wheel works in 1..12, with the month labels shown in place of the numbers.
		monthPicker.setRange(1, 12, months2);
		
		monthPicker.setSpeed(200);
		monthPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener() {
			@Override
			public void onChanged(int newMonth) {
				// The wheel's 1-based value is turned into Calendar's 0-based month before
				// testing.
				newMonth = newMonth - 1;
				// test the new date
				Calendar testDate = Calendar.getInstance();
				testDate.set(year, newMonth, dayOfMonth, 12, 0, 0);

				// The test calendar is lenient, so day 31 in a 30-day month tests as the first of
				// the next month; once accepted, the clamp below moves dayOfMonth to the month's
				// last day.
				if (isInRange(testDate)) {
					month = newMonth;
					
					// update the date if the current day exceeds the number of days in the new month.
					Calendar dateFinder = Calendar.getInstance();
					// The day is set to 1 before YEAR and MONTH so that an existing day such as 31
					// cannot roll the month forward, which would make getActualMaximum measure the
					// wrong month.
					dateFinder.set(Calendar.DAY_OF_MONTH, 1);
					dateFinder.set(Calendar.YEAR, year);
					dateFinder.set(Calendar.MONTH, month);
					int maxDaysInMonth = dateFinder.getActualMaximum(Calendar.DAY_OF_MONTH);
					
					if (dayOfMonth > maxDaysInMonth) {
						dayOfMonth = maxDaysInMonth;
					}
					
					updateDate();
				}
			}
		});
		
		// Year
		yearPicker = ((PickyNumberPicker) rootView.findViewById(IdRes.year));
		yearPicker.setSpeed(100);
		yearPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener() {
			@Override
			public void onChanged(int newYear) {

				// test the new date
				Calendar testDate = Calendar.getInstance();
				testDate.set(newYear, month, dayOfMonth, 12, 0, 0);

				if (isInRange(testDate)) {
					year = newYear;
					
					// update the date if the current day exceeds the number of days in the new month. (if the old date was feb 29, then the new date probably shouldn't be.
					Calendar dateFinder = Calendar.getInstance();
					dateFinder.set(Calendar.DAY_OF_MONTH, 1);
					dateFinder.set(Calendar.YEAR, year);
					dateFinder.set(Calendar.MONTH, month);
					int maxDaysInMonth = dateFinder.getActualMaximum(Calendar.DAY_OF_MONTH);
					
					if (dayOfMonth > maxDaysInMonth) {
						dayOfMonth = maxDaysInMonth;
					}
					
					updateDate();
				}
			}
		});
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableRes.DatePicker);
		// The year range comes from the startYear and endYear attributes, falling back to 1900 and
		// 2100; recycle releases the TypedArray.
		yearPicker.setRange(attributes.getInt(StyleableRes.DatePicker_startYear, 1900), attributes.getInt(StyleableRes.DatePicker_endYear, 2100), null);
		attributes.recycle();
		
		// initialize to current date
		Calendar cal = Calendar.getInstance();
		// Calendar.DATE is the same field as DAY_OF_MONTH; no listener is set yet.
		init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);

		// If not explicitly specified in the constructor, pickers should be disabled.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	/**
	 * Forwards the enabled flag to all three wheels, so the check below pushes a disabled state
	 * from XML down to them.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dayPicker.setEnabled(enabled);
		monthPicker.setEnabled(enabled);
		yearPicker.setEnabled(enabled);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Only this view's own state is thawed, so the wheels do not restore themselves;
		// onRestoreInstanceState refills them from the fields via updateDate.
		dispatchThawSelfOnly(container);
	}

	@Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // The trailing byte only selects the package-visible constructor, which forwards to the
        // private one; its value is not stored.
        return new SavedState(parcelable, this.year, this.month, this.dayOfMonth,(byte) 0);
    }
	
	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The fields are restored, then updateDate refreshes the wheels.
        this.year = savedState.year;
        this.month = savedState.month;
        this.dayOfMonth = savedState.dayOfMonth;
        updateDate();
	}
	
	/**
	 * The ints are written after the super state. Anything that reads
	 * this back must read in the same order.
	 */
	static class SavedState extends View.BaseSavedState {
		final int year;
        final int month;
        final int dayOfMonth;

		SavedState(Parcelable superstate,int year, int month, int dayOfMonth, byte filler){
			this(superstate,year,month,dayOfMonth);
		}
       
		private SavedState(Parcelable superstate, int year,int month,int dayOfMonth){
			super(superstate);
			this.year = year;
			this.month = month;
            this.dayOfMonth = dayOfMonth;
		}

		private SavedState(Parcel in) {
			super(in);
			this.year = in.readInt();
			this.month = in.readInt();
			this.dayOfMonth = in.readInt();
		}

		/**
		 * Needed by Parcelable so the system can rebuild a SavedState from a Parcel through the
		 * private Parcel constructor.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		@Override
		public void writeToParcel(Parcel dest, int flag){
			super.writeToParcel(dest, flag);
			dest.writeInt(this.year);
			dest.writeInt(this.month);
			dest.writeInt(this.dayOfMonth);
		}
		
    }
	
	/**
	 * The values are not checked here; updateDate may clamp them to the min or max bound.
	 */
	public final void init(int year, int month, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
		this.onDateChangedListener = onDateChangedListener;
		updateDate();
	}

	/**
	 * If the date is after an enabled max it becomes the max, else if before an enabled min it
	 * becomes the min; the fields are then read back from it. The day wheel's range is reset to
	 * the month's length, e.g. 1..29 for February in a leap year, before the current day is set,
	 * so the value always fits the range.
	 */
	final void updateDate() {

		Calendar testDate = Calendar.getInstance();
		testDate.set(year, month, dayOfMonth);

		if (maxEnabled && testDate.after(maxDate)) {
			testDate = maxDate;
		} else if (minEnabled && testDate.before(minDate)) {
			testDate = minDate;
		}

		dayOfMonth = testDate.get(Calendar.DAY_OF_MONTH);
		month = testDate.get(Calendar.MONTH);
		year = testDate.get(Calendar.YEAR);
		int maxDaysInMonth = testDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		
		dayPicker.setRange(1, maxDaysInMonth, null);
		dayPicker.setCurrent(dayOfMonth);
		updatePickerButtons(dayPicker, Calendar.DAY_OF_MONTH, dayOfMonth);
		
		yearPicker.setCurrent(year);
		updatePickerButtons(yearPicker, Calendar.YEAR, year);
		
		// The month wheel receives the 1-based value, while updatePickerButtons receives the
		// 0-based month.
		monthPicker.setCurrent(month + 1);
		updatePickerButtons(monthPicker, Calendar.MONTH, month);
	}
	
	/**
	 * Updates picker's buttons depending upon whether or not the current
	 * increment or decrement will cause a date to be out of range. 
	 */
	private void updatePickerButtons(PickyNumberPicker picker, int field, int currentValue) {
		
		Calendar testDate = Calendar.getInstance();
		testDate.set(year, month, dayOfMonth, 12, 0, 0);
		// The probe sets the field to the wheel's next value, as wrapped by the picker, and the
		// plus button is enabled only if that probe date is in range; the minus button below is
		// decided the same way with the previous value.
		testDate.set(field, (field == Calendar.MONTH ? picker.getWrappedMonthValue(currentValue + 1) : picker.getWrappedValue(currentValue + 1)));
		picker.setIncrementButtonEnabledState(isInRange(testDate));
		
		testDate.set(field, currentValue);
		testDate.set(field, (field == Calendar.MONTH ? picker.getWrappedMonthValue(currentValue - 1) : picker.getWrappedValue(currentValue - 1)));
		picker.setDecrementButtonEnabledState(isInRange(testDate));
		
	}
	
	/**
	 * @return true if the date is within the min and max range. 
	 */
	final boolean isInRange(Calendar date) {
		// Each bound counts only when its flag is on; after and before are strict, so a date equal
		// to a bound is in range.
		boolean abovemax = ((maxEnabled && date.after(maxDate)) ? true : false); 
		boolean belowmin = ((minEnabled && date.before(minDate)) ? true : false);
		return !(abovemax || belowmin);
	}
	
	/**
	 * Force every Picker to display correctly the minus and plus buttons.
	 */
	public final void syncPickers() {
		updatePickerButtons(yearPicker, Calendar.YEAR, year);
		updatePickerButtons(monthPicker, Calendar.MONTH, month);
		updatePickerButtons(dayPicker, Calendar.DAY_OF_MONTH, dayOfMonth);
	}

	public int getYear() {
		return year;
	}

	/**
	 * Returns the 0-based month, as used by Calendar.
	 */
	public int getMonth() {
		return month;
	}
	
	public int getDayOfMonth() {
		return dayOfMonth;
	}
	
	/**
	 * Declares no methods, so the listener stored by init gets no calls from this class.
	 */
	public interface OnDateChangedListener {
	}

}
