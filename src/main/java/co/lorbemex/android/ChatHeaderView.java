/*
 * Builds the list's header as a vertical, centred stack: a 56 dp circular avatar in a frame, then
 * the status text styled from the given style. The avatar's frame starts hidden, so only the text
 * shows until some caller makes avatarContainer visible. Both views are public so callers can load
 * the image and change the text.
 */
package co.lorbemex.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorbemex.android.common.ui.CircleImageView;

/** The head of the chat's message list: the agent's avatar and the chat's status text. */
public class ChatHeaderView extends LinearLayout {
    public final FrameLayout avatarContainer;
    public final CircleImageView avatarView;
    public final TextView textView;

    public ChatHeaderView(Context context, UjetStyle style, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 56 dp in pixels; a density of 3.0 gives 168 px for both the width and the height of the
        // avatar.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        avatarContainer = new FrameLayout(context);
        // GONE takes no space, so the text sits at the top until the avatar is shown.
        avatarContainer.setVisibility(View.GONE);
        avatarView = new CircleImageView(context);
        avatarContainer.addView(avatarView, new FrameLayout.LayoutParams(size, size));
        addView(avatarContainer);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        ViewStyler.styleTextView(style, textView);
        textView.setText(text);
        addView(textView);
    }
}
