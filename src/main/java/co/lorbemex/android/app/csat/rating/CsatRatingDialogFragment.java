/*
 * Runs a customer-satisfaction rating dialog whose body swaps between up to three inflated layouts
 * (rating, feedback, sharable) inside one container, driven by a CsatRatingPresenterImpl through
 * the CsatRatingView methods. The click, rating-change and text listeners write straight into the
 * presenter's rating, feedback and submitting fields, then ask it to refresh the view or send the
 * rating. Each inflated layout gets a RatingViewHolder stored in a map keyed by its root view, and
 * currentView marks the one shown. The lifecycle sets things up in order: onAttach takes the
 * activity as callback, onCreate builds the presenter, onCreateDialog builds the container and
 * rating view, and onResume starts the presenter; onDestroyView drops every view and holder.
 */
package co.lorbemex.android.app.csat.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.Agent;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.CsatCallback;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.CsatRatingPresenter;
import co.lorbemex.android.CsatRatingView;
import co.lorbemex.android.RatingSubmitCallback;
import co.lorbemex.android.CsatRatingPresenterImpl;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.RatingRequest;
import co.lorbemex.android.CsatRetryDialogFragment;
import co.lorbemex.android.libs.FancyButtons.FancyButton;
import co.lorbemex.android.CsatSuccessDialogFragment;
import co.lorbemex.android.ColorUtils;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.DialogBuilder;
import co.lorbemex.android.ViewStyler;

import java.util.HashMap;

public class CsatRatingDialogFragment extends BaseDialogFragment implements CsatRatingView {

    /**
     * Label string for each score, indexed by rating minus one, so a rating of 3 reads index 2;
     * only ratings 1 to 5 have a label.
     */
    public static final int[] SCORE_LABEL_IDS = new int[]{
            R.string.ujet_rating_feedback_score_1,
            R.string.ujet_rating_feedback_score_2,
            R.string.ujet_rating_feedback_score_3,
            R.string.ujet_rating_feedback_score_4,
            R.string.ujet_rating_feedback_score_5,
    };


    @Keep
    public CsatRatingDialogFragment() {
    }

    /**
     * Root view now visible in dialogContainer; it stays null until the first switchTo and again
     * after onDestroyView, and getSelectedRating returns 0 while it is null.
     */
    public View currentView;
    public ViewGroup dialogContainer;
    public View ratingView;
    /**
     * The feedback and sharable layouts are inflated lazily, the first time the presenter asks for
     * them.
     */
    public View feedbackView;
    public View sharableView;

    public CsatCallback listener;
    public CsatRatingPresenter presenter;
    public LayoutInflater inflater;

    public class RatingViewHolder {
        public TextView agentName;
        public CircleImageView agentAvatar;
        public RatingBar ratingBar;
        public TextView ratingTitle;
        public EditText feedbackInput;
        public TextView feedbackLimit;
        public FancyButton rateButton;
    }

    /**
     * Holders keyed by the root views from createView; cleared in onDestroyView, so a lookup after
     * that returns null.
     */
    public HashMap<View, RatingViewHolder> holders = new HashMap<>();

    /**
     * Hides the keyboard, then unless a send is already running, reads the rating and either
     * starts the send or lets the presenter redraw.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "input_method" is the system service name for the input method manager; the window
            // token is taken from the feedback field.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getApplicationContext().getSystemService("input_method");
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(
                        feedbackView.findViewById(R.id.ujet_session_feedback).getWindowToken(), 0);
            }
            CsatRatingPresenterImpl presenterImpl = (CsatRatingPresenterImpl) presenter;
            // The submitting flag blocks repeat sends while a request is in flight;
            // RatingSubmitCallback receives the presenter to handle the result.
            if (!presenterImpl.submitting) {
                if (presenterImpl.view.isActive()) {
                    // The bar's value is read only while the fragment is added; otherwise the
                    // rating last stored in the presenter is used.
                    presenterImpl.rating = presenterImpl.view.getSelectedRating();
                }
                int rating = presenterImpl.rating;
                // A rating of 0 means no star was chosen, so nothing is sent and the presenter
                // just refreshes the view.
                if (rating >= 1 && rating <= 5) {
                    presenterImpl.submitting = true;
                    if (presenterImpl.view.isActive()) {
                        presenterImpl.view.setSubmitting(presenterImpl.submitting);
                    }
                    presenterImpl.apiManager.sendRating(presenterImpl.session.getType(), presenterImpl.session.id,
                            new RatingRequest(Integer.valueOf(presenterImpl.rating), presenterImpl.feedback),
                            new RatingSubmitCallback(presenterImpl));
                } else {
                    presenterImpl.updateView();
                }
            }
        }
    };

    public RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
            // The float is truncated, so 3.5 becomes 3.
            int rating = (int) value;
            CsatRatingPresenterImpl presenterImpl = (CsatRatingPresenterImpl) presenter;
            // bindRating's setRating also lands here; when the value equals the stored rating the
            // call is a no-op, so redraws don't loop.
            if (presenterImpl.rating != rating) {
                presenterImpl.rating = rating;
                // Until the presenter has a session there is nothing to redraw.
                if (presenterImpl.session != null) {
                    presenterImpl.updateView();
                }
            }
        }
    };

    public TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The full current text, not the change, replaces the presenter's feedback after every
            // edit.
            String feedback = s.toString();
            CsatRatingPresenterImpl presenterImpl = (CsatRatingPresenterImpl) presenter;
            presenterImpl.feedback = feedback;
            if (presenterImpl.view.isActive()) {
                presenterImpl.view.showFeedbackLength(feedback.length());
            }
        }
    };

    @Override
    public int getSelectedRating() {
        // Before any layout is shown, or after the views are destroyed, no rating is selected.
        if (currentView == null) {
            return 0;
        }
        RatingViewHolder holder = holders.get(currentView);
        return (int) holder.ratingBar.getRating();
    }

    @Override
    public void showRatingView(Agent agent, int rating) {
        // ratingView is created in onCreateDialog, so its holder exists here; it is the only view
        // where the agent name is bound.
        RatingViewHolder holder = holders.get(ratingView);
        bindRating(holder, rating);
        bindAgentName(holder, agent);
        bindAgentAvatar(holder, agent);
        switchTo(ratingView);
    }

    @Override
    public void showFeedbackView(Agent agent, int rating, String feedback, boolean submitting) {
        // Created on first use; later calls reuse the same layout and holder.
        if (feedbackView == null) {
            feedbackView = createView(R.layout.ujet_dialog_rating_feedback);
        }
        RatingViewHolder holder = holders.get(feedbackView);

        bindRating(holder, rating);

        ViewStyler.styleEditText(getUjetStyle(), holder.feedbackInput);
        // setText fires feedbackWatcher again, so the text is only written when the presenter's
        // feedback differs from what the field holds.
        if (TextUtils.isEmpty(feedback)) {
            // A 5-star rating gets its own placeholder; any other rating gets the general one.
            holder.feedbackInput.setHint(rating == 5 ? R.string.ujet_rating_feedback_placeholder_5 : R.string.ujet_rating_feedback_placeholder);
        } else if (!holder.feedbackInput.getText().toString().equals(feedback)) {
            // Set the text only if it differs from the current one.
            holder.feedbackInput.setText(feedback);
        }
        bindAgentAvatar(holder, agent);
        bindSubmitting(holder, submitting);
        switchTo(feedbackView);
    }

    @Override
    public void showSharableView(Agent agent, int rating, boolean submitting) {
        // Created on first use, like the feedback layout.
        if (sharableView == null) {
            sharableView = createView(R.layout.ujet_dialog_rating_sharable);
        }

        RatingViewHolder holder = holders.get(sharableView);
        bindRating(holder, rating);
        bindAgentAvatar(holder, agent);
        bindSubmitting(holder, submitting);
        switchTo(sharableView);
    }

    public final void switchTo(View view) {

        // Showing the view that is already current changes nothing, not even its background.
        if (currentView == view) {
            return;
        }

        // A freshly inflated view has no parent and is added to the container once; later switches
        // only toggle visibility.
        if (view.getParent() == null) {
            dialogContainer.addView(view);
        }

        // Exactly one child is VISIBLE and the rest are GONE, so hidden layouts take no space in
        // the WRAP_CONTENT dialog.
        for (int i = 0; i < dialogContainer.getChildCount(); ++i) {
            View childView = dialogContainer.getChildAt(i);
            if (childView == view) {
                childView.setVisibility(View.VISIBLE);
                childView.setBackgroundColor(getUjetStyle().getBackgroundColor());
            } else {
                childView.setVisibility(View.GONE);
            }
        }
        this.currentView = view;
    }

    @Override
    public void updateAgent(Agent agent) {
        // Only the parts present in the current layout are bound; a layout without a name or
        // avatar view leaves that field null.
        RatingViewHolder holder = holders.get(currentView);
        if (holder.agentName != null) {
            bindAgentName(holder, agent);
        }

        if (holder.agentAvatar != null) {
            bindAgentAvatar(holder, agent);
        }
    }

    @Override
    public void finishRating() {
        listener.onRatingFinished();
    }

    @Override
    public void showRetryDialog() {
        FragmentManager fm = getFragmentManager();
        // A fragment shown after the state is saved would throw, so nothing happens unless the
        // fragment is added and state is not yet saved; this dialog then dismisses itself so the
        // retry dialog replaces it.
        if (isAdded() && fm != null && !isStateSaved()) {
            new CsatRetryDialogFragment().show(fm, "CsatRetryDialogFragment");
            dismiss();
        }
    }

    @Override
    public void showSuccessDialog() {
        FragmentManager fm = getFragmentManager();
        // Same guard as the retry dialog; the success dialog replaces this one.
        if (isAdded() && fm != null && !isStateSaved()) {
            new CsatSuccessDialogFragment().show(fm, "CsatSuccessDialogFragment");
            dismiss();
        }
    }

    @Override
    public boolean isActive() {
        // The presenter and listeners check this before touching views, since views only exist
        // while the fragment is added.
        return isAdded();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setSubmitting(boolean submitting) {
        // Applies to whichever layout is visible; its holder may have no rate button.
        RatingViewHolder holder = holders.get(currentView);
        bindSubmitting(holder, submitting);
    }

    @Override
    public void showFeedbackLength(int count) {

        RatingViewHolder holder = holders.get(feedbackView);
        TextView feedbackLimit = holder.feedbackLimit;
        RelativeLayout rateButton = holder.rateButton;

        // The normal text colour is restored first, so dropping back below the threshold clears a
        // warning or error colour.
        feedbackLimit.setTextColor(getUjetStyle().getTextColor());
        // The counter appears near the 255 character limit; above it the button is disabled.
        if (count >= 225) {
            Resources resources = getResources();

            if (count <= 255) {
                feedbackLimit.setText(resources.getString(R.string.ujet_rating_feedback_limit, String.valueOf(count), String.valueOf(255)));
                // The colour is only set again when it differs from the current one.
                if (feedbackLimit.getCurrentTextColor() != getUjetStyle().getWarningColor()) {
                    feedbackLimit.setTextColor(getUjetStyle().getWarningColor());
                }
            } else {
                feedbackLimit.setText(resources.getString(R.string.ujet_rating_feedback_limit_over, String.valueOf(count), String.valueOf(255)));
                if (feedbackLimit.getCurrentTextColor() != getUjetStyle().getErrorColor()) {
                    feedbackLimit.setTextColor(getUjetStyle().getErrorColor());
                }
            }

            feedbackLimit.setVisibility(View.VISIBLE);
        } else {
            feedbackLimit.setVisibility(View.GONE);
        }
        // Over 255 characters the button fades to half opacity and stops taking clicks; at 255 or
        // fewer it is fully usable.
        rateButton.setAlpha(count <= 255 ? 1 : 0.5f);
        rateButton.setClickable(count <= 255);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement CsatCallback; otherwise the cast fails and is
            // rethrown with a descriptive message.
            this.listener = (CsatCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " should implement OnCsatRatingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(getActivity());
        // The presenter gets the local repository, the API manager and this fragment as its view;
        // the listeners above cast it back to CsatRatingPresenterImpl.
        this.presenter = new CsatRatingPresenterImpl(
                LocalRepository.getInstance(getContext(), UjetConfig.instance),
                getApiManager(),
                this
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CsatRatingPresenterImpl) this.presenter).start();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the container becomes the dialog's content view.
        dialogContainer = (ViewGroup) inflater.inflate(R.layout.ujet_dialog_base_rating, null);

        ratingView = createView(R.layout.ujet_dialog_rating);
        // The rating view is shown at once, so currentView is set before the presenter starts in
        // onResume.
        switchTo(ratingView);

        DialogBuilder builder = getDialogBuilder().setTitle(R.string.ujet_rating_title);
        builder.view = dialogContainer;
        // The dialog sizes to its content.
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.gravity = Gravity.CENTER;
        // Not cancelable: back presses and outside taps don't close the dialog, leaving the
        // presenter to end it.
        return builder.setCancelable(false).create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling feedbackView also makes a pending delayed scroll return without doing anything.
        dialogContainer = null;
        ratingView = null;
        feedbackView = null;
        sharableView = null;
        currentView = null;
        listener = null;
        holders.clear();
    }

    /**
     * Inflates a layout and fills a holder from its ids; every layout must hold the rating bar,
     * whose progress drawable must be a LayerDrawable, while the other views are optional.
     */
    public final ViewGroup createView(@LayoutRes int layout) {
        ViewGroup view = (ViewGroup) inflater.inflate(layout, null);
        RatingViewHolder holder = new RatingViewHolder();
        holder.agentName = view.findViewById(R.id.ujet_agent_name);
        holder.agentAvatar = view.findViewById(R.id.ujet_agent_avatar);
        holder.ratingBar = view.findViewById(R.id.ujet_session_rate_bar);
        holder.ratingBar.setOnRatingBarChangeListener(ratingChangeListener);

        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        Drawable backgroundStar = stars.findDrawableByLayerId(android.R.id.background);
        UjetStyle style = getUjetStyle();
        // The empty-star layer takes the disabled colour for dark or light mode, while the filled
        // and secondary layers take the primary colour.
        int backgroundStarColor = style.isDarkMode()
                ? ColorUtils.getColor(style.context, R.color.ujet_picker_disabled_color_dark)
                : ColorUtils.getColor(style.context, R.color.ujet_picker_disabled_color_light);
        backgroundStar.setColorFilter(backgroundStarColor, PorterDuff.Mode.SRC_IN);
        stars.findDrawableByLayerId(android.R.id.progress).setColorFilter(getUjetStyle().getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        stars.findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(getUjetStyle().getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        holder.ratingTitle = view.findViewById(R.id.ujet_rating_title);

        holder.feedbackInput = view.findViewById(R.id.ujet_session_feedback);
        holder.feedbackLimit = view.findViewById(R.id.ujet_session_feedback_limit);

        // Only the feedback layout has an input field, so only it gets the watcher and the focus
        // handling.
        if (holder.feedbackInput != null) {
            holder.feedbackInput.addTextChangedListener(feedbackWatcher);
            holder.feedbackInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // On focus, scrolls to the bottom 300 ms later, on the thread that gained
                        // focus.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (feedbackView == null) {
                                    return;
                                }
                                ScrollView scrollView = feedbackView.findViewById(R.id.ujet_scroll_view);
                                scrollView.scrollTo(0, scrollView.getBottom());
                            }
                        }, 300L);
                    }
                }
            });
        }

        // The sharable and feedback layouts may carry a button; it gets the primary style and the
        // shared submit listener.
        holder.rateButton = view.findViewById(R.id.ujet_rate_button);
        if (holder.rateButton != null) {
            ViewStyler.stylePrimaryButton(getUjetStyle(), holder.rateButton);
            holder.rateButton.setOnClickListener(submitClickListener);
        }

        holders.put(view, holder);

        return view;
    }

    public final void bindSubmitting(RatingViewHolder holder, boolean submitting) {
        // While submitting, the button is disabled and shows its progress indicator.
        if (holder.rateButton != null) {
            holder.rateButton.setEnabled(!submitting);
            holder.rateButton.setIndicatorVisible(submitting);
        }
    }

    public final void bindRating(RatingViewHolder holder, int rating) {
        holder.ratingBar.setRating(rating);
        // A rating of 0 sets the bar but leaves the title text as it is; 1 to 5 pick a label from
        // SCORE_LABEL_IDS.
        if (rating > 0) {
            String title = getActivity().getString(SCORE_LABEL_IDS[rating - 1]);
            holder.ratingTitle.setText(title);
            holder.ratingTitle.setTextColor(getUjetStyle().getTextColor());
        }
    }

    public final void bindAgentName(RatingViewHolder holder, Agent agent) {
        holder.agentName.setTextColor(getUjetStyle().getTextColor());
        // With no agent the name is cleared to an empty string.
        if (agent == null) {
            holder.agentName.setText("");
        } else {
            holder.agentName.setText(agent.getName());
        }
    }

    public final void bindAgentAvatar(RatingViewHolder holder, Agent agent) {
        // With no agent a sample image is shown; otherwise the avatar URL is loaded, with the same
        // image as placeholder.
        if (agent == null) {
            holder.agentAvatar.setImageResource(R.drawable.ujet_agent_sample);
        } else {
            ImageLoader.instance.with(getActivity())
                    .load(agent.avatarUrl)
                    .placeholder(R.drawable.ujet_agent_sample)
                    .into(holder.agentAvatar);
        }
    }
}
