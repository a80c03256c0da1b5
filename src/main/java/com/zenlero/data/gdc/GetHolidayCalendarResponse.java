/*
 * Response carrying holiday calendar entries as a list of CalendarFields.
 */
package com.zenlero.data.gdc;

import java.util.ArrayList;

public class GetHolidayCalendarResponse extends GdcResponse {

	public ArrayList<CalendarFields> HolidayCalendar;

}
