/*
 * Thank-you dialog with one button, shown after a sent rating; pressing the button dismisses the
 * dialog and calls onCsatFinished on the host activity if it implements CsatCallback.
 */
package co.lorbemex.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

/** Thanks the user for the rating; its button finishes the rating. */
public class CsatSuccessDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FancyButton done = new FancyButton(requireContext());
        done.setText(R.string.ujet_common_yes);
        ViewStyler.stylePrimaryButton(getUjetStyle(), done);
        done.setOnClickListener(v -> {
            // The activity is read before dismiss(); a host that is not a CsatCallback gets no
            // notice.
            Activity activity = getActivity();
            dismiss();
            if (activity instanceof CsatCallback) {
                ((CsatCallback) activity).onCsatFinished();
            }
        });
        DialogBuilder builder = getDialogBuilder();
        builder.title = getString(R.string.ujet_rating_thanks);
        builder.view = done;
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return builder.setCancelable(false).build();
    }
}
