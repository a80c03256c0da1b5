/*
 * Builds one seven-day row of the calendar grid, Sunday to Saturday, creating a day cell for each
 * date and registering it in the calendar's dayCells map under its date key. The passed startDate
 * is advanced in place by seven days, so successive constructions with the same Calendar fill
 * consecutive weeks.
 */
package com.zenlero.extension;

import android.widget.LinearLayout;

import com.app.res.IdRes;

import java.util.Calendar;

/**
 * Class for each week in a month.
 */
final class LptCalendar$LptCalendarWeek {
    public LptCalendar$LptCalendarWeek(LptCalendar calendar, int rowId,
        Calendar startDate) {
        this.calendar = calendar;

        // Each week finds its own row layout, and the day buttons are looked up inside that row,
        // so the same day ids resolve to different buttons in each week.
        row = (LinearLayout) calendar.findViewById(rowId);

        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.sunday, startDate));
        // The advance follows each put so the key and the cell use the same date; the cell copies
        // its year, month and day when built, so later moves of startDate leave it unchanged.
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.monday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.tuesday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.wednesday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.thursday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.friday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        calendar.dayCells.put(LptCalendar.formatDateKey(startDate), new LptCalendar$LptCalendarDay(calendar, row,
            IdRes.saturday, startDate));
        startDate.add(Calendar.DAY_OF_MONTH, 1);
    }

    final LptCalendar calendar;
    private LinearLayout row;
}
