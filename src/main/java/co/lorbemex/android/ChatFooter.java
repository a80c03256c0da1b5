/*
 * A vertical, centred layout that stacks an optional message text and styled buttons in the order
 * they are added, with 8 dp of padding on every side. Subclasses call addMessage and addButton
 * from their constructors. setMessage reuses the last message view, or creates one if there is
 * none.
 */
package co.lorbemex.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.FancyButtons.FancyButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A footer of the chat's message list: a message and its buttons. */
public class ChatFooter extends LinearLayout {
    public final UjetStyle style;
    @Nullable
    public TextView messageView;

    public ChatFooter(Context context, UjetStyle style) {
        super(context);
        this.style = style;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 8 dp to pixels. A density of 2.0 gives 16 px, and the cast truncates, so 1.75
        // gives 14 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    protected TextView addMessage(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        ViewStyler.styleTextView(style, view);
        view.setText(text);
        addView(view);
        // Only the most recently added message view is kept, and setMessage updates that view.
        messageView = view;
        return view;
    }

    protected FancyButton addButton(int textRes, boolean primary) {
        FancyButton button = new FancyButton(getContext());
        button.setText(textRes);
        // The primary flag chooses the style only; both kinds of button are added the same way.
        if (primary) {
            ViewStyler.stylePrimaryButton(style, button);
        } else {
            ViewStyler.styleSecondaryButton(style, button);
        }
        addView(button);
        return button;
    }

    protected static void onClick(FancyButton button, @Nullable Function0<Unit> action) {
        // The action is checked for null when the button is clicked, so a null action makes the
        // click do nothing.
        button.setOnClickListener(v -> {
            if (action != null) {
                action.invoke();
            }
        });
    }

    public void setMessage(CharSequence message) {
        // When no message was added yet, the text is added as a new view below any buttons already
        // present.
        if (messageView == null) {
            addMessage(message);
        } else {
            messageView.setText(message);
        }
    }
}
