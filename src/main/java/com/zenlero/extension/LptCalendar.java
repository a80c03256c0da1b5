/*
 * A month-view date picker. renderMonth lays out six weeks, starting on the Sunday on or before
 * the first of displayMonth, and each day cell decides whether it can be chosen from the min and
 * max dates, allowedDays, weekends and holiday keys. A chosen day becomes selected, and delivered
 * is derived from it by counting businessDayCount selectable days ahead; every day between the two
 * is drawn as in range. The previous and next buttons move displayMonth and re-render, and service
 * results posted back to the UI thread add holidays and trigger redraws.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.res.ArrayRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.gdc.CalendarFields;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

public class LptCalendar extends LinearLayout implements ILptServiceListener {
    private ImageButton previousButton;
    private ImageButton nextButton;
    public TextView titleView;
    public final String[] monthNames;
    public int displayMonth;
    public int displayYear;
    /**
     * Read only in the constructor to pick the initial displayMonth and displayYear.
     */
    private final Calendar today;
    // The currently prefered date.
    Calendar delivered;
    /**
     * Must be set, for example through setSelected, before renderMonth runs, because renderMonth
     * advances it without a null check.
     */
    Calendar selected;

    // Whether a minimum selectable date is set.
    boolean minDateEnabled;
    /**
     * Year, zero-based month and day taken in UTC by setMinDate; day cells and isAtMinMonth use
     * them only while minDateEnabled is true.
     */
    int minYear;
    int minMonth;
    int minDay;
    public AccountDataManager accountDataManager;

    /**
     * Read by day cells and isAtMaxMonth only while this is true; maxMonth is zero-based, as in
     * Calendar.
     */
    public boolean maxDateEnabled;
    public int maxYear;
    public int maxMonth;
    public int maxDay;
    // Number of business days between the selected and delivered dates.
    public int businessDayCount;
    /**
     * Counts non-null service results; LptCalendar$3 redraws once it reaches 2.
     */
    public int pendingLoads = 0;
    Object loadLock = new Object();
    /**
     * Day-of-month numbers; when non-null, only those days are enabled, and weekends and holidays
     * are no longer excluded.
     */
    public int[] allowedDays;

    /**
     * Holds the 42 cells of the rendered grid, keyed by formatDateKey and including leading and
     * trailing days of neighbouring months.
     */
    HashMap<String, LptCalendar$LptCalendarDay> dayCells = new HashMap<String, LptCalendar$LptCalendarDay>();

    /**
     * When false, delivered is pushed forward by businessDayOffset; when true, delivered equals
     * selected.
     */
    public boolean useBusinessDayOffset;


    // Returns a date key to use in dayCells for a given calendar object to
    // search on.
    static String formatDateKey(Calendar day) {
        int year = day.get(Calendar.YEAR);
        int month = day.get(Calendar.MONTH);
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        // The month is zero-based, so the fifth of March of year Y gives "Y-2-5"; keys have no
        // padding and serve only for lookups in dayCells and holidayKeys.
        return String.format("%d-%d-%d", year, month, dayOfMonth);
    }

    final String getSelectedDateKey() {
        return formatDateKey(selected);
    }


    final String getDeliveredDateKey() {
        return formatDateKey(delivered);
    }

    // Gets the date that the user selected.
    public Calendar getSelectedDate() {
        return selected;
    }

    public Calendar getDeliveredDate() {
        return delivered;
    }


    /**
     * Sets the starting calendar date, provided by the parent activity.
     * 
     * @param endDate
     *            - The starting date to make "selected".
     */
    public void setSelected(Calendar endDate) {
        // A null argument leaves the current selection and every cell unchanged.
        if (endDate == null) {
            return;
        }

        // The old highlights are cleared first, while the keys still name the old dates, because
        // selected and delivered are replaced below.
        if (selected != null) {
            if (dayCells.containsKey(getSelectedDateKey())) {
                dayCells.get(getSelectedDateKey()).setSelectedState(false);
            }
        }

        // If the delivered date is set and is in range, set it to false.
        if (delivered != null) {
            if (dayCells.containsKey(getDeliveredDateKey())) {
                dayCells.get(getDeliveredDateKey()).setDeliveredState(false);
            }
        }

        // Copy calendar selected so we don't change the provided object.
        selected = (Calendar) endDate.clone();
        delivered = (Calendar) selected.clone();

        if (!useBusinessDayOffset) {
            // If we need to account for business days:
            int realOffset = businessDayOffset(selected);
            delivered.add(Calendar.DAY_OF_MONTH, realOffset);
        }

        // Delivered is marked before selected, so when both fall on one day that cell ends up with
        // both flags, and updateBackground draws it as selected.
        if (dayCells.containsKey(getDeliveredDateKey())) {
            // If that day is within the range, set it to delivered.
            dayCells.get(getDeliveredDateKey()).setDeliveredState(true);
        }

        // If the selected date is in range:
        if (dayCells.containsKey(getSelectedDateKey())) {
            dayCells.get(getSelectedDateKey()).setSelectedState(true);
        }

        // Now mark everything within range.
        for (LptCalendar$LptCalendarDay day : dayCells.values()) {
            day.setInRange(day.isInRange(day));
        }
    }

    // Returns the number of calendar days from the start date needed to
    // cover the configured number of business days, skipping weekends and
    // holidays.
    final int businessDayOffset(Calendar start) {
        // Works on a copy so the caller's start date does not move.
        Calendar end = (Calendar) start.clone();
        int businessDaysLeft = businessDayCount;
        int realOffset = 0;
        // Example: businessDayCount 2 from a Friday with no holidays steps Saturday, Sunday,
        // Monday and Tuesday, counts only Monday and Tuesday, and returns 4; a count of zero or
        // less returns 0.
        while (businessDaysLeft > 0) {
            end.add(Calendar.DAY_OF_MONTH, 1);
            if (isSelectable(end)) {
                businessDaysLeft--;
            }
            realOffset++;
        }
        return realOffset;
    }

    static boolean isWeekend(Calendar day) {
        int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * Matches on the day of month only, so 15 in allowedDays allows the fifteenth of every month;
     * a null array allows every day.
     */
    final boolean isAllowedDay(Calendar day) {
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        if (allowedDays != null) {
            for (int i : allowedDays) {
                if (dayOfMonth == i) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keeps every holiday ever passed to markHolidays, so cells built by later renders and
     * businessDayOffset still see them.
     */
    private HashSet<String> holidayKeys = new HashSet<String>();

    final boolean isHoliday(Calendar day) {
        return holidayKeys.contains(formatDateKey(day));
    }

    private boolean isSelectable(Calendar day) {
        return !isHoliday(day) && !isWeekend(day);
    }


    /**
     * Sets the earlist date that the user can select.
     */
    public void setMinDate(long minDate) {
        // The UTC zone turns the milliseconds into the year, month and day seen in UTC, which near
        // midnight can differ from the local dates the cells use.
        Calendar tempMinDate = Calendar.getInstance(TimeZone
            .getTimeZone("UTC"));
        tempMinDate.setTimeInMillis(minDate);
        minDateEnabled = true;
        minYear = tempMinDate.get(Calendar.YEAR);
        minMonth = tempMinDate.get(Calendar.MONTH);
        minDay = tempMinDate.get(Calendar.DAY_OF_MONTH);
    }

    final boolean isAtMinMonth() {
        return minDateEnabled && displayMonth == minMonth
            && displayYear == minYear;
    }
    final boolean isAtMaxMonth() {
        return maxDateEnabled && displayMonth == maxMonth
            && displayYear == maxYear;
    }
    public synchronized final void refreshFromManager() {
        if (accountDataManager != null) {
            accountDataManager.removeListener(this);
        }
    }


    public LptCalendar(Context context) {
        this(context, null);
    }


    /**
     * Inflates the month layout into this view itself, so the findViewById calls that follow find
     * its buttons and title; no days appear until renderMonth runs.
     */
    public LptCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.item_calendar_month, this, true);
        previousButton = (ImageButton) findViewById(IdRes.previous_month);
        nextButton = (ImageButton) findViewById(IdRes.next_month);
        titleView = (TextView) findViewById(IdRes.calendar_title);
        monthNames = getResources().getStringArray(ArrayRes.month_names);
        // Start on the current month.
        today = Calendar.getInstance();
        displayMonth = today.get(Calendar.MONTH);
        displayYear = today.get(Calendar.YEAR);
        minDateEnabled = false;
        maxDateEnabled = false;
        previousButton.setOnClickListener(new LptCalendar$1(this));
        nextButton.setOnClickListener(new LptCalendar$2(this));
    }

    public final void renderMonth() {
        // With the cells dropped, setSelected below finds nothing to update and only recomputes
        // selected and delivered, which the new cells read when they are constructed.
        dayCells.clear();

        Calendar tempCal = Calendar.getInstance();
        tempCal.set(displayYear, displayMonth, 1);

        int currentDayOfWeek = tempCal.get(Calendar.DAY_OF_WEEK);
        // Steps back to the Sunday on or before the first; if the first is a Wednesday, it goes
        // back 3 days.
        while (currentDayOfWeek != Calendar.SUNDAY) {
            tempCal.add(Calendar.DAY_OF_MONTH, -1);
            currentDayOfWeek = tempCal.get(Calendar.DAY_OF_WEEK);
        }
        titleView.setText(String.format("%s %d", monthNames[displayMonth],
            displayYear));

        // Moves selected forward to the first day that passes the same allowedDays, weekend or
        // holiday rule the cells use; the min and max dates are not checked here.
        if (allowedDays != null) {
            while (!isAllowedDay(selected)) {
                selected.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            while (!isSelectable(selected)) {
                selected.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        setSelected(selected);

        // Each week advances tempCal by seven days, so the six rows cover 42 consecutive days.
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week1, tempCal);
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week2, tempCal);
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week3, tempCal);
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week4, tempCal);
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week5, tempCal);
        new LptCalendar$LptCalendarWeek(this, IdRes.calendar_week6, tempCal);

        // The arrows are hidden and disabled at the bounds, matching the checks in the click
        // listeners.
        if (isAtMinMonth()) {
            previousButton.setVisibility(View.INVISIBLE);
            previousButton.setEnabled(false);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
        }
        if (isAtMaxMonth()) {
            nextButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }
    public final void markHolidays(ArrayList<CalendarFields> list) {
        if (list == null) {
            return;
        }
        for (CalendarFields field : list) {
            Date holidayDate = field.Date;
            Calendar holidayCal = Calendar.getInstance();
            holidayCal.setTime(holidayDate);
            String holidayKey = formatDateKey(holidayCal);
            // A cell already on screen is disabled at once, but only its text color and enabled
            // state are refreshed, not its background level.
            if (dayCells.containsKey(holidayKey)) {
                LptCalendar$LptCalendarDay holidayDay = dayCells.get(holidayKey);
                holidayDay.enabled = false;
                holidayDay.updateTextColor();
            }
            holidayKeys.add(holidayKey);
        }
    }


    @Override
    public final void onServiceResult(final int serviceId, final int resultCode,
        final Object resultObj) {
        // View.post hands the result to LptCalendar$3 on the view's UI thread.
        post(new LptCalendar$3(this, resultObj, serviceId, resultCode));
    }
}
