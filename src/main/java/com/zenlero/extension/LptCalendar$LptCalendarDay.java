package com.zenlero.extension;

import android.view.View;
import android.widget.Button;

import com.app.res.ColorRes;

import java.util.Calendar;

/**
 * Class to represent each day cell, manage selection, and its display.
 */
final class LptCalendar$LptCalendarDay {
    public LptCalendar$LptCalendarDay(LptCalendar calendar, View parentView,
        int cellId, Calendar day) {
        this.calendar = calendar;
        year = day.get(Calendar.YEAR);
        month = day.get(Calendar.MONTH);
        dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        // Get the button within this row.
        button = (Button) parentView.findViewById(cellId);
        // Start enabled; the checks below narrow it.
        enabled = true;
        // Check the minDate. If the current day is before the
        // minDate, don't enable it.
        if (calendar.minDateEnabled) {
            // Day is before the minimum when the year, month and day-of-month comparison fails.
            enabled =
                (year > calendar.minYear)
                || (year == calendar.minYear && month > calendar.minMonth)
                || (year == calendar.minYear && month == calendar.minMonth && dayOfMonth >= calendar.minDay);
        }

        // Without allowedDays, weekends and holidays are excluded; with it, only the listed days
        // of the month count.
        if (calendar.allowedDays == null) {
            enabled = enabled & !LptCalendar.isWeekend(day);
            enabled = enabled & !calendar.isHoliday(day);
        } else {
            enabled = enabled & calendar.isAllowedDay(day);
        }
        // Saved before the max-date check, so a delivered day past the maximum still shows as
        // delivered.
        baseEnabled = enabled;
        if (calendar.maxDateEnabled) {
            enabled =
                enabled
                && (year < calendar.maxYear
                || ((year == calendar.maxYear) && (month < calendar.maxMonth)) || ((year == calendar.maxYear)
                && (month == calendar.maxMonth) && (dayOfMonth <= calendar.maxDay)));
        }

        // If this is the calendar selected date, set to the selected
        // state.
        selectedState =
            enabled
                && (calendar.selected != null)
                && year == calendar.selected.get(Calendar.YEAR)
                && month == calendar.selected.get(Calendar.MONTH)
                && (dayOfMonth == calendar.selected.get(Calendar.DAY_OF_MONTH));
        // A day that is already shown as selected is never also shown as delivered.
        deliveredState =
            (selectedState != true)
                && baseEnabled
                && (calendar.delivered != null)
                && year == calendar.delivered.get(Calendar.YEAR)
                && month == calendar.delivered.get(Calendar.MONTH)
                && (dayOfMonth == calendar.delivered
                .get(Calendar.DAY_OF_MONTH));
        // In range if between the selected and delivered dates.
        if ((day.compareTo(calendar.selected) < 0)
            || (day.compareTo(calendar.delivered) > 0)) {
            inRange = false;
        } else {
            inRange = true;
        }
        updateBackground();
        button.setText(String.valueOf(dayOfMonth));
        updateTextColor();
        button.setOnClickListener(new LptCalendar$LptCalendarDay$1(this, calendar));
    }


    final LptCalendar calendar;
    private Button button;
    private int year;
    private int month;
    private int dayOfMonth;
    boolean enabled; // This is the true enabled believe it or not.

    // Whether this day is the currently selected day.
    private boolean selectedState;
    // Whether this day is the currently delivered day.
    private boolean deliveredState;
    // Whether this day is in range.
    private boolean inRange;
    private boolean baseEnabled;
    public final boolean isInRange(LptCalendar$LptCalendarDay day) {
        // Takes the current time of day, so the result depends on the time set in selected and
        // delivered.
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.set(day.year, day.month, day.dayOfMonth);
        return calendarDate.compareTo(calendar.selected) >= 0
            && (calendarDate.compareTo(calendar.delivered) <= 0);
    }

    public final void setSelectedState(boolean selected) {
        selectedState = selected;
        if (selectedState) {
            // Set the global selected date.
            calendar.selected.set(year, month, dayOfMonth);
        }
        updateBackground();
        updateTextColor();
    }

    public final void setDeliveredState(boolean delivered) {
        deliveredState = delivered;
        if (deliveredState) {
            // Set the global delivered date.
            calendar.delivered.set(year, month, dayOfMonth);
        }
        updateBackground();
        updateTextColor();
    }

    public final void setInRange(boolean range) {
        inRange = range;
        updateBackground();
        updateTextColor();
    }

    // Updates the cell background based upon its selection and range state.
	private void updateBackground() {
		// Drawable levels: 2 selected, 3 delivered, 0 in range, 1 otherwise.
		if (enabled && selectedState) {
			// if this day is enabled and selected:
			button.getBackground().setLevel(2);
		} else if (baseEnabled && deliveredState) {
			// if this day is selectable and the day of delivery:
			button.getBackground().setLevel(3);
		} else if (inRange) {
			// if this date lies between the selected and delivered dates:
			button.getBackground().setLevel(0);
		} else {
			// Otherwise use the base level.
			button.getBackground().setLevel(1);
		}
	}

    // Updates the cell text color.
    final void updateTextColor() {
        button.setEnabled(enabled);
        // Selected and delivered days use white text even when disabled.
        if (selectedState || deliveredState) {
            button.setTextColor(calendar.getResources().getColor(
                ColorRes.zenlero_white));
        } else if (enabled) {
            button.setTextColor(calendar.getResources().getColor(
                ColorRes.zenlero_dark_grey));
        } else {
            button.setTextColor(calendar.getResources().getColor(
                ColorRes.zenlero_grey4));
        }
    }
}
