/*
 * Shows a confirmation dialog for a scheduled call and is the view side of a presenter pair.
 * onCreate builds the presenter from the local repository when an activity is present.
 * onCreateDialog builds the dialog and keeps its description TextView, and onResume calls start on
 * the presenter. showScheduledTime writes into that kept TextView, so it only has an effect
 * between onCreateDialog and onDestroyView. The next button forwards to the presenter, and
 * closeScreen, dismissScreen and finish all end the hosting activity while the fragment is added.
 */
package co.lorbemex.android.app.call.scheduled.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.R;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CallStarter;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.PhoneNumberFormatter;
import co.lorbemex.android.ScheduleConfirmPresenter;
import co.lorbemex.android.ScheduleConfirmPresenterImpl;
import co.lorbemex.android.ScheduleConfirmView;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.libs.FancyButtons.FancyButton;

import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog to confirm for scheduled call
 */

public final class ScheduleConfirmDialogFragment extends BaseDialogFragment implements ScheduleConfirmView {

    public static final Companion companion = new Companion();

    /**
     * Set in onCreateDialog and cleared in onDestroyView; readers null-check it, so text updates
     * outside that window are dropped.
     */
    public TextView description;
    /**
     * Stays null if onCreate ran without an activity, which is why every use below checks it
     * first.
     */
    public ScheduleConfirmPresenter presenter;

    @Keep
    public ScheduleConfirmDialogFragment() {
    }

    @Override
    public boolean isViewAttached() {
        // The presenter's notion of "attached" is simply whether this fragment is currently added
        // to an activity.
        return isAdded();
    }

    @Override
    public void showScheduledTime(Date scheduledTime) {
        Intrinsics.checkParameterIsNotNull(scheduledTime, "scheduledTime");
        FragmentActivity activity = getActivity();

        // When the fragment is detached, the scheduled time is discarded and nothing is shown.
        if (activity != null) {
            Locale currentLocale = ViewStyler.getCurrentLocale(activity);
            Intrinsics.checkExpressionValueIsNotNull(currentLocale, "LocaleUtil.getCurrentLocale(activity ?: return)");
            String timeStr = PhoneNumberFormatter.formatDate(scheduledTime, currentLocale);
            // The locale-formatted time fills the placeholder of the content string resource.
            String confirmTextString = getString(R.string.ujet_scheduled_call_confirm_content, timeStr);
            Intrinsics.checkExpressionValueIsNotNull(confirmTextString, "getString(R.string.ujet_…confirm_content, timeStr)");
            TextView textView = description;

            if (textView != null) {
                // The resulting string is parsed as HTML, so tags in the resource render as
                // styling rather than literal text.
                textView.setText(Html.fromHtml(confirmTextString));
            }
        }
    }

    @Override
    public void closeScreen() {
        // closeScreen, dismissScreen and finish behave identically: each finishes the host
        // activity, and only when the fragment is added.
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void dismissScreen() {
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // The repository is built from the activity context and the global configuration
            // instance.
            LocalRepository repository = LocalRepository.getInstance(activity, UjetConfig.instance);
            Intrinsics.checkExpressionValueIsNotNull(repository, "Injection.provideLocalRe…itory(activity ?: return)");
            presenter = new ScheduleConfirmPresenterImpl(repository, this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = newDialogBuilder();
        // The custom layout is set on the builder before the title, message and size are chained
        // on.
        builder.layoutRes = R.layout.ujet_dialog_schedule_confirm;
        DialogBuilder titledBuilder = builder
                .setTitle(R.string.ujet_scheduled_call_confirm_title)
                .setMessage(R.string.ujet_scheduled_call_confirm_content);
        titledBuilder.width = WindowManager.LayoutParams.WRAP_CONTENT;
        titledBuilder.gravity = Gravity.CENTER;
        // Non-cancelable, so back presses and outside touches do not dismiss the dialog.
        Dialog dialog = titledBuilder
                .setCancelable(false)
                .build();
        // Views are looked up only after build(), because before that the dialog has no content to
        // search.
        TextView textView = dialog.findViewById(R.id.description);

        if (textView != null) {
            UjetStyle ujetStyle = ujetStyle();
            Intrinsics.checkExpressionValueIsNotNull(ujetStyle, "ujetStyle()");
            textView.setTextColor(ujetStyle.textColor());
            UjetStyle typefaceStyle = ujetStyle();
            Intrinsics.checkExpressionValueIsNotNull(typefaceStyle, "ujetStyle()");
            // Uses the style's typeface in bold, together with the style's text color.
            textView.setTypeface(typefaceStyle.typeface(), Typeface.BOLD);
        }
        description = textView;
        ImageView imageView = dialog.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.ujet_ic_check);
        UjetStyle iconStyle = ujetStyle();
        Intrinsics.checkExpressionValueIsNotNull(iconStyle, "ujetStyle()");
        imageView.setColorFilter(iconStyle.iconColor());
        View nextButtonView = dialog.findViewById(R.id.next_button);
        Intrinsics.checkExpressionValueIsNotNull(nextButtonView, "dialog.findViewById(R.id.next_button)");
        FancyButton nextButton = (FancyButton) nextButtonView;
        ViewStyler.styleButton(ujetStyle(), nextButton);
        // The click listener reads the presenter field at click time rather than capturing it when
        // the dialog is built.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ScheduleConfirmPresenter availablePresenter = presenter;

                if (availablePresenter != null) {
                    availablePresenter.onNextClicked();
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view so showScheduledTime no-ops until the dialog
        // is rebuilt.
        this.description = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so it repeats whenever the dialog returns to the foreground.
        CallStarter resumePresenter = presenter;
        if (resumePresenter != null) {
            resumePresenter.start();
        }
    }

    public static final class Companion {
    }
}
