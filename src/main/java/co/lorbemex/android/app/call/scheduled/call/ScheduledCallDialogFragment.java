/*
 * Builds a dialog that tells when the scheduled call back comes, using the date read from the
 * local repository. Its one button closes the dialog and finishes its activity.
 */
package co.lorbemex.android.app.call.scheduled.call;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.text.DateFormat;
import java.util.Date;

/** The scheduled call back: when it will come; its button closes the screen. */
public class ScheduledCallDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date date = ServiceLocator.provideLocalRepository(requireContext()).getScheduledDate();
        // A null date leaves the time text empty. Otherwise the date and time are formatted as a
        // medium date and a short time in the default locale.
        String time = date == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        FancyButton close = new FancyButton(requireContext());
        close.setText(R.string.ujet_common_yes);
        ViewStyler.stylePrimaryButton(getUjetStyle(), close);
        close.setOnClickListener(v -> {
            // The activity is read before dismiss. When the fragment has no activity, only the
            // dialog closes.
            Activity activity = getActivity();
            dismiss();
            if (activity != null) {
                activity.finish();
            }
        });
        DialogBuilder builder = getDialogBuilder();
        builder.title = getString(R.string.ujet_scheduled_call_confirm_title);
        builder.description = getString(R.string.ujet_scheduled_call_confirm_content, time);
        builder.view = close;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not cancelable, so the back key and outside taps do not close it; only the button does.
        return builder.setCancelable(false).build();
    }
}
