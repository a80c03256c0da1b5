/*
 * Requests one year's holiday calendar and keeps a separate static cache for each year, made on
 * first use. The constructor only sets the query URI. Caches come from the static
 * getHolidayCalendarCache, which the constructor never calls.
 */
package com.zenlero.network.user.payment.packets;

import android.util.SparseArray;

import com.zenlero.data.gdc.CalendarFields;
import com.zenlero.data.gdc.GetHolidayCalendarResponse;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.packets.GdcGetPacket;
import com.zenlero.network.policy.GdcCache;

import java.util.ArrayList;

public final class	GetHolidayCalendar
	extends GdcGetPacket {
	
	private static SparseArray<GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>> yearCaches	= null;

	public		GetHolidayCalendar(SessionManager sess, int year) {
		super(sess, GetHolidayCalendarResponse.class);
		
		m_uri = String.format("Payment/HolidayCalendar?year=%d", year);
	}
	
	/**
	 * Creates the year map lazily, then returns the cache stored for that year, so repeated calls
	 * for one year share a single instance.
	 */
	public final static GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> getHolidayCalendarCache(final int year) {
		if (yearCaches == null)
			yearCaches	= new SparseArray<GdcCache<ArrayList<CalendarFields>,GetHolidayCalendarResponse>>();
		
		GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse> c	= yearCaches.get(year);
		
		if (c == null) {
			c	=
				new GdcCache<ArrayList<CalendarFields>, GetHolidayCalendarResponse>()	{
					// Keeps only the HolidayCalendar list from the response.
					@Override
					public ArrayList<CalendarFields>		extract(GetHolidayCalendarResponse data)
						{return data.HolidayCalendar;}
				};
			yearCaches.put(year, c);
		}
		
		return c;
	}
}
