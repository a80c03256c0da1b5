/*
 * Extends the common response with a list of holiday calendar entries.
 */
package com.aldania.core.data.gdc;

import java.util.ArrayList;

public class GetHolidayCalendarResponse extends GdcResponse
{
    public ArrayList<CalendarFields> HolidayCalendar;
}
