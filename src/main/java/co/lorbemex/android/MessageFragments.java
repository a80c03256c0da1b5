/*
 * Shows a single message in a padded TextView built in code and styled with the SDK style.
 * newInstance stores the id and the message in the arguments, and onCreateView reads only the
 * message back.
 */
package co.lorbemex.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Shows a message of the company (such as the after-hours message) in place of the menu. */
public class MessageFragments extends BaseFragment {

    @Keep
    public MessageFragments() {
    }

    /**
     * The view reads the message from these arguments, so a fragment made with the bare
     * constructor has no message to show.
     */
    public static MessageFragments newInstance(String id, String message) {
        MessageFragments fragment = new MessageFragments();
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        arguments.putString("message", message);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(requireContext());
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ViewStyler.styleTextView(getUjetStyle(), view);
        Bundle arguments = getArguments();
        String message = arguments != null ? arguments.getString("message") : null;
        // Text that contains HTML goes through the styler's formatter, and plain text is set as it
        // is.
        if (ViewStyler.containsHtml(message)) {
            ViewStyler.setFormattedText(view, message, "message");
        } else {
            view.setText(message);
        }
        return view;
    }
}
