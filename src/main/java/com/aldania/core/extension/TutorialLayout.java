/*
 * Runs a step-by-step tutorial overlay: each Tutorial step pairs a target view with a string
 * resource, and steps are shown one at a time by pointing an arrow and a message box at the target
 * and moving the MaskingLayout mask onto its centre. The constructor waits for the first global
 * layout, then computes dp-based sizes and shows step 0. setupPopup builds the popup tree,
 * including the back/next controller whose two click listeners move currentIndex and call
 * showTutorialStep. Stepping past the last step sets the popup GONE and sets the
 * money-vault-tutorial-seen flag on the finished listener's activity user state.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.deposit.vault.MoneyVaultTransferActivity.VaultTutorialFinishedListener;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;

public class TutorialLayout extends ToolTipLayout {
    /**
     * Horizontal offset in px from the target's left edge, used instead of its centre when a
     * step's anchorMode is 2; set to 12dp on the first layout.
     */
    public int arrowOffset;
    public ImageView arrowImage;
    /**
     * Message box width in px (200dp), used by setBoxTipPosition to centre and clamp the box; it
     * is zero until the first layout.
     */
    public int boxWidth;
    public LinearLayout controllerLayout;
    /**
     * Index into tutorials of the step on screen; both click listeners change it and read
     * tutorials without a null check.
     */
    public int currentIndex = 0;

    public OnTutorialFinishedListener finishedListener;

    /**
     * Edge margin in px, 0 until the first layout sets it to 10dp; setupPopup reads it for the
     * message view's first margins, so those stay 0 if the popup is built earlier.
     */
    public int margin = 0;

    public ImageView nextArrow;

    public TextView nextText;
    public TextView overviewText;
    /**
     * Becomes true once the first global layout has set the sizes and shown step 0.
     */
    public boolean ready = false;
    /**
     * Steps shown in order; if this is still null at the first layout, no step is shown then.
     */
    public ArrayList<Tutorial> tutorials;

    /**
     * Has no methods; NextClickListener casts the stored listener to VaultTutorialFinishedListener
     * to reach its activity.
     */
    public static interface OnTutorialFinishedListener {
    }

    public static class Tutorial {
        /**
         * A value of 2 anchors the arrow and mask at arrowOffset from the view's left edge; any
         * other value, including the default 1, uses the view's horizontal centre.
         */
        public int anchorMode;
        public final int textResId;
        public final View view;

        public Tutorial(View view, int textResId) {
            this.view = view;
            this.textResId = textResId;
            this.anchorMode = 1;
        }

        public Tutorial(View view, int textResId, int anchorMode) {
            this.view = view;
            this.textResId = textResId;
            this.anchorMode = anchorMode;
        }
    }

    /**
     * Sizes need the view attached and measured, so they and the first step wait for the first
     * global layout; the listener then removes itself so this runs once.
     */
    public TutorialLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setDrawingCacheEnabled(true);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TutorialLayout.this.arrowOffset = TutorialLayout.this.dpToPx(12);
                TutorialLayout.this.margin = TutorialLayout.this.dpToPx(10);
                TutorialLayout.this.boxWidth = TutorialLayout.this.dpToPx(200);
                // Calls the superclass version directly, passing the mask's reveal radius plus 5
                // px; popupView must be the MaskingLayout that createPopupView returns.
                TutorialLayout.super.setPositionOffset(((MaskingLayout) TutorialLayout.this.popupView).revealRadius + 5);
                if (TutorialLayout.this.tutorials != null) {
                    // Shows step 0 while currentIndex is still 0; an empty list makes get(0) throw
                    // IndexOutOfBoundsException.
                    TutorialLayout.this.showTutorialStep(TutorialLayout.this.tutorials.get(0).view, TutorialLayout.this.tutorials.get(0).textResId, TutorialLayout.this.tutorials.get(0).anchorMode);
                }
                TutorialLayout.this.ready = true;
                TutorialLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Centres the box on tipX, then clamps it inside the screen width with margin. E.g. screen
     * 1080, box 600, margin 30, tipX 1000: the right edge 1300 plus 30 exceeds 1080, so left
     * becomes 1080-600-30 = 450.
     */
    private void setBoxTipPosition(int tipX) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int boxRight = (this.boxWidth / 2) + tipX;
        int boxLeft = tipX - (this.boxWidth / 2);
        if ((boxRight + this.margin) > screenWidth) {
            boxLeft = (screenWidth - this.boxWidth) - this.margin;
        } else if (boxLeft < this.margin) {
            boxLeft = this.margin;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.messageView.getLayoutParams();
        layoutParams.setMargins(boxLeft, 0, this.margin, -2);
        this.messageView.setLayoutParams(layoutParams);
    }

    /**
     * Positions the arrow only through its left margin; the 30 taken from tipX is raw px and is
     * not scaled by density.
     */
    private void setTriangleTipPosition(int tipX) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.arrowImage.getLayoutParams();
        layoutParams.setMargins(tipX - 30, 0, this.margin, -2);
        this.arrowImage.setLayoutParams(layoutParams);
    }

    @Override
    public LinearLayout createPopupView(Context context) {
        return new MaskingLayout(context);
    }

    @Override
    public void setupPopup(Context context) {
        float dimension = context.getResources().getDimension(R.dimen.text_size_small);
        int color = ContextCompat.getColor(context, R.color.zenlero_dark_grey);
        int overviewColor = ContextCompat.getColor(context, R.color.zenlero_white);
        this.popupView.setOrientation(LinearLayout.VERTICAL);
        this.popupView.setClickable(true);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        this.popupView.addView(relativeLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controllerLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_tutorial_control_layout, relativeLayout, false);
        RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        controllerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The ScrollView's ABOVE rule refers to this id, so the controller needs it set.
        this.controllerLayout.setId(R.id.tutorial_layout_controller);
        relativeLayout.addView(this.controllerLayout, controllerParams);
        ScrollView scrollView = new ScrollView(context);
        // fillViewport lets the weighted spacer grow when the content is shorter than the
        // viewport, which keeps the overview text at the bottom.
        scrollView.setFillViewport(true);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.ABOVE, R.id.tutorial_layout_controller);
        relativeLayout.addView(scrollView, scrollParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.arrowImage = new ImageView(context);
        this.arrowImage.setBackgroundResource(R.drawable.ui_vault_tooltip_arrow);
        linearLayout.addView(this.arrowImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.messageView = new TextView(context);
        this.messageView.setBackgroundResource(R.drawable.ui_vault_tooltip_box);
        LptUtil.configureTextView(this.messageView);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        this.messageView.setTextColor(color);
        this.messageView.setGravity(Gravity.CENTER);
        this.messageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(dpToPx(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        int sideMargin = this.margin;
        messageParams.setMargins(sideMargin, 0, sideMargin, 0);
        linearLayout.addView(this.messageView, messageParams);
        linearLayout.addView(new View(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));
        this.overviewText = new TextView(context);
        LptUtil.configureTextView(this.overviewText);
        this.overviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        this.overviewText.setTextColor(overviewColor);
        this.overviewText.setGravity(17 | 64);
        LinearLayout.LayoutParams overviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overviewParams.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(10));
        overviewParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(this.overviewText, overviewParams);
        this.popupView.setVisibility(LinearLayout.GONE);

        View backButton = this.controllerLayout.findViewById(R.id.back);
        View nextButton = this.controllerLayout.findViewById(R.id.next);
        this.nextArrow = (ImageView) this.controllerLayout.findViewById(R.id.right_arrow);
        this.nextText = (TextView) this.controllerLayout.findViewById(R.id.next_txt);
        // Both listeners get the back button so each can show or hide it as the index moves.
        nextButton.setOnClickListener(new NextClickListener(this, backButton));
        backButton.setOnClickListener(new BackClickListener(this, backButton));
    }

    @Override
    public void hide() {
        // Clearing the mask location and calling postInvalidate makes the mask redraw without the
        // old cutout.
        super.hide();
        ((MaskingLayout) this.popupView).maskLocation = null;
        ((MaskingLayout) this.popupView).postInvalidate();
    }

    /**
     * Converts the target's screen position to this layout's coordinates, lets positionTip place
     * the tooltip vertically, sets the arrow and box horizontally, then centres the mask on the
     * target. E.g. target at screen (300,900), layout at (0,200), size 200x80, mode 1: location
     * (300,700), tipX 400, mask (400,740). With mode 2 and arrowOffset 36 px, tipX and mask x are
     * both 336.
     */
    public final void showTutorialStep(View view, @StringRes int textResId, int anchorMode) {
        this.assignedView = view;
        this.messageView.setText(textResId);
        int[] location = new int[2];
        this.assignedView.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        location[0] = location[0] - parentLocation[0];
        location[1] = location[1] - parentLocation[1];
        // Only the relative y goes to positionTip; x is handled by the two setters below.
        positionTip(view, location[1]);
        int tipX = location[0] + (this.assignedView.getMeasuredWidth() / 2);
        if (anchorMode == 2) {
            tipX = location[0] + this.arrowOffset;
        }
        setTriangleTipPosition(tipX);
        setBoxTipPosition(tipX);
        int[] maskLocation = new int[]{location[0], location[1]};
        // Uses measured sizes, so the target must already have been measured or the centre falls
        // on its top-left corner.
        int[] center = new int[]{this.assignedView.getMeasuredWidth() / 2, this.assignedView.getMeasuredHeight() / 2};
        if (anchorMode == 2) {
            center[0] = this.arrowOffset;
        }
        maskLocation[0] = maskLocation[0] + center[0];
        maskLocation[1] = maskLocation[1] + center[1];
        ((MaskingLayout) this.popupView).setMaskLocation(maskLocation);
    }

    public void setOnTutorialFinishedListener(OnTutorialFinishedListener onTutorialFinishedListener) {
        this.finishedListener = onTutorialFinishedListener;
    }

    public void setOverviewText(CharSequence charSequence) {
        this.overviewText.setText(charSequence);
    }

    public void setOverviewText(int resId) {
        this.overviewText.setText(resId);
    }

    /**
     * Advances one step. Past the end it hides the popup and records the tutorial as seen;
     * otherwise it shows the back button, relabels the control on the last step and shows the new
     * step.
     */
    public static class NextClickListener implements View.OnClickListener {
        public final TutorialLayout tutorialLayout;
        public final View backPage;

        public NextClickListener(TutorialLayout layout, View view) {
            this.tutorialLayout = layout;
            this.backPage = view;
        }

        @Override
        public void onClick(View view) {
            ++this.tutorialLayout.currentIndex;
            if (this.tutorialLayout.currentIndex >= this.tutorialLayout.tutorials.size()) {
                this.tutorialLayout.popupView.setVisibility(View.GONE);
                if (this.tutorialLayout.finishedListener != null) {
                    // Requires the listener to be a VaultTutorialFinishedListener; its activity's
                    // userState is reloaded from CoreServices before the seen flag is written, and
                    // the flag is written only if it is not yet set.
                    VaultTutorialFinishedListener fr = (VaultTutorialFinishedListener) this.tutorialLayout.finishedListener;
                    fr.activity.userState = CoreServices.getUserState();

                    if (!fr.activity.userState.getMoneyVaultTutorialSeen()) {
                        fr.activity.userState.setMoneyVaultTutorialSeen(true);
                    }
                }
            } else {
                this.backPage.setVisibility(View.VISIBLE);
                // E.g. with 3 steps, moving from index 1 to 2 gives 2+1 == 3, so the label becomes
                // done and the arrow is hidden; the next press makes the index 3 and finishes.
                if (this.tutorialLayout.currentIndex + 1 == this.tutorialLayout.tutorials.size()) {
                    this.tutorialLayout.nextText.setText(R.string.done);
                    this.tutorialLayout.nextText.setTextColor(ContextCompat.getColor(this.tutorialLayout.getContext(), R.color.primary_color));
                    this.tutorialLayout.nextArrow.setVisibility(View.GONE);
                }

                if (this.tutorialLayout.currentIndex < this.tutorialLayout.tutorials.size()) {
                    TutorialLayout.Tutorial step = this.tutorialLayout.tutorials.get(this.tutorialLayout.currentIndex);
                    this.tutorialLayout.showTutorialStep(step.view, step.textResId, step.anchorMode);
                }

            }
        }
    }

    /**
     * Steps back one and hides the back button on reaching index 0. It always restores the next
     * label, its colour and its arrow, because any earlier step is not the last one.
     */
    public static class BackClickListener implements View.OnClickListener {
        public final TutorialLayout tutorialLayout;
        public final View backPage;

        public BackClickListener(TutorialLayout layout, View view) {
            this.tutorialLayout = layout;
            this.backPage = view;
        }

        @Override
        public void onClick(View view) {
            // Expects currentIndex above 0 on entry, since get(-1) would throw.
            --this.tutorialLayout.currentIndex;
            if (this.tutorialLayout.currentIndex == 0) {
                this.backPage.setVisibility(View.INVISIBLE);
            }

            TutorialLayout.Tutorial step = this.tutorialLayout.tutorials.get(this.tutorialLayout.currentIndex);
            this.tutorialLayout.showTutorialStep(step.view, step.textResId, step.anchorMode);
            this.tutorialLayout.nextText.setText(R.string.next);
            this.tutorialLayout.nextText.setTextColor(ContextCompat.getColor(this.tutorialLayout.getContext(), R.color.zenlero_dark_grey));
            this.tutorialLayout.nextArrow.setVisibility(View.VISIBLE);
        }
    }
}
