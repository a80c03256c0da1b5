package com.zenlero.extension;

import android.view.View;

import java.util.Calendar;

final class LptCalendar$LptCalendarDay$1 implements View.OnClickListener {
    LptCalendar$LptCalendarDay$1(LptCalendar$LptCalendarDay day, LptCalendar calendar) {
        this.day = day;
        this.calendar = calendar;
    }

    final LptCalendar$LptCalendarDay day;
    final LptCalendar calendar;

    @Override
    public final void onClick(View view) {
        // Clicks on disabled days, such as weekends, holidays or days outside the limits, do
        // nothing.
        if (day.enabled) {
            if (day.calendar.selected != null) {
                if (day.calendar.dayCells.containsKey(day.calendar.getSelectedDateKey())) {
                    day.calendar.dayCells.get(day.calendar.getSelectedDateKey()).setSelectedState(false);
                }
            }

            // If the delivered date is set and is in range, set it to false.
            if (day.calendar.delivered != null) {
                if (day.calendar.dayCells.containsKey(day.calendar.getDeliveredDateKey())) {
                    day.calendar.dayCells.get(day.calendar.getDeliveredDateKey()).setDeliveredState(false);
                }
            }

            // Mark this day as selected.
            day.setSelectedState(true);

            // Start the delivered date from a copy of the selected date.
            day.calendar.delivered = (Calendar) day.calendar.selected.clone();
            // Same rule as setSelected: the offset is added only when useBusinessDayOffset is
            // false.
            if (!day.calendar.useBusinessDayOffset) {
                // If we need to account for business days:
                int realOffset = day.calendar.businessDayOffset(day.calendar.selected);
                day.calendar.delivered.add(Calendar.DAY_OF_MONTH, realOffset);
            }

            if (day.calendar.delivered != null) {
                if (day.calendar.dayCells.containsKey(day.calendar.getDeliveredDateKey())) {
                    // If that day is within the range,
                    // set it to delivered.
                    day.calendar.dayCells.get(day.calendar.getDeliveredDateKey()).setDeliveredState(true);
                }
            }

            // Now update everything in range.
            for (LptCalendar$LptCalendarDay cell : day.calendar.dayCells.values()) {
                // The range test uses the cell passed in, so the clicked day only provides the
                // calendar.
                cell.setInRange(day.isInRange(cell));
            }
        }
    }

}
