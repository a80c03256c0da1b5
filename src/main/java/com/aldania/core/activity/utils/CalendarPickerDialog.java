/*
 * Wraps a custom calendar view in an alert dialog and reports the selected date and the delivered
 * date to a callback. The constructor inflates the layout, hides the deliver-by section when
 * sending is true, and relabels the send-on text as a starting date when values is non-null. It
 * also wires the select button. That button calls the listener, removes the calendar from its data
 * manager's listener list and dismisses the dialog. The DialogInterface onClick path passes the
 * same two dates but neither detaches the calendar nor dismisses.
 */
package com.aldania.core.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptButton;
import com.aldania.core.extension.LptCalendar;
import com.aldania.core.managers.DataManager;

import java.util.Calendar;

public class CalendarPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Found in the inflated layout; both reported dates are read from it.
     */
    public final LptCalendar mDatePicker;
    /**
     * May be null; both callback paths check it before calling.
     */
    public final OnDateSetListener mListener;

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param date the picked date
         * @param deliveredDate the delivered date
         */
        void onDateSet(View view, Calendar date, Calendar deliveredDate);

    }

    public CalendarPickerDialog(Context context, OnDateSetListener callBack, int[] values, boolean sending) {
        super(context, 0);

        mListener = callBack;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.calendar_picker_dialog, null);

        // Zero spacing lets the custom layout fill the dialog body.
        setView(view, 0, 0, 0, 0);

        // Window features must be requested before the dialog's content is created, so this is
        // done in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(sending)
        {
            view.findViewById(R.id.deliver_by_layout).setVisibility(View.GONE);
        }

        // Only whether values is null matters here; its entries are not read.
        if(values != null)
        {
            TextView tv1 = (TextView)view.findViewById(R.id.send_on_txt);
            tv1.setText(context.getResources().getString(R.string.starting_date));
        }

        mDatePicker  = (LptCalendar) view.findViewById(R.id.calendarPicker);

        LptButton btn = (LptButton)view.findViewById(R.id.select_date_btn);
        // Captured so the anonymous listener below can dismiss the dialog, since this inside it
        // refers to the listener.
        final CalendarPickerDialog dialog = this;
         btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    v.clearFocus();
                    mListener.onDateSet(v, mDatePicker.getSelectedDate(), mDatePicker.getDeliveredDate());
                }
                // stop the calendar from listening to its data manager
                synchronized (mDatePicker) {
                    DataManager dataManager = mDatePicker.accountDataManager;
                    // The check covers a calendar that was never given a data manager.
                    if (dataManager != null) {
                        dataManager.listeners.remove(mDatePicker);
                    }
                }
                // The dialog is dismissed even when no listener was supplied.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the select button, this path keeps the calendar registered and leaves the dialog
        // open.
        if (mListener != null) {
            mDatePicker.clearFocus();
            mListener.onDateSet(mDatePicker, mDatePicker.getSelectedDate(), mDatePicker.getDeliveredDate());
        }
    }



}
