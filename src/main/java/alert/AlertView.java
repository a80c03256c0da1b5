/*
 * Builds the alert from a themed overlay layout, fills it from Options and adds it as the parent's
 * last child. It returns the alert's root so the caller can keep it. Each button's listener and
 * the optional tap on the background remove that same root from the parent. A button whose text is
 * null is hidden and gets no listener.
 */
package alert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldania.conversationsdk.base.ConversationSDKProviderDelegate;

import ui.ButtonClickListener;
import theme.bindings.AbstractOverlayButtonsBinding;

/**
 * An alert shown over the chat's window: an icon, a title, a message and up to two buttons. A
 * button closes it and tells the listener which (-1 positive, -2 negative); when cancelable, a tap
 * beside it closes it too.
 */
public final class AlertView {

    /** What the alert shows. */
    public static class Options {
        public int iconRes;
        public int iconColor;
        public String title;
        public String message;
        public String negativeText;
        public String positiveText;
    }

    private AlertView() {
    }

    /**
     * Returns null and shows nothing when there is no parent; otherwise the view it returns is
     * already attached.
     */
    public static View show(final ViewGroup parent, Options options, boolean cancelable, final ButtonClickListener listener) {
        if (parent == null) return null;
        // Inflated with attachToRoot false so the view is added only at the end, after every field
        // is set; the parent is still passed so its layout params apply.
        final AbstractOverlayButtonsBinding binding = AbstractOverlayButtonsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The binding gets the theme data's value as it is at this moment.
        binding.setTheme(ConversationSDKProviderDelegate.getThemeData().getValue());
        final View root = binding.getRoot();
        // An iconRes of 0 means no icon, so the image keeps what the layout gives it.
        if (options.iconRes != 0) {
            binding.overlayImage.setIconWithTint(options.iconRes, options.iconColor);
        }
        binding.textOne.setText(options.title);
        binding.textTwo.setText(options.message);
        // A null message hides the second text line as GONE, so it takes no space.
        binding.textTwo.setVisibility(options.message == null ? View.GONE : View.VISIBLE);
        // The left button carries the negative text and reports -2; the right button carries the
        // positive text and reports -1.
        setButton(binding.btnLeft, options.negativeText, v -> close(parent, root, listener, v, -2));
        setButton(binding.btnRight, options.positiveText, v -> close(parent, root, listener, v, -1));
        if (cancelable) {
            // A tap on the root closes the alert without telling the listener.
            root.setOnClickListener(v -> parent.removeView(root));
        }
        parent.addView(root);
        return root;
    }

    private static void setButton(View button, String text, View.OnClickListener click) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        ((android.widget.TextView) button).setText(text);
        button.setOnClickListener(click);
    }

    /**
     * Removes the alert before the listener runs, so a listener that shows another alert adds it
     * to a parent that no longer holds this one; with a null listener the alert just closes.
     */
    private static void close(ViewGroup parent, View root, ButtonClickListener listener, View button, int which) {
        parent.removeView(root);
        if (listener != null) listener.onButtonClick(button, which);
    }
}
