/*
 * Moves the owning calendar's display one month back when the previous button is clicked, unless
 * it already shows the minimum month, then redraws the grid.
 */
package com.zenlero.extension;

import android.view.View;

final class LptCalendar$1 implements View.OnClickListener {
    LptCalendar$1(LptCalendar calendar) {
        this.calendar = calendar;
    }

    final LptCalendar calendar;

    @Override
    public final void onClick(View view) {
        if (!calendar.isAtMinMonth()) {
            // January wraps to December of the prior year.
            if (calendar.displayMonth == 0) {
                calendar.displayMonth = 11;
                calendar.displayYear--;
            } else {
                calendar.displayMonth--;
            }
            calendar.renderMonth();
        }
    }

}
