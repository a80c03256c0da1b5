/*
 * Mutable builder for the SDK's dialogs. Fields are set directly or through chained setters; build
 * then creates a dialog with no title bar whose vertical root holds the optional title, the
 * optional description and the content view or inflated layout, coloured and padded from the
 * style. build records the root, the description view and whether there is a title, so showMessage
 * can later add or update the description of the last dialog built. Fields persist between builds,
 * so a reused builder repeats its settings.
 */
package co.lorbemex.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Builds the SDK's dialogs: an optional title and description over the given layout (or view),
 * sized and placed as set, in the SDK's style.
 */
public class DialogBuilder {
    public final Context context;
    public final UjetStyle style;

    /**
     * 0 means no layout, and the layout is used only when no view is set.
     */
    public int layoutRes;
    @Nullable
    public View view;
    @Nullable
    public String title;
    @Nullable
    public String description;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    /** The description view of the last dialog built, if it has one. */
    @Nullable
    public TextView descriptionView;
    @Nullable
    public LinearLayout root;
    public boolean hasTitle;

    public DialogBuilder(Context context, UjetStyle style) {
        this.context = context;
        this.style = style;
    }

    public DialogBuilder setTitle(int titleRes) {
        title = context.getString(titleRes);
        return this;
    }

    public DialogBuilder setLayoutId(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder setDescription(int descriptionRes) {
        description = context.getString(descriptionRes);
        return this;
    }

    public DialogBuilder setMessage(int messageRes) {
        return setDescription(messageRes);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Dialog build() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        this.root = root;
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.getBackgroundColor());
        // 16 dp of padding on every side; at density 3.0 that is 48 px, truncated to an int.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            ViewStyler.styleTextView(style, titleView);
            titleView.setTextColor(style.getTitleTextColor());
            root.addView(titleView);
        }
        hasTitle = title != null;
        // Reset on each build so that showMessage never touches a description view left over from
        // an earlier dialog.
        descriptionView = null;
        if (description != null) {
            descriptionView = new TextView(context);
            descriptionView.setText(description);
            ViewStyler.styleTextView(style, descriptionView);
            descriptionView.setTextColor(style.getDescriptionTextColor());
            root.addView(descriptionView);
        }
        View content = view;
        // A set view takes precedence over layoutRes; the layout is inflated with root as parent
        // for its layout params but is not attached.
        if (content == null && layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(layoutRes, root, false);
        }
        if (content != null) {
            // A view can have only one parent and addView throws if it already has one, so a view
            // reused from an earlier build is detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content);
        }

        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        // A non-cancellable dialog is never closed by an outside tap, whatever
        // canceledOnTouchOutside says.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(style.getBackgroundColor()));
            // Width, height and gravity are applied to the window, not the root, so MATCH_PARENT
            // takes the full width available to the window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            window.setAttributes(params);
        }
        return dialog;
    }

    /** Shows the text as the description of the last dialog built, below its title. */
    public void showMessage(@Nullable String message) {
        if (descriptionView == null && root != null) {
            descriptionView = new TextView(context);
            ViewStyler.styleTextView(style, descriptionView);
            descriptionView.setTextColor(style.getDescriptionTextColor());
            // Index 1 puts the new description right under the title, and index 0 puts it at the
            // top when there is no title; either way it sits above the content view.
            root.addView(descriptionView, hasTitle ? 1 : 0);
        }
        // If no dialog has been built yet, root is null and the message is dropped.
        if (descriptionView != null) {
            descriptionView.setText(message);
        }
    }

    public Dialog create() {
        return build();
    }
}
