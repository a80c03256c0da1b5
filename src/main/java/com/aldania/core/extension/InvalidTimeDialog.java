/*
 * Shows a dialog saying that the device clock differs from the time reported in a GDC response. It
 * breaks the offset into days, hours, minutes and seconds for the message. Settings opens the
 * system date settings. Continue stores the offset in milliseconds on the session's loginTime.
 * Cancel closes the dialog.
 */
package com.aldania.core.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.config.LogMessageBuilder;
import devinfo.StringUtils;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.util.LptUtil;

/**
 * Dialog saying that the device time is invalid.
 */
public class InvalidTimeDialog extends AlertDialog
{
    /**
     * Constructor.
     * @param context The parent context.
     */
    public InvalidTimeDialog(Context context) {
        super(context);
    }

    /**
     * Show the dialog indicating the client time is invalid.
     * @param context The parent context.
     * @param response The GDC Response.
     */
    public static void showInvalidTime(final Context context, GdcResponse response) {
        InvalidTimeDialog dialog = new InvalidTimeDialog(context);
        // A null offset is shown as zero, but Continue then leaves loginTime untouched.
        final Long offset = LptUtil.getTimeOffset(null, response);
        long[] interval = {0, 0, 0, 0};
        long offsetValue = offset != null ? offset : 0;
        // A negative offset means the device is behind and uses time_slow; otherwise the message
        // says it is fast.
        boolean isBehind = offsetValue < 0;
        offsetValue = Math.abs(offsetValue);

        // The absolute offset in seconds is split by repeated division. For example, 93784 gives 4
        // s, then 1563 min gives 23 min, then 26 h gives 2 h and 1 day.
        interval[3] = offsetValue < 60 ? offsetValue : (offsetValue % 60);
        offsetValue /= 60;
        interval[2] = (offsetValue < 60 ? offsetValue : (offsetValue % 60));
        offsetValue /= 60;
        interval[1] = (offsetValue < 24 ? offsetValue : (offsetValue % 24));
        interval[0] = (offsetValue / 24);
        String suffix = context.getString(isBehind ? R.string.time_slow : R.string.time_fast);
        String times = "";
        // Zero parts are left out and the rest are joined with ", ". An offset of 0 leaves the
        // text empty.
        if (interval[0] != 0) {
            // The long count is cast to int only to choose the plural form; the long value itself
            // is the format argument.
            times = context.getResources().getQuantityString(R.plurals.numberOfDays, (int) interval[0], interval[0]);
        }
        if (interval[1] != 0) {
            if (times.length() > 0) {
                times = StringUtils.concat(times, ", ");
            }
            times = LogMessageBuilder.from(times).append(context.getResources().getQuantityString(R.plurals.numberOfHours, (int) interval[1], interval[1])).toString();
        }
        if (interval[2] != 0) {
            if (times.length() > 0) {
                times = StringUtils.concat(times, ", ");
            }
            times = LogMessageBuilder.from(times).append(context.getResources().getQuantityString(R.plurals.numberOfMinutes, (int) interval[2], interval[2])).toString();
        }
        if (interval[3] != 0) {
            if (times.length() > 0) {
                times = StringUtils.concat(times, ", ");
            }
            times = LogMessageBuilder.from(times).append(context.getResources().getQuantityString(R.plurals.numberOfSeconds, (int) interval[3], interval[3])).toString();
        }

        dialog.setTitle(R.string.title_invalid_time);
        // bad_time_message takes the fast/slow wording and the joined duration as its two
        // arguments.
        dialog.setMessage(context.getString(R.string.bad_time_message, suffix, times));
        dialog.setCancelable(true);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Launched from the dialog's context, which opens the system date and time
                        // settings screen.
                        context.startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
                    }
                }
        );

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionManager sessionManager = SessionManager.instance;
                        if (offset != null) {
                            // offset is in seconds; the session keeps milliseconds
                            sessionManager.loginTime = offset * 1000L;
                        }
                    }
                }
        );

        // Cancel only dismisses the dialog. The dialog is also cancelable by back.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }
        );
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same shared dialog styling as HoloDialog each time the dialog starts.
        LptUtil.applyDialogStyle(this, getContext());
    }
}
