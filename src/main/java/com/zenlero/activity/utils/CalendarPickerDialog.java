/*
 * Dialog hosting an LptCalendar view plus a select button. The constructor only inflates and wires
 * the views. populate then sets the calendar's state and either renders the month at once or first
 * starts holiday-calendar loads for the shown year and the next. The select button reports the
 * selected and delivered dates to the listener, refreshes the calendar from its manager and
 * dismisses.
 */
package com.zenlero.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.extension.LptButton;
import com.zenlero.extension.LptCalendar;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.network.user.payment.packets.GetHolidayCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public final class CalendarPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    
    public final LptCalendar calendar;
    final OnDateSetListener listener;
    private LptButton selectButton;
    
    public interface OnDateSetListener {
        void onDatesSelected(Calendar calendar, Calendar deliveredCalendar);
    }

    public CalendarPickerDialog(Context context, 
            OnDateSetListener callBack,
            int[] startingDate, 
            boolean isBatchFileUpload) {
        // Theme id 0 lets AlertDialog use the default alert-dialog theme of the context.
        super(context, 0);
        listener = callBack; 
        final LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewToSet = inflater.inflate(LayoutIds.calendar_picker_dialog,
                                                null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        setView(viewToSet,0,0,0,0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // For a batch file upload the deliver-by section is hidden.
        if(isBatchFileUpload) {
            viewToSet.findViewById(IdRes.deliver_by_layout).setVisibility(View.GONE);
        }

        // Only whether startingDate is null matters here; its values are never read, they just
        // switch the label text.
        if(startingDate != null) {
            TextView sendText = (TextView)viewToSet.findViewById(IdRes.send_on_txt);
            sendText.setText(context.getResources().getString(StringRes.starting_date));
        }
        this.calendar = ((LptCalendar) viewToSet.findViewById(IdRes.calendarPicker));
        selectButton = ((LptButton)viewToSet.findViewById(IdRes.select_date_btn));
        // The order is listener, then refresh, then dismiss; with a null listener the calendar is
        // still refreshed and the dialog dismissed.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    v.clearFocus();
                    listener.onDatesSelected(calendar.getSelectedDate(), calendar.getDeliveredDate());
                }
                calendar.refreshFromManager();
                dismiss();
            }
        });
    }

    /**
     * A min of -1 means no minimum date. When allowedDays is null, holiday data decides the
     * calendar: the calendar is registered as a listener of the manager and holidays for the shown
     * year and the next are marked, loading them first if either cache needs a fetch.
     */
    public void populate(AccountDataManager manager, Calendar selected, int offset, int[] allowedDays,
                         long min, boolean useBusinessDayOffset) {

        // Let's do all these calendar initialization work first
        LptCalendar cal = this.calendar;
        cal.businessDayCount = offset;
        cal.allowedDays = allowedDays;
        cal.displayYear = selected.get(Calendar.YEAR);
        cal.displayMonth = selected.get(Calendar.MONTH);
        cal.useBusinessDayOffset = useBusinessDayOffset;
        if (min != -1L) {
            cal.setMinDate(min);
        }
        cal.setSelected(selected);

        // YEAR/MONTH are set before any loading starts.
        if (cal.allowedDays == null) {
            cal.accountDataManager = manager;
            cal.accountDataManager.addListener(cal);
            // pendingLoads counts outstanding holiday loads; it stays 0 when both caches are
            // current and becomes 2 when both years are requested.
            cal.pendingLoads = 0;
            // Fetch this and next year calendar, or just process existing one
            if (GetHolidayCalendar.getHolidayCalendarCache(cal.displayYear).shouldFetch()
                    || GetHolidayCalendar.getHolidayCalendarCache(cal.displayYear + 1).shouldFetch()) {
                cal.pendingLoads = 2;
                cal.accountDataManager.loadHolidayCalendar(cal, cal.displayYear);
                cal.accountDataManager.loadHolidayCalendar(cal, cal.displayYear + 1);
                cal.titleView.setText(cal.getResources().getString(StringRes.dialog_loading_msg));
                return;
            } else {
                // Both caches are current, so holidays are marked straight from the cached lists
                // for both years.
                cal.markHolidays((ArrayList) GetHolidayCalendar.getHolidayCalendarCache(cal.displayYear).get());
                cal.markHolidays((ArrayList) GetHolidayCalendar.getHolidayCalendarCache(cal.displayYear + 1).get());
            }
        }

        // displayMonth holds the 0-based Calendar.MONTH value, so it indexes monthNames directly.
        cal.titleView.setText(String.format("%s %d", cal.monthNames[cal.displayMonth], cal.displayYear));
        cal.renderMonth();
    }

    /**
     * Unlike the select button, this path reports the dates without refreshing the calendar or
     * dismissing the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            calendar.clearFocus();
            listener.onDatesSelected(calendar.getSelectedDate(), calendar.getDeliveredDate());
        }
    }    
}
