/*
 * Runs on the calendar view's thread after a service result arrives. It records holiday dates from
 * a holiday response and redraws the month once enough results have come in.
 */
package com.zenlero.extension;

import com.zenlero.data.gdc.GetHolidayCalendarResponse;

final class LptCalendar$3 implements Runnable {
    LptCalendar$3(LptCalendar calendar, Object resultObj,
                         int serviceId, int resultCode) {
        this.calendar = calendar;
        this.resultObj = resultObj;
        this.serviceId = serviceId;
        this.resultCode = resultCode;
    }

    final LptCalendar calendar;
    final Object resultObj;
    final int serviceId;
    final int resultCode;

    @Override
    public final void run() {
        // A null result is ignored entirely and does not count toward pendingLoads.
        if (resultObj != null) {
            if (serviceId == 40
                && resultCode == 42) {
                GetHolidayCalendarResponse response = (GetHolidayCalendarResponse) resultObj;
                // Set the calendar.holidayKeys to contain those.
                calendar.markHolidays(response.HolidayCalendar);
            }
            
            synchronized (calendar.loadLock) {
                calendar.pendingLoads++;
            }
            // Every non-null result adds one, holiday or not, so the month is redrawn from the
            // second result onward, once for each result that follows.
            if (calendar.pendingLoads >= 2) {
                calendar.renderMonth();
                // Requests to the server succeeded. Try to re-render
                // the month.
            }
        }
    }
}
