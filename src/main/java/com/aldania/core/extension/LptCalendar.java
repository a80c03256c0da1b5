/*
 * A month-view date picker that shows six fixed week rows of Sunday-to-Saturday buttons and tracks
 * a selected date and a later delivered date. initialize stores the rules (lead business days, an
 * optional list of allowed days of the month, an optional minimum date), then either builds the
 * grid at once or waits for holiday calendars for the displayed year and the next. rebuildGrid
 * moves the selection forward to a pickable day and creates one LptCalendarDay per cell, keyed by
 * formatDateKey in dayCells. A click or setSelected computes the delivered date by counting
 * weekdays that are not in holidayKeys, and every cell between the two dates is shaded.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class LptCalendar extends LinearLayout implements ILptServiceListener
{
    /**
     * Held as a clone of the caller's Calendar, then changed in place by rebuildGrid and by
     * setSelected2 when a cell is picked.
     */
    public Calendar selectedDate;
    /**
     * selectedDate moved forward by daysUntilDelivery, or equal to it when noDeliveryShift is set.
     */
    public Calendar deliveredDate;
    /**
     * How many selectable days (weekdays that are not holidays) must pass after the selected date
     * before the delivered date.
     */
    public int leadBusinessDays;
    /**
     * When not null, only these day-of-month numbers can be picked, and the weekend and holiday
     * rules are skipped when the grid is built. initialize also skips loading holidays in that
     * case.
     */
    public int[] allowedDays;
    public DateChangeListener dateChangeListener;

    public final ImageButton previousMonthButton;
    public final ImageButton nextMonthButton;
    public final TextView monthTitle;

    /**
     * Indexed by displayMonth, so the array needs twelve entries in January-first order.
     */
    public final String[] monthNames;
    // 0-11, like java.util.Calendar
    public int displayMonth;
    public int displayYear;

    /**
     * When false, the min fields are ignored by isAtMinMonth and by each cell's selectable check.
     */
    public boolean hasMinDate;
    public int minYear;
    public int minMonth;
    public int minDay;

    /**
     * Set only through setMaxDate. maxMonth is 0-based, like displayMonth.
     */
    public boolean hasMaxDate;
    public int maxYear;
    public int maxMonth;
    public int maxDay;

    /**
     * Raised by one for each non-null service result. The grid is rebuilt once it reaches 2.
     */
    public int pendingRequests = 0;
    /**
     * Guards the increment of pendingRequests.
     */
    public final Object lock = new Object();

    /**
     * Date key to the cell now on screen. It is cleared and refilled with 42 entries, one per
     * consecutive day, by each rebuildGrid.
     */
    public final HashMap<String,LptCalendarDay> dayCells = new HashMap<>();
    /**
     * Keys of every holiday marked so far. Entries are only added here, so holidays from earlier
     * loads stay in effect across month changes.
     */
    public final HashSet<String> holidayKeys = new HashSet<>();

    public AccountDataManager accountDataManager;

    /**
     * When true, the delivered date is the selected date itself, with no lead-day count.
     */
    public boolean noDeliveryShift;

    private String getSelectedDateKey()
    {
        return formatDateKey(selectedDate);
    }

    private String getDeliveredDateKey()
    {
        return formatDateKey(deliveredDate);
    }

    /**
     * Inflates the month layout into this view so the buttons and title can be found as children.
     * The displayed month starts at today until initialize replaces it.
     */
    public LptCalendar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_calendar_month, this, true);

        previousMonthButton = (ImageButton) findViewById(R.id.previous_month);
        nextMonthButton = (ImageButton) findViewById(R.id.next_month);
        monthTitle = (TextView) findViewById(R.id.calendar_title);
        monthNames = getResources().getStringArray(R.array.month_names);

        Calendar now = Calendar.getInstance();
        displayMonth = now.get(Calendar.MONTH);
        displayYear = now.get(Calendar.YEAR);

        hasMinDate = false;
        hasMaxDate = false;

        previousMonthButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignored at the minimum month. rebuildGrid also hides and disables this button
                // there.
                if (isAtMinMonth()) {
                    return;
                }
                // January (0) wraps to December (11) of the previous year. The next button wraps
                // December to January of the following year the same way.
                if (displayMonth == 0) {
                    displayMonth = 11;
                    displayYear--;
                } else {
                    displayMonth--;
                }
                rebuildGrid();
            }
        });

        nextMonthButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isAtMaxMonth()) {
                    return;
                }
                if (displayMonth == 11) {
                    displayMonth = 0;
                    displayYear++;
                } else {
                    displayMonth++;
                }
                rebuildGrid();
            }
        });
    }

    @Override
    public void onServiceResult(int requestId, int resultCode, final Object resultData)
    {
        // The handling runs through post, so cell updates and rebuildGrid happen on this view's UI
        // thread. A null resultData is dropped without being counted.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (resultData != null)
                {
                    // Only request id 40 with result code 42 carries holidays. The result is
                    // either a response wrapper holding the list or the bare list.
                    if (requestId == 40 &&
                            resultCode == 42)
                    {
                        // a year already cached arrives as its list (DataManager.requestCached)
                        markHolidays(resultData instanceof GetHolidayCalendarResponse
                                ? ((GetHolidayCalendarResponse) resultData).HolidayCalendar
                                : (ArrayList<CalendarFields>) resultData);
                    }

                    // Every non-null result is counted, whatever its request id. initialize sets
                    // the counter to 2 before asking for two years, so each arriving result takes
                    // it to 3 or more and rebuilds the grid.
                    int count;
                    synchronized (lock)
                    {
                        count = ++pendingRequests;
                    }
                    if (count >= 2)
                    {
                        rebuildGrid();
                    }
                }
            }
        });
    }

    /**
     * Converts each holiday Date to a key in the device time zone. A cell already on screen is
     * disabled at once, and the key is kept so later grids, isSelectableDay and daysUntilDelivery
     * skip that day. A null list does nothing, and duplicate dates are harmless because
     * holidayKeys is a set. The current selection is not moved here; that happens in the next
     * rebuildGrid.
     */
    public final void markHolidays(ArrayList<CalendarFields> holidayCalendar)
    {
        if (holidayCalendar != null)
        {
            for (CalendarFields holiday : holidayCalendar)
            {
                Date date = holiday.Date;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                String dateKey = formatDateKey(cal);
                if (dayCells.containsKey(dateKey))
                {
                    LptCalendarDay cell = dayCells.get(dateKey);
                    cell.selectable = false;
                    cell.updateTextColor();
                }

                holidayKeys.add(dateKey);
            }
        }
    }

    /**
     * The key uses the 0-based month and no padding. For example, 5 March 2024 gives "2024-2-5".
     * The dashes keep keys distinct per day, and Locale.US keeps the digits ASCII, so keys match
     * wherever they are built.
     */
    public final String formatDateKey(Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.US, "%d-%d-%d", year, month, dayOfMonth);
    }

    public final void rebuildGrid()
    {

        // Cleared first, so the setSelected call below finds no cells and only recomputes the
        // dates. The new cells then read selectedDate and deliveredDate in their constructors.
        dayCells.clear();

        // Starts at the 1st of the displayed month and steps back to the Sunday on or before it.
        // For example, a month whose 1st is a Wednesday starts the grid 3 days earlier.
        Calendar cal = Calendar.getInstance();
        cal.set(displayYear, displayMonth, 1);
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
        {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }

        monthTitle.setText(getResources().getString(R.string.month_space_year, monthNames[displayMonth],
                displayYear));

        // Pushes the selection forward in place, one day at a time, until it is an allowed day of
        // the month or, with no list, a non-holiday weekday. For example, a Saturday the 6th with
        // no list becomes Monday the 8th unless that is a holiday.
        if (allowedDays != null)
        {
            while (!isAllowedDay(selectedDate))
            {
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            while (!isSelectableDay(selectedDate))
            {
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Recomputes deliveredDate for the possibly moved selection. setSelected clones its
        // argument, so passing selectedDate itself is fine.
        setSelected(selectedDate);

        // Six rows of seven cells cover 42 consecutive days, which always holds a whole month: at
        // most 6 leading days plus 31. Each LptCalendarDay reads cal's fields in its constructor,
        // so one mutable cal can be advanced and reused.
        LinearLayout calWeek = (LinearLayout) findViewById(R.id.calendar_week1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        calWeek = (LinearLayout) findViewById(R.id.calendar_week2);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        calWeek = (LinearLayout) findViewById(R.id.calendar_week3);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        calWeek = (LinearLayout) findViewById(R.id.calendar_week4);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        calWeek = (LinearLayout) findViewById(R.id.calendar_week5);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        calWeek = (LinearLayout) findViewById(R.id.calendar_week6);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.sunday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.monday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.tuesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.wednesday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.thursday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.friday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        dayCells.put(formatDateKey(cal), new LptCalendarDay(calWeek, R.id.saturday, cal));
        cal.add(Calendar.DAY_OF_MONTH, 1);

        // INVISIBLE rather than GONE keeps the button's layout space. Disabling it as well blocks
        // clicks on the hidden button.
        if (isAtMinMonth())
        {
            previousMonthButton.setVisibility(INVISIBLE);
            previousMonthButton.setEnabled(false);
        } else {
            previousMonthButton.setVisibility(VISIBLE);
            previousMonthButton.setEnabled(true);
        }
        if (isAtMaxMonth())
        {
            nextMonthButton.setVisibility(INVISIBLE);
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setVisibility(VISIBLE);
            nextMonthButton.setEnabled(true);
        }
    }

    /**
     * Walks forward from the day after start and counts calendar days until leadBusinessDays
     * selectable days have passed. For example, from a Friday with 2 lead days and no holidays:
     * Sat, Sun, Mon (1), Tue (2) gives 4. Zero lead days gives 0. start is cloned and left
     * unchanged. allowedDays and the min and max dates play no part.
     */
    public final int daysUntilDelivery(Calendar start)
    {
        Calendar next = (Calendar) start.clone();
        int leadBusinessDaysCount = 0;
        int days = 0;
        while (leadBusinessDaysCount < leadBusinessDays)
        {
            next.add(Calendar.DAY_OF_MONTH, 1);

            if (isSelectableDay(next))
            {
                leadBusinessDaysCount++;
            }

            days++;
        }
        return days;
    }

    public Calendar getDeliveredDate()
    {
        return deliveredDate;
    }

    public Calendar getSelectedDate()
    {
        return selectedDate;
    }

    public void initialize(AccountDataManager accountDataManager, Calendar selectedDate, int leadBusinessDays,
                           int[] allowedDays, long minDate, boolean noDeliveryShift)
    {
        // Steps run in this order: store the rules, show the selected month, apply the min date,
        // compute the dates, then load holidays or build the grid. The early setSelected has no
        // cells and no holidays yet, so rebuildGrid later recomputes the delivered date.
        this.leadBusinessDays = leadBusinessDays;
        this.allowedDays = allowedDays;

        displayYear = selectedDate.get(Calendar.YEAR);
        displayMonth = selectedDate.get(Calendar.MONTH);
        this.noDeliveryShift = noDeliveryShift;

        // -1 means no minimum. Any other value is read as epoch milliseconds in UTC.
        if (minDate != -1)
        {
            setMinDate(minDate);
        }

        setSelected(selectedDate);

        // Holidays are loaded only when no allowed-day list is given. Both the displayed year and
        // the next are loaded, so holidays early in the next year are known when delivery days are
        // counted past December.
        if (allowedDays == null)
        {
            this.accountDataManager = accountDataManager;
            this.accountDataManager.addListener(this);
            pendingRequests = 0;

            // If either year's cache needs fetching, both years are requested and the grid waits
            // for onServiceResult. Otherwise the cached lists are marked and the grid is built at
            // once.
            if (GetHolidayCalendar.getCacheForYear(displayYear).shouldFetch() ||
                    GetHolidayCalendar.getCacheForYear(displayYear+1).shouldFetch())
            {
                pendingRequests = 2;
                this.accountDataManager.loadHolidayCalendar(this, displayYear);
                this.accountDataManager.loadHolidayCalendar(this, displayYear + 1);
                monthTitle.setText(getResources().getString(R.string.dialog_loading_msg));
            } else {
                markHolidays((ArrayList<CalendarFields>) GetHolidayCalendar.getCacheForYear(displayYear).get());
                markHolidays((ArrayList<CalendarFields>) GetHolidayCalendar.getCacheForYear(displayYear+1).get());

                monthTitle.setText(getResources().getString(R.string.month_space_year, monthNames[displayMonth],
                        displayYear));
                rebuildGrid();
            }
        }
        else
        {
            monthTitle.setText(getResources().getString(R.string.month_space_year, monthNames[displayMonth],
                    displayYear));
            rebuildGrid();
        }

    }

    /**
     * True when there is no list. Otherwise only the day of the month is checked, in any month.
     * For example, with {1, 15}, 15 March passes and 16 March does not.
     */
    public final boolean isAllowedDay(Calendar day)
    {
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        if (allowedDays != null)
        {
            for (int allowedDay : allowedDays)
            {
                if (dayOfMonth == allowedDay)
                {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rejects holidays first, then Saturdays and Sundays. The min date, max date and allowedDays
     * are not checked here.
     */
    public final boolean isSelectableDay(Calendar day)
    {
        String key = formatDateKey(day);
        if (holidayKeys.contains(key))
        {
            return false;
        }

        int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
        return !(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
    }

    /**
     * Compares only month and year, so the grid hides the next button for the whole max month. The
     * day limit is applied per cell.
     */
    public final boolean isAtMaxMonth()
    {
        return hasMaxDate && displayMonth == maxMonth && displayYear == maxYear;
    }

    public final boolean isAtMinMonth()
    {
        return hasMinDate && displayMonth == minMonth && displayYear == minYear;
    }

    /**
     * month is 0-based, matching Calendar.MONTH. This takes effect at the next rebuildGrid; it
     * does not redraw.
     */
    public void setMaxDate(int year, int month, int day)
    {
        hasMaxDate = true;
        maxMonth = month;
        maxYear = year;
        maxDay = day;
    }

    /**
     * Reads the fields in UTC, so a midnight-UTC value gives that UTC date in any device zone.
     * setMinDateWithoutUTC reads in the device zone instead; in UTC-5, 5 March 00:00 UTC gives 4
     * March there.
     */
    public void setMinDate(long minDate)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(minDate);

        hasMinDate = true;
        minYear = cal.get(Calendar.YEAR);
        minMonth = cal.get(Calendar.MONTH);
        minDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    public void setMinDateWithoutUTC(long minDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(minDate);

        hasMinDate = true;
        minYear = cal.get(Calendar.YEAR);
        minMonth = cal.get(Calendar.MONTH);
        minDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDateChangeListener(DateChangeListener listener)
    {
        this.dateChangeListener = listener;
    }

    /**
     * A null date is ignored. Old highlights are cleared, the date is cloned so the caller's
     * Calendar is not kept, the delivered date is recomputed, the matching cells are marked, and
     * every cell's range shading is refreshed. The listener is not notified on this path.
     */
    public void setSelected(Calendar date)
    {
        if (date == null)
        {
            return;
        }

        if (selectedDate != null && dayCells.containsKey(getSelectedDateKey()))
        {
            dayCells.get(getSelectedDateKey()).setSelected2(false);
        }

        if (deliveredDate != null && dayCells.containsKey(getDeliveredDateKey()))
        {
            dayCells.get(getDeliveredDateKey()).setDelivered(false);
        }

        selectedDate = (Calendar) date.clone();
        deliveredDate = (Calendar) selectedDate.clone();

        if(!noDeliveryShift)
        {
            int daysUntilDelivery = daysUntilDelivery(selectedDate);
            deliveredDate.add(Calendar.DAY_OF_MONTH, daysUntilDelivery);
        }

        if (dayCells.containsKey(getDeliveredDateKey()))
        {
            dayCells.get(getDeliveredDateKey()).setDelivered(true);
        }

        if (dayCells.containsKey(getSelectedDateKey()))
        {
            dayCells.get(getSelectedDateKey()).setSelected2(true);
        }

        for (LptCalendarDay day : dayCells.values())
        {
            day.inRange = day.isDayInRange(day);
            day.updateBackground();
            day.updateTextColor();
        }
    }

    /**
     * Called only after a cell click, once selection, delivery and shading are updated. It
     * receives the calendar's own selectedDate instance.
     */
    public interface DateChangeListener
    {
        public void onDateChanged(LptCalendar view, Calendar calendar);
    }

    /**
     * One grid cell wrapping a day Button. As an inner class it reads and writes the picker's
     * dates, rules and cell map directly.
     */
    public class LptCalendarDay
    {
        public final int year;
        public final int month;
        public final int dayOfMonth;
        public final Button button;
        public boolean selectable;
        public boolean selected;
        public boolean delivered;
        public boolean inRange;

        /**
         * Selectability before the max-date cut. The delivered highlight uses it, so a day past
         * the max date can still show as delivered though it can't be picked.
         */
        public final boolean baseSelectable;

        public LptCalendarDay(View parent, int buttonId, Calendar calendarDay)
        {
            year = calendarDay.get(Calendar.YEAR);
            month = calendarDay.get(Calendar.MONTH);
            dayOfMonth = calendarDay.get(Calendar.DAY_OF_MONTH);

            this.button = (Button) parent.findViewById(buttonId);
            this.selectable = true;
            if (hasMinDate)
            {
                // Compares year, then month, then day. The minimum day itself is selectable.
                selectable = year > minYear || (year == minYear &&
                        (month > minMonth || (month == minMonth && dayOfMonth >= minDay)));
            }

            if (allowedDays == null)
            {
                int dayOfWeek = calendarDay.get(Calendar.DAY_OF_WEEK);
                selectable &= !(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
                selectable &= !holidayKeys.contains(formatDateKey(calendarDay));
            }
            else
            {
                selectable &= isAllowedDay(calendarDay);
            }

            baseSelectable = selectable;

            if (hasMaxDate)
            {
                selectable = (selectable && (year < maxYear || (year == maxYear &&
                        (month < maxMonth || (month == maxMonth && dayOfMonth <= maxDay)))));
            }

            // Set only on a selectable cell whose date equals selectedDate.
            selected = selectable && selectedDate != null && year == selectedDate.get(Calendar.YEAR) &&
                    month == selectedDate.get(Calendar.MONTH) && dayOfMonth == selectedDate.get(Calendar.DAY_OF_MONTH);

            // Left false when the same cell is selected, which happens with noDeliveryShift or
            // zero lead days, so selection wins.
            delivered = !selected && baseSelectable && deliveredDate != null && year == deliveredDate.get(Calendar.YEAR) &&
                    month == deliveredDate.get(Calendar.MONTH) && dayOfMonth == deliveredDate.get(Calendar.DAY_OF_MONTH);

            // Both ends are inclusive, so the selected and delivered cells count as in range.
            inRange = calendarDay.compareTo(selectedDate) >= 0 && calendarDay.compareTo(deliveredDate) <= 0;

            updateBackground();
            button.setText(String.valueOf(dayOfMonth));
            updateTextColor();

            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Unselectable cells ignore clicks. updateTextColor also disables their
                    // button.
                    if (selectable)
                    {
                        if (selectedDate != null && dayCells.containsKey(getSelectedDateKey()))
                        {
                            dayCells.get(getSelectedDateKey()).setSelected2(false);
                        }

                        if (deliveredDate != null && dayCells.containsKey(getDeliveredDateKey()))
                        {
                            dayCells.get(getDeliveredDateKey()).setDelivered(false);
                        }

                        // Writes this cell's date into selectedDate in place before deliveredDate
                        // is cloned from it, so delivery is counted from the clicked day.
                        setSelected2(true);

                        deliveredDate = (Calendar) selectedDate.clone();

                        if(!noDeliveryShift)
                        {
                            int daysUntilDelivery = daysUntilDelivery(selectedDate);
                            deliveredDate.add(Calendar.DAY_OF_MONTH, daysUntilDelivery);
                        }

                        if (deliveredDate != null && dayCells.containsKey(getDeliveredDateKey()))
                        {
                            dayCells.get(getDeliveredDateKey()).setDelivered(true);
                        }

                        // Every cell's shading is refreshed because the range may have moved
                        // anywhere in the grid.
                        for (LptCalendarDay day : dayCells.values())
                        {
                            day.inRange = isDayInRange(day);
                            day.updateBackground();
                            day.updateTextColor();
                        }

                        // Post change
                        if (dateChangeListener != null)
                        {
                            dateChangeListener.onDateChanged(LptCalendar.this, selectedDate);
                        }
                    }
                }
            });
        }

        /**
         * Rebuilds the given cell's date and tests it against the current selected and delivered
         * dates, both ends inclusive.
         */
        public boolean isDayInRange(LptCalendarDay day)
        {
            int dayYear = day.year;
            int dayMonth = day.month;
            int dayOfMonth = day.dayOfMonth;

            Calendar checkDate = Calendar.getInstance();
            checkDate.set(dayYear, dayMonth, dayOfMonth);

            return checkDate.compareTo(selectedDate) >= 0 && checkDate.compareTo(deliveredDate) <= 0;
        }

        public final void updateBackground()
        {
            // Drawable level picks the look. The first match wins, so selected (2) beats delivered
            // (3), which beats in-range (0); 1 is used for all other cells.
            if (selectable && selected)
            {
                button.getBackground().setLevel(2);
            }
            else if (baseSelectable && delivered)
            {
                button.getBackground().setLevel(3);
            }
            else if(inRange)
            {
                button.getBackground().setLevel(0);
            }
            else
            {
                button.getBackground().setLevel(1);
            }
        }

        /**
         * Setting true writes this cell's date into deliveredDate in place, so deliveredDate must
         * already exist.
         */
        public void setDelivered(boolean del)
        {
            delivered = del;
            if (del)
            {
                deliveredDate.set(year, month, dayOfMonth);
            }
            updateBackground();
            updateTextColor();
        }

        /**
         * Setting true moves selectedDate itself to this cell's date. Clearing it leaves
         * selectedDate unchanged.
         */
        public void setSelected2(boolean select)
        {
            selected = select;
            if (select)
            {
                selectedDate.set(year, month, dayOfMonth);
            }
            updateBackground();
            updateTextColor();
        }

        public final void updateTextColor()
        {
            // Enabled follows selectable, which is what stops unselectable buttons from being
            // clicked. Text color depends on selected or delivered first, then on selectable.
            button.setEnabled(selectable);
            if (selected || delivered)
            {
                button.setTextColor(getResources().getColor(R.color.zenlero_white));
            } else {
                if (selectable)
                {
                    button.setTextColor(getResources().getColor(R.color.zenlero_dark_grey));
                } else {
                    button.setTextColor(getResources().getColor(R.color.zenlero_grey4));
                }
            }
        }
    }
}
