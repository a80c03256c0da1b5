/*
 * Requests the payment holiday calendar for one year and keeps one GdcCache per year in a static
 * SparseArray keyed by that year. The constructor only sets the query URI. getCacheForYear creates
 * the SparseArray lazily and returns the cache for that year, creating and storing it on first
 * use; that cache's extract pulls HolidayCalendar out of a response.
 */
package com.aldania.core.network.user.payment.packets;

import android.util.SparseArray;

import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.packets.GdcGetPacket;
import com.aldania.core.network.policy.GdcCache;

import java.util.ArrayList;
import java.util.Locale;

public class GetHolidayCalendar extends GdcGetPacket {

    /**
     * Null until the first getCacheForYear call creates it.
     */
    public static SparseArray<GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>> calendarCache;


    public GetHolidayCalendar(SessionManager session, int year)
    {
        super(session, GetHolidayCalendarResponse.class);
        // Locale.US keeps the %d year in ASCII digits whatever the device locale is.
        m_uri = String.format(Locale.US, "Payment/HolidayCalendar?year=%d", year);
    }

    public static GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> getCacheForYear(int holidayCalendar)
    {
        if(calendarCache == null)
            calendarCache = new SparseArray<>();

        GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> ghcCache = calendarCache.get(holidayCalendar);

        // A newly created cache is put into calendarCache, so later calls for the same year
        // return the same cache.
        if(ghcCache == null) {
            ghcCache = new GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>() {
                @Override
                public ArrayList<CalendarFields> extract(GetHolidayCalendarResponse resp) {
                    return resp.HolidayCalendar;
                }
            };
            calendarCache.put(holidayCalendar, ghcCache);
        }
        return ghcCache;
    }
}
