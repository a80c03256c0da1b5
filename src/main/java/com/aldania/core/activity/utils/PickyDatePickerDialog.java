/*
 * Wraps a PickyDatePicker in an AlertDialog with its own Set and Cancel buttons taken from the
 * inflated layout, not the dialog's built-in buttons. The constructor inflates the layout, seeds
 * the picker with the initial date and registers itself as the picker's listener. Set copies the
 * picker's date into the initial fields and reports it through OnDateSetListener, while Cancel
 * rewinds the picker to those fields, so they hold the last confirmed date. The selected date
 * survives recreation through the year, month and day bundle keys.
 */
package com.aldania.core.activity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.util.Calendar;

/**
 * A simple dialog containing an {@link PickyDatePicker}.
 */
public class PickyDatePickerDialog extends AlertDialog implements View.OnClickListener,
    PickyDatePicker.OnDateChangedListener
{

    public final PickyDatePicker datePicker;
    public final OnDateSetListener callback;

    /**
     * Last confirmed date: seeded by the constructor, overwritten by Set, and pushed back into the
     * picker by Cancel. Month is zero-based as in Calendar.
     */
    public int initialYear;
    public int initialMonth;
    public int initialDay;
    public final NegativeButtonOnClickListener negativeListener;

    /**
     * Each init method sets its own flag and shows the divider only if the other has already run,
     * so the divider appears once both buttons exist, whichever order they are set up in.
     */
    public boolean positiveReady = false;
    public boolean negativeReady = false;
    public final Resources resources;

    public final View dividerView;
    public final Button positiveButton;
    public final Button negativeButton;

    public interface NegativeButtonOnClickListener
    {
    }

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener
    {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *            with
         *            {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(PickyDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callback How the parent is notified that the date is set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public PickyDatePickerDialog(Context context,
        OnDateSetListener callback,
        int year, int monthOfYear, int dayOfMonth)
    {
        // Delegates with theme 0, no negative listener and yearOnly 2, which keeps all three
        // pickers visible because only 1 hides day and month.
        this(context, 0, callback, year, monthOfYear, dayOfMonth, null, 2);
    }


    public PickyDatePickerDialog(Context context,
        int theme,
        OnDateSetListener callBack,
        int year, int monthOfYear, int dayOfMonth, NegativeButtonOnClickListener negativeListener, int yearOnly)
    {
        super(context, theme);

        this.resources = context.getResources();

        this.callback = callBack;
        this.initialYear = year;
        this.initialMonth = monthOfYear;
        this.initialDay = dayOfMonth;
        this.negativeListener = negativeListener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        // Zero spacing on all four sides lets the inflated layout fill the dialog.
        setView(view, 0, 0, 0, 0);
        // Must run before the dialog's content is shown; removing the title bar leaves only the
        // custom layout on the transparent window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        datePicker = (PickyDatePicker) view.findViewById(R.id.datePicker);
        dividerView = (View) view.findViewById(R.id.choice_divider);
        positiveButton = (Button) view.findViewById(R.id.positive_btn);
        negativeButton = (Button) view.findViewById(R.id.negative_btn);

        // A value of 1 leaves only the year picker visible; the hidden day and month still keep
        // values and are still reported by Set.
        if(yearOnly == 1)
        {
            datePicker.dayPicker.setVisibility(View.GONE);
            datePicker.monthPicker.setVisibility(View.GONE);
        }

        // Passing this registers the dialog as the picker's listener; updateDate then normalizes
        // the date against any min or max and refreshes all three pickers.
        datePicker.updateDate(this.initialYear, this.initialMonth, this.initialDay, this);

        initPositiveButton();
        initNegativeButton();

    }

    @Override
    public void onClick(View v)
    {
        // With no callback the click does nothing and the dialog stays open.
        if (this.callback != null)
        {
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dismiss();
        }
    }

    /**
     * Initialize custom positive button
     */
    private void initPositiveButton()
    {
        positiveButton.setText(R.string.date_time_set);
        positiveButton.setTextColor(resources.getColor(R.color.zenlero_mid_grey));
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Recording the chosen date first means a later Cancel rewinds to this date rather
                // than to the constructor's.
                initialYear = datePicker.getYear();
                initialMonth = datePicker.getMonth();
                initialDay = datePicker.getDayOfMonth();
                PickyDatePickerDialog.this.onClick(v);
            }
        });

        positiveReady = true;
        if (negativeReady)
        {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize custom negative button
     */
    private void initNegativeButton()
    {
        View.OnClickListener click = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final PickyDatePickerDialog dialog = PickyDatePickerDialog.this;
                // reset data
                dialog.datePicker.updateDate(initialYear, initialMonth, initialDay, dialog);
                dismiss();
            }
        };

        negativeButton.setText(R.string.cancel);
        negativeButton.setTextColor(resources.getColor(R.color.zenlero_mid_grey));
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(click);

        negativeReady = true;
        if (positiveReady)
        {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments run day, month, year, with a zero-based month. The 23:59:59 time keeps the whole
     * last day in range, since the picker tests candidate dates at noon and rejects only those
     * after maxDate. Only the arrow states are refreshed here; the current year, month and day
     * fields are left as they are.
     */
    public void setMaxDate(int day, int month, int year)
    {
        datePicker.maxDate = Calendar.getInstance();
        datePicker.maxDate.set(year, month, day, 23, 59, 59);
        datePicker.hasMaxDate = true;
        datePicker.updateAllPickerButtons();
    }

    @Override
    public Bundle onSaveInstanceState()
    {
        Bundle state = super.onSaveInstanceState();
        // Keys match those read back in onRestoreInstanceState; month stays zero-based.
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        try
        {
            super.onRestoreInstanceState(savedInstanceState);
            // A missing key reads as 0.
            int year = savedInstanceState.getInt("year");
            int month = savedInstanceState.getInt("month");
            int day = savedInstanceState.getInt("day");
            // Re-registers the dialog as listener along with the restored date, and the picker
            // normalizes it against any min or max.
            datePicker.updateDate(year, month, day, this);
        }
        catch (RuntimeException e)
        {
            // Any runtime failure during restore is logged and reported, then a generic error
            // dialog is shown whose dismissal relaunches the root activity.
            Logging.e("Strange system behavior of Dialog.onRestoreInstanceState() : "+e.getMessage());
            ei.G("Strange system behavior of Dialog.onRestoreInstanceState() : " , e);
            LptNetworkErrorMessage.showGenericErrorDialog(getContext(), 100001, new OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    RootActivity.relaunchRoot(getContext(), null);
                }
            });
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after super.onStart so it acts on a dialog whose window has already started.
        LptUtil.applyDialogLayout(this, getContext());
    }
}
