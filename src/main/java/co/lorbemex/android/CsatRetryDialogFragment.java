/*
 * Dialog offering a retry after a failed rating. Yes dismisses it and shows a new rating dialog;
 * no dismisses it and tells a CsatCallback host that the rating was dismissed.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

/** The rating could not be sent: try again (the rating dialog again) or give up. */
public class CsatRetryDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.VERTICAL);

        FancyButton retry = new FancyButton(requireContext());
        retry.setText(R.string.ujet_common_yes);
        ViewStyler.stylePrimaryButton(getUjetStyle(), retry);
        retry.setOnClickListener(v -> {
            // The fragment manager is read before dismiss(), while this fragment is still
            // attached, and the new rating dialog is shown on it afterwards.
            FragmentManager manager = getFragmentManager();
            dismiss();
            if (manager != null) {
                new CsatRatingDialogFragment().show(manager, "CsatRatingDialogFragment");
            }
        });
        buttons.addView(retry);

        FancyButton giveUp = new FancyButton(requireContext());
        giveUp.setText(R.string.ujet_common_no);
        ViewStyler.styleSecondaryButton(getUjetStyle(), giveUp);
        giveUp.setOnClickListener(v -> {
            // The activity is handled the same way: it is captured first and then checked for
            // CsatCallback, so a host that doesn't implement it just sees the dialog close.
            Activity activity = getActivity();
            dismiss();
            if (activity instanceof CsatCallback) {
                ((CsatCallback) activity).onCsatDismissed();
            }
        });
        buttons.addView(giveUp);

        DialogBuilder builder = getDialogBuilder();
        builder.title = getString(R.string.ujet_rating_retry);
        builder.view = buttons;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The built dialog is marked not cancellable, which also turns off closing by an outside
        // tap in DialogBuilder.build.
        return builder.setCancelable(false).build();
    }
}
