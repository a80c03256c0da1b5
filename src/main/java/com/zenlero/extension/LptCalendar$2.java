/*
 * Moves the owning calendar's display one month forward when the next button is clicked, stopping
 * at the maximum month, and redraws the grid.
 */
package com.zenlero.extension;

import android.view.View;

// Listener for next.
final class LptCalendar$2 implements View.OnClickListener {
    LptCalendar$2(LptCalendar calendar) {
        this.calendar = calendar;
    }

    final LptCalendar calendar;
    @Override
    public final void onClick(View view) {
        if (!calendar.isAtMaxMonth()) {
            // December wraps to January of the following year.
            if (calendar.displayMonth == 11) {
                calendar.displayMonth = 0;
                calendar.displayYear++;
            } else {
                calendar.displayMonth++;
            }
            calendar.renderMonth();
        }
    }

}
