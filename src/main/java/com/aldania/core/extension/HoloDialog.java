/*
 * Builds alert dialogs from a single custom layout that has a title, an icon, one or two messages,
 * a pick list and up to two buttons. The constructor inflates the layout and looks up each part
 * once. Setters fill in a part and make it and its container visible. The static factories build a
 * dialog, set an OK-style button, a message and an icon, and then call showIfActive, which shows
 * the dialog only for a live Activity. Two flags record which buttons have been set, so the
 * divider between them appears only when both exist, whatever order they are set in.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.util.LptUtil;
import com.aldania.core.util.LptUtil$3;

public class HoloDialog extends AlertDialog {
    public static final int DEFAULT_THEME;
    public final Context context;
    public final Resources resources;
    public final TextView messageText;
    public final TextView messageText2;
    public final TextView titleText;
    public final ImageView iconImage;
    public final Button positiveButton;
    public final Button negativeButton;
    public final View choiceDivider;
    public final View titleLayout;
    public final View messageLayout;
    public final View messageTextLayout;
    public final LinearLayout pickListLayout;
    public final ScrollView pickListScroll;
    /**
     * Set by setPositiveButton, and read by setNegativeButton to decide whether to show the
     * divider.
     */
    public boolean hasPositiveButton = false;
    public boolean hasNegativeButton = false;

    public HoloDialog(Context context) {
        // A theme id of 0 makes AlertDialog fall back to the context's default alert dialog theme.
        super(context, DEFAULT_THEME);
        View view = LayoutInflater.from(context).inflate(R.layout.item_fancy_alert_dialog, null);
        // Zero spacing lets the inflated layout fill the dialog's content area without
        // AlertDialog's default insets.
        setView(view, 0, 0, 0, 0);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not dismiss it; only the buttons or cancel handling do.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.resources = context.getResources();
        this.messageText = ((TextView) view.findViewById(R.id.dialog_message_txt));
        this.messageText2 = ((TextView) view.findViewById(R.id.dialog_message_2_txt));
        this.titleText = ((TextView) view.findViewById(R.id.dialog_title_txt));
        this.iconImage = ((ImageView) view.findViewById(R.id.dialog_message_icon));
        this.positiveButton = ((Button) view.findViewById(R.id.positive_btn));
        this.negativeButton = ((Button) view.findViewById(R.id.negative_btn));
        this.choiceDivider = view.findViewById(R.id.choice_divider);
        this.titleLayout = view.findViewById(R.id.dialog_title_layout);
        this.messageLayout = view.findViewById(R.id.dialog_message_layout);
        this.messageTextLayout = view.findViewById(R.id.dialog_message_text_layout);
        this.pickListLayout = (LinearLayout) view.findViewById(R.id.dialog_pick_list_layout);
        this.pickListScroll = (ScrollView) view.findViewById(R.id.dialog_pick_list_scroll);
    }

    @NonNull
    public static HoloDialog createWithMessageRes(@NonNull Context context, @StringRes int resId)
    {
        // Resolves the string and delegates, with the standard OK label on the button.
        return createWithButtonRes(context, context.getString(resId), R.string.ok);
    }

    @NonNull
    public static HoloDialog createWithMessageResListener(@NonNull Context context, @StringRes int resId,
                                                       final View.OnClickListener listener)
    {
        return createWithListener(context, context.getString(resId), listener);
    }

    /**
     * 弹出只带有一个"OK"按钮，内容为 message 文本的对话框
     */
    @NonNull
    public static HoloDialog createWithMessage(@NonNull Context context, final String message) {
        return createWithButtonRes(context, message, R.string.ok);
    }

    @NonNull
    public static HoloDialog createWithButtonRes(@NonNull Context context,
                                                 final String message, @StringRes int buttonResId) {
        final HoloDialog dialog = new HoloDialog(context);
        // The dialog is handed to LptUtil$3, which serves as the button's click listener.
        dialog.setPositiveButton(buttonResId, new LptUtil$3(dialog));
        dialog.setMessage(message);
        dialog.setIconResource(R.drawable.ic_alert);
        // The dialog is returned whether or not it was shown, so callers can keep configuring it;
        // it stays hidden when the context is not a live Activity.
        showIfActive(context, dialog);
        return dialog;
    }

    @NonNull
    public static HoloDialog createWithListener(@NonNull Context context, @NonNull final String message,
                                                final View.OnClickListener listener) {
        final HoloDialog dialog = new HoloDialog(context);
        // The dialog is dismissed before the caller's listener runs, and a null listener just
        // dismisses it.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setMessage(message);
        dialog.setIconResource(R.drawable.ic_alert);
        // Unlike createWithButtonRes, this dialog cannot be cancelled with back, so the OK button
        // is the only way out.
        dialog.setCancelable(false);
        showIfActive(context, dialog);
        return dialog;
    }

    public static HoloDialog createSuccessWithMessageRes(Context context, @StringRes int resId) {
        return createSuccess(context, context.getString(resId), null);
    }

    @NonNull
    public static HoloDialog createWithIcon(@NonNull Context context, @DrawableRes int drawableId, final String message,
                                            boolean isMessageTitle, @StringRes int buttonId, final View.OnClickListener listener) {
        final HoloDialog dialog = new HoloDialog(context);
        dialog.setPositiveButton(buttonId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.setMessage(message);
        // isMessageTitle picks the title font (true) or the body font (false) for the message
        // text.
        dialog.applyFont(isMessageTitle, dialog.messageText);

        // A drawableId of 0 means "use the default", which is the success icon; createSuccess
        // relies on this.
        if (drawableId != 0) {
            dialog.setIconResource(drawableId);
        } else {
            dialog.setIconResource(R.drawable.ic_pop_success);
        }

        showIfActive(context, dialog);
        return dialog;
    }

    @NonNull
    public static HoloDialog createSuccess(@NonNull Context context, String message, View.OnClickListener listener) {
        return createWithIcon(context, 0, message, false, R.string.ok, listener);
    }

    /**
     * Shows the dialog only when the context is an Activity that is neither finishing nor
     * destroyed, so no window is attached to an activity that is going away. Any non-Activity
     * context leaves the dialog unshown.
     */
    public static void showIfActive(Context context, HoloDialog dialog) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
            dialog.show();
        }
    }

    public void setPickList(String[] listNames, final DialogInterface.OnClickListener listener)
    {
        // Returns early when LptUtil.isEmptyArray reports the array empty, leaving the message
        // section as it was.
        if (LptUtil.isEmptyArray(listNames)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < listNames.length; i++)
        {
            // Inflating against pickListLayout without attaching it gives the row layout params
            // for that parent type. The row is then added explicitly below.
            TextView itemView = (TextView) inflater.inflate(R.layout.item_dialog_pick_list, pickListLayout, false);
            itemView.setText(listNames[i]);
            // The loop index is copied into a final local so that each row's listener reports its
            // own position.
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller hears which row was picked before the dialog is dismissed.
                    listener.onClick(HoloDialog.this, index);
                    dismiss();
                }
            });

            pickListLayout.addView(itemView);

            // Dividers go only between rows. Three names produce item, divider, item, divider,
            // item.
            if (i != listNames.length - 1) {
                View dividerView = new View(context);
                dividerView.setBackgroundColor(resources.getColor(R.color.zenlero_light_grey));
                // Each divider is full width and 1 pixel tall.
                pickListLayout.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }

        pickListLayout.setVisibility(View.VISIBLE);
        pickListScroll.setVisibility(View.VISIBLE);
        // The pick list replaces the message and icon section rather than appearing alongside it.
        messageLayout.setVisibility(View.GONE);
    }

    public void setMessageRes(@StringRes int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessagesRes(@StringRes int resId1, @StringRes int resId2) {
        setMessages(getContext().getString(resId1), getContext().getString(resId2));
    }

    public void setMessages(String message1, String message2) {
        messageText.setText(message1);
        // The first of two messages always uses the title font.
        applyMessageFont(true);
        messageText.setVisibility(View.VISIBLE);
        setMessage2(message2);
    }

    public void setMessage2Res(@StringRes int resId) {
        // Showing a second message shrinks the first message to text_size_little_medium so that
        // both fit.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
                getDimension(R.dimen.text_size_little_medium));
        messageText2.setText(resId);
        messageText2.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    public void setMessage2(CharSequence message) {
        // Same as setMessage2Res but takes text directly. It also reduces the size of the primary
        // message.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
                getDimension(R.dimen.text_size_little_medium));
        messageText2.setText(message);
        messageText2.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    public void applyMessageFont(boolean useTitleFont) {
        applyFont(useTitleFont, messageText);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared dialog style is reapplied every time the dialog starts.
        LptUtil.applyDialogStyle(this, getContext());
    }

    public void setIconResource(@DrawableRes int resId) {
        iconImage.setImageResource(resId);
        iconImage.setVisibility(View.VISIBLE);
        // The icon sits inside the message section, so that section is revealed as well.
        messageLayout.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(@StringRes int resId, View.OnClickListener listener) {
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        hasNegativeButton = true;

        // The divider appears once both buttons exist, whichever one was set second.
        if (hasPositiveButton) {
            choiceDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setDefaultPositiveButton()
    {
        // Gives the dialog an OK button whose listener is LptUtil$3 wrapping this dialog.
        setPositiveButton(R.string.ok, new LptUtil$3(this));
    }

    public void setPositiveButton(@StringRes int resId, View.OnClickListener listener) {
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
        hasPositiveButton = true;

        if (hasNegativeButton) {
            choiceDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Overrides AlertDialog's message handling, so the text goes into the custom layout's
        // message view.
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        messageTextLayout.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleText.setText(resId);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The emphasised button takes the title font, the other one the body font.
     */
    public void setButtonEmphasis(boolean emphasised, Button button) {
        applyFont(emphasised, button);
    }

    public final void applyFont(Boolean isMessageTitle, TextView textView) {
        if (isMessageTitle) {
            UpgradeFont.applyTitleFont(getContext(), textView);
        } else {
            UpgradeFont.applyBodyFont(getContext(), textView);
        }
    }

    static {
        // Zero selects the default alert dialog theme of the context passed to the constructor.
        DEFAULT_THEME = 0;
    }

    /**
     * Click listener that dismisses the dialog, then forwards the click to the wrapped listener if
     * one was given.
     */
    public static class WithListenerClickListener implements View.OnClickListener {
        public final HoloDialog dialog;
        public final View.OnClickListener listener;

        public WithListenerClickListener(HoloDialog dialog, View.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
            if (this.listener != null)
                this.listener.onClick(view);
        }
    }

    /**
     * Behaves the same as WithListenerClickListener: it dismisses first, then calls the optional
     * listener.
     */
    public static class WithIconClickListener implements View.OnClickListener {
        public final HoloDialog dialog;
        public final View.OnClickListener listener;

        public WithIconClickListener(HoloDialog dialog, View.OnClickListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
            if (this.listener != null)
                this.listener.onClick(view);
        }
    }
}
