package com.aldania.core.activity.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.greendot.walmart.prepaid.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A view for selecting a month / year / day based on a calendar like layout.
 */
public class PickyDatePicker extends LinearLayout
{
    /**
     * The three pickers only display values. The year, month and dayOfMonth fields hold the
     * selected date, and updateDisplay pushes them back into the pickers.
     */
    public final PickyNumberPicker dayPicker;

    public final PickyNumberPicker monthPicker;
    public final PickyNumberPicker yearPicker;

    public int year;

    /**
     * Zero-based like Calendar (0 = January), while monthPicker shows 1..12.
     */
    public int month;

    public int dayOfMonth;

    /**
     * Consulted only while hasMinDate is true.
     */
    public Calendar minDate;

    /**
     * Consulted only while hasMaxDate is true.
     */
    public Calendar maxDate;

    public boolean hasMinDate = false;

    public boolean hasMaxDate = false;

    public OnDateChangedListener listener;

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateChangedListener
    {
    }

    /**
     * Parcel layout is year, month, dayOfMonth after the super state. The reading constructor must
     * keep the same order as writeToParcel.
     */
    public static class SavedState extends BaseSavedState
    {

        public final int year;
        public final int month;
        public final int dayOfMonth;

        /**
         * Constructor called from
         * {@link PickyDatePicker#onSaveInstanceState()}
         */
        private SavedState(Parcelable superState, int year, int month, int dayOfMonth)
        {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in)
        {
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
            this.dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeInt(this.dayOfMonth);
        }

        @SuppressWarnings("all")
        // suppress unused and hiding
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>()
        {

            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }

    /**
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public PickyDatePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.holo_date_picker, this, true);

        // day
        dayPicker = (PickyNumberPicker) view.findViewById(R.id.day);
        dayPicker.setFormatter(PickyNumberPicker.defaultFormatter);
        dayPicker.setSpeed(100);
        dayPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener()
        {
            @Override
            public void onValueChanged(PickyNumberPicker picker, int oldVal, int newVal)
            {
                // changeValue never stores the picker's value itself, so a rejected day leaves
                // both the field and the display unchanged.
                if (isDateAllowed(PickyDatePicker.this, year, month, newVal))
                {
                    dayOfMonth = newVal;
                    updateDisplay();
                }
            }
        });
        // month
        monthPicker = (PickyNumberPicker) view.findViewById(R.id.month);
        monthPicker.setFormatter(PickyNumberPicker.defaultFormatter);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        // When the locale's short month names are numeric, they are replaced by plain "1".."12".
        // getShortMonths returns 13 entries, but with the range 1..12 only the first 12 are ever
        // indexed.
        if (months[0].startsWith("1"))
        {
            for (int i = 0; i < months.length; i++)
            {
                months[i] = String.valueOf(i + 1);
            }
        }
        monthPicker.setRange(1, 12, months);
        monthPicker.setSpeed(200);
        monthPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener()
        {
            @Override
            public void onValueChanged(PickyNumberPicker picker, int oldVal, int newVal)
            {
                // Picker values are 1-based and Calendar months 0-based, e.g. picker 3 gives month
                // 2 (March).
                int j = newVal - 1;
                if (isDateAllowed(PickyDatePicker.this, year, j, dayOfMonth))
                {
                    month = j;
                    // Keeps the day inside the new month, e.g. day 31 moving to April becomes 30.
                    clampDayToMonth(PickyDatePicker.this);
                    updateDisplay();
                }
            }
        });

        // year
        yearPicker = (PickyNumberPicker) view.findViewById(R.id.year);
        yearPicker.setSpeed(100);
        yearPicker.setOnChangeListener(new PickyNumberPicker.OnChangedListener()
        {
            @Override
            public void onValueChanged(PickyNumberPicker picker, int oldVal, int newVal)
            {
                if (isDateAllowed(PickyDatePicker.this, newVal, month, dayOfMonth))
                {
                    year = newVal;
                    clampDayToMonth(PickyDatePicker.this);
                    updateDisplay();
                }
            }
        });
        // The begin year comes from attribute index 1 (default 1900) and the end year from index 0
        // (default 2100).
        TypedArray a = context.obtainStyledAttributes(attrs, com.aldania.core.R$styleable.attrIdsCapA);
        int beginYear = a.getInt(1, 1900);
        int endYear = a.getInt(0, 2100);
        yearPicker.setRange(beginYear, endYear, null);
        a.recycle();
        // initialize to current date
        Calendar cal = Calendar.getInstance();
        // The year range must already be set here: updateDisplay calls setCurrent, which throws
        // for a year outside the range.
        updateDate(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
            null);
        // Pushes a disabled state from XML down to the child pickers.
        if (!isEnabled())
        {
            setEnabled(false);
        }
    }

    /**
     * Initialize the state. If the provided values designate an inconsistent
     * date the values are normalized before updating the spinners.
     * 
     * @param year The initial year.
     * @param monthOfYear The initial month <strong>starting from zero</strong>.
     * @param dayOfMonth The initial day of the month.
     * @param onDateChangedListener The listener to store, can be null.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth,
        OnDateChangedListener onDateChangedListener)
    {
        // Values are stored unchecked. updateDisplay then normalizes them through lenient Calendar
        // arithmetic and the min/max bounds.
        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        this.listener = onDateChangedListener;
        updateDisplay();
    }

    public final boolean isInRange(Calendar date)
    {
        // Both bounds are inclusive, and an unset bound never excludes a date.
        return ((hasMaxDate && date.after(maxDate)) || (hasMinDate && date.before(minDate))) ? false : true;
    }

    // Restore only this view's own state, not the state of its child pickers
    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
        dispatchThawSelfOnly(container);
    }

    /**
     * Enables each arrow of picker only if the wrapped neighbour value gives a date inside
     * min/max. view is the current value in Calendar terms, so the month is zero-based.
     */
    public final void updatePickerButtons(PickyNumberPicker picker, int calendarType, int view)
    {
        Calendar tempDate = Calendar.getInstance();
        // start from the current values
        tempDate.set(year, month, dayOfMonth, 12, 0, 0);

        int retVal = 0;

        // check the value one above the current one
        if (calendarType == Calendar.MONTH)
        {
            // the month picker counts from 1, the calendar from 0
            retVal = picker.wrapValue(view + 1 + 1) - 1;
        }
        else
        {
            retVal = picker.wrapValue(view + 1); // all other values query
                                                 // starting at one above
        }

        tempDate.set(calendarType, retVal);


        // Allow incrementing only if the next value is in range
        boolean isEnabled = isInRange(tempDate);
        picker.setIncrementButtonEnabledState(isEnabled);

        // now check the value one below the current one
        tempDate.set(calendarType, view); // reset back to current


        if (calendarType == Calendar.MONTH)
        {
            // the month picker counts from 1, the calendar from 0
            retVal = picker.wrapValue(view - 1 + 1) - 1;
        }
        else
        {
            retVal = picker.wrapValue(view - 1); // all others query starting at
                                                 // one below
        }

        tempDate.set(calendarType, retVal);

        // Allow decrementing only if the previous value is in range
        isEnabled = isInRange(tempDate);
        picker.setDecrementButtonEnabledState(isEnabled);
    }

    public void updateAllPickerButtons()
    {
        updatePickerButtons(yearPicker, Calendar.YEAR, year);
        updatePickerButtons(monthPicker, Calendar.MONTH, month);
        updatePickerButtons(dayPicker, Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    public final void updateDisplay()
    {
        // set the range for how many days we have in this month
        Calendar currDate = Calendar.getInstance();
        currDate.set(year, month, dayOfMonth);
        // normalize dates in case above range is past end
        if (hasMaxDate && currDate.after(maxDate))
        {
            // An out-of-range date snaps to the nearest bound.
            currDate = maxDate;
        }
        else if (hasMinDate && currDate.before(minDate))
        {
            currDate = minDate;
        }

        // Reading the fields back normalizes overflow, e.g. 31 April comes out as 1 May.
        dayOfMonth = currDate.get(Calendar.DAY_OF_MONTH);
        month = currDate.get(Calendar.MONTH);
        year = currDate.get(Calendar.YEAR);

        int maxDays = currDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The day range must be set before setCurrent, which throws for a day above maxDays.
        // setRange also resets current to 1.
        dayPicker.setRange(1, maxDays, null);
        dayPicker.setCurrent(dayOfMonth);
        updatePickerButtons(dayPicker, Calendar.DAY_OF_MONTH, dayOfMonth);

        yearPicker.setCurrent(year);
        updatePickerButtons(yearPicker, Calendar.YEAR, year);


        // Shifts to the picker's 1-based month.
        monthPicker.setCurrent(month + 1);
        updatePickerButtons(monthPicker, Calendar.MONTH, month);

    }

    public static boolean isDateAllowed(PickyDatePicker datePicker, int year, int month, int day)
    {
        Calendar calendar = Calendar.getInstance();
        // Noon matches the probes in updatePickerButtons, so validation and arrow state agree.
        calendar.set(year, month, day, 12, 0, 0);
        return datePicker.isInRange(calendar);
    }

    public static void clampDayToMonth(PickyDatePicker datePicker)
    {
        Calendar calendar = Calendar.getInstance();
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
        calendar.set(5, 1);
        calendar.set(1, datePicker.year);
        calendar.set(2, datePicker.month);
        int i = calendar.getActualMaximum(5);
        if (datePicker.dayOfMonth > i)
        {
            datePicker.dayOfMonth = i;
        }
    }

    /**
     * @return The selected year.
     */
    public int getYear()
    {
        return year;
    }

    /**
     * @return The selected month.
     */
    public int getMonth()
    {
        return month;
    }

    /**
     * @return The selected day of month.
     */
    public int getDayOfMonth()
    {
        return dayOfMonth;
    }

    /**
     * {@inheritDoc}
     * 
     * @hide
     */
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Only the fields are restored; updateDisplay then pushes them to the pickers.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // set the state for the year picker
        year = ss.year;
        month = ss.month;
        dayOfMonth = ss.dayOfMonth;
        updateDisplay();
    }

    /**
     * {@inheritDoc}
     * 
     * @hide
     */
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, year, month, dayOfMonth);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Child pickers do not inherit enabled state, so each one is set explicitly.
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
    }
}
