/*
 * The constructor registers this manager as a listener and requests both years at once;
 * onServiceResult counts the answers down from pendingRequests under the holidays lock, adds each
 * year's dates to the set as dateKey text, and on the last answer unregisters and posts the
 * callback. isHoliday and isBusinessDay read that same set, so until it fills, every weekday
 * counts as a business day.
 */
package com.aldania.core.managers;

import android.os.Handler;
import android.os.Looper;

import com.aldania.core.data.gdc.CalendarFields;
import com.aldania.core.data.gdc.GetHolidayCalendarResponse;
import com.aldania.core.framework.inf.ILptServiceListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * The bank's holiday calendar for this year and the next, loaded through the account data
 * manager when built, and the business-day rule bill payments are scheduled by: a weekday that is
 * no holiday. Once both years are in (or failed), holidayFetchListener hears of it on the main
 * thread.
 */
public class CalendarManager implements ILptServiceListener {

    /** Told once the holidays are known; set it right after building the manager. */
    public interface HolidayFetchListener {
        void onHolidaysFetched(HashSet<String> holidays);
    }

    /**
     * Keys are year-month-day with no leading zeros, such as "<year>-3-9" for the ninth of March.
     */
    public final HashSet<String> holidays = new HashSet<>();
    public HolidayFetchListener holidayFetchListener;
    public final AccountDataManager accountDataManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int pendingRequests;

    public CalendarManager(AccountDataManager accountDataManager) {
        this.accountDataManager = accountDataManager;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The count and the listener are set up before either load is requested, so answers that
        // arrive during the loadHolidayCalendar calls are already counted and heard.
        pendingRequests = 2;
        accountDataManager.addListener(this);
        accountDataManager.loadHolidayCalendar(this, year);
        accountDataManager.loadHolidayCalendar(this, year + 1);
    }

    @Override
    public void onServiceResult(int serviceType, int eventType, Object data) {
        // Only service 40 with event 42 or 43 counts down; other results leave the count alone.
        if (serviceType != 40 || (eventType != 42 && eventType != 43)) {
            return;
        }
        synchronized (holidays) {
            // Event 43, or event 42 without a GetHolidayCalendarResponse, adds no dates but still
            // counts as one answer.
            if (eventType == 42 && data instanceof GetHolidayCalendarResponse) {
                markHolidays(((GetHolidayCalendarResponse) data).HolidayCalendar);
            }
            // First answer: 2 to 1, so it returns; second answer: 1 to 0, so it goes on to notify.
            if (--pendingRequests > 0) {
                return;
            }
        }
        // Unregistered so that later results of this type are not counted again.
        accountDataManager.listeners.remove(this);
        // Posted, so a listener assigned just after construction is in place even when both
        // years came from the cache at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (holidayFetchListener != null) {
                    // The live set is passed, not a copy.
                    holidayFetchListener.onHolidaysFetched(holidays);
                }
            }
        });
    }

    public void markHolidays(ArrayList<CalendarFields> calendar) {
        if (calendar == null) {
            return;
        }
        for (CalendarFields holiday : calendar) {
            // Entries without a Date are skipped; each date is read in the device's default time
            // zone.
            if (holiday != null && holiday.Date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(holiday.Date);
                holidays.add(dateKey(cal));
            }
        }
    }

    public static String dateKey(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isHoliday(Calendar calendar) {
        return holidays.contains(dateKey(calendar));
    }

    /** Monday to Friday and not a holiday. */
    public boolean isBusinessDay(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Saturday and Sunday are never business days, whatever the holiday set holds.
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY && !isHoliday(calendar);
    }
}
