/*
 * Shows a step-by-step tutorial overlay. A tooltip box with a triangle pointer is placed over each
 * anchor view, while a MaskingLayout container draws a mask centred on that anchor. buildContents
 * builds the views and wires the next and back buttons, whose listeners share currentIndex and
 * tutorials with this class. The listener added in the constructor finishes sizing after the first
 * layout and shows step zero. showTooltip turns the anchor's screen position into this layout's
 * coordinates and places the pointer, box and mask from it.
 */
package com.zenlero.extension;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.resources.ColorRes;
import com.app.resources.DimenRes;
import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.zenlero.util.LptUtil;

import java.util.ArrayList;

public class TutorialLayout extends ToolTipLayout {

    private TextView overviewText;
    private ImageView triangleArrow;

    public TutorialLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        // Sizing is deferred to the first global layout; TutorialLayout$1 removes itself after one
        // run.
        getViewTreeObserver().addOnGlobalLayoutListener(new TutorialLayout$1(this));
    }

    /**
     * Box width and side margin in pixels. Both stay zero until TutorialLayout$1 sets them, so any
     * box placement done earlier uses zero.
     */
    int boxWidth;
    int edgeMargin = 0;
    public TextView nextText;
    public ImageView rightArrow;
    public boolean initialized = false;
    public LinearLayout controlsLayout;

    @SuppressWarnings({
            "deprecation", "unused"
    })
    @Override
    protected final void buildContents(final Context context) {
        final Resources res = context.getResources();
        final float textSizeSmall = res.getDimension(DimenRes.text_size_small);
        final int zenleroDarkGrey = res.getColor(ColorRes.zenlero_dark_grey);
        final int zenleroWhite = res.getColor(ColorRes.zenlero_white);

        container.setOrientation(LinearLayout.VERTICAL);
        container.setClickable(true);

        final RelativeLayout frame = new RelativeLayout(context);

        container.addView(frame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        controlsLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.item_tutorial_control_layout, null);

        final RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // -1 is RelativeLayout.TRUE, which pins the controls to the bottom of the frame.
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // Id 1000 links the controls to the ABOVE rule on the scroll view below; the two values
        // must stay equal.
        controlsLayout.setId(1000);
        frame.addView(controlsLayout, llp);

        final ScrollView boxScroll = new ScrollView(context);
        // Fill-viewport stretches boxLayout to the visible height, so the weighted filler can push
        // the overview text to the bottom.
        boxScroll.setFillViewport(true);
        final RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        slp.addRule(RelativeLayout.ABOVE, 1000);
        frame.addView(boxScroll, slp);

        final LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.VERTICAL);
        boxScroll.addView(boxLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        triangleArrow = new ImageView(context);
        triangleArrow.setBackgroundResource(DrawableResources.ui_vault_tooltip_arrow);
        final LinearLayout.LayoutParams sublp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxLayout.addView(triangleArrow, sublp);

        messageView = new TextView(context);
        messageView.setBackgroundResource(DrawableResources.ui_vault_tooltip_box);
        LptUtil.styleTextView(messageView);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
        messageView.setTextColor(zenleroDarkGrey);
        messageView.setGravity(Gravity.CENTER);

        messageView.setPadding(toPixels(10), toPixels(10), toPixels(10), toPixels(10));

        // This width matches the toPixels(200) later stored in boxWidth, which setBoxTipPosition
        // uses to centre the box on the anchor.
        final LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(toPixels(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(edgeMargin, 0, edgeMargin, 0);
        boxLayout.addView(messageView, mlp);

        final View filler = new View(context);
        // Zero height with weight 1 makes the filler take all spare vertical space between the
        // tooltip and the overview text.
        boxLayout.addView(filler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));

        overviewText = new TextView(context);
        LptUtil.styleTextView(overviewText);
        overviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
        overviewText.setTextColor(zenleroWhite);
        overviewText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final LinearLayout.LayoutParams olp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        olp.setMargins(toPixels(20), toPixels(10), toPixels(20), toPixels(10));
        olp.gravity = Gravity.CENTER_HORIZONTAL;
        boxLayout.addView(overviewText, olp);

        // The whole overlay starts hidden.
        container.setVisibility(View.GONE);

        final View prev = controlsLayout.findViewById(IdRes.back);
        final View next = controlsLayout.findViewById(IdRes.next);
        rightArrow = (ImageView) controlsLayout.findViewById(IdRes.right_arrow);
        nextText = (TextView) controlsLayout.findViewById(IdRes.next_txt);

        // Next is given the back view so it can reveal it after the first step; back is given
        // itself so it can hide at index 0.
        next.setOnClickListener(new TutorialLayout$2(this, prev));

        prev.setOnClickListener(new TutorialLayout$3(this, prev));

    }

    @Override
    public final void showTooltip(final View anchor, final int text) {
        anchorView = anchor;
        messageView.setText(text);

        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);

        int[] offsetLocation = new int[2];
        getLocationOnScreen(offsetLocation);
        // Subtracting this layout's own screen position turns the anchor into local coordinates.
        // For example, an anchor at (300, 800) on screen, in a layout at (0, 75), becomes (300,
        // 725).
        anchorLocation[0] -= offsetLocation[0];
        anchorLocation[1] -= offsetLocation[1];

        super.positionTooltip(anchor, anchorLocation[1]);
        // The anchor's horizontal centre, used as the target for both the pointer and the box.
        final int anchorX = anchorLocation[0] + anchorView.getMeasuredWidth() / 2;

        setTriangleTipPosition(anchorX);
        setBoxTipPosition(anchorX);
        setMaskPosition(anchorLocation);
    }

    private void setMaskPosition(final int[] anchorLoc) {
        final int[] maskLoc = new int[2];
        maskLoc[0] = anchorLoc[0];
        maskLoc[1] = anchorLoc[1];
        // anchorLoc is already local to this layout, so after adding half the anchor's measured
        // size the mask point is in the same coordinates.
        final int sideways = anchorView.getMeasuredWidth() / 2;
        final int updown = anchorView.getMeasuredHeight() / 2;
        // centre the mask on the anchor view
        maskLoc[0] += sideways;
        maskLoc[1] += updown;
        ((MaskingLayout) container).setMaskLocation(maskLoc);
    }

    private void setTriangleTipPosition(int tipX) {
        tipX -= 30;
        setLeftMargin(triangleArrow, tipX);
    }

    private void setBoxTipPosition(int tipX) {
        int containerWidth = getResources().getDisplayMetrics().widthPixels;
        int left = tipX - boxWidth / 2;

        // Centres the box on the tip, then clamps it to the screen. With boxWidth 400, edgeMargin
        // 20 and a 1080 px screen, tipX 1000 overflows (1000+20+200 > 1080), so left becomes 660.
        // A tipX of 100 gives -100, which is raised to 20.
        if (tipX + edgeMargin + boxWidth / 2 > containerWidth) {
            left = containerWidth - boxWidth - edgeMargin;
        } else if (left < edgeMargin) {
            left = edgeMargin;
        }

        setLeftMargin(messageView, left);
    }

    private void setLeftMargin(final View view, final int left) {
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Replaces all four margins: the right margin is edgeMargin, and the -2 bottom margin
        // pulls the next view in the vertical box up two pixels so the pointer meets the box.
        llp.setMargins(left, 0, edgeMargin, -2);
        view.setLayoutParams(llp);
    }

    @Override
    public final void hide() {
        super.hide();
        ((MaskingLayout) container).maskLocation = null;
        container.postInvalidate();
    }

    /**
     * Step state shared with TutorialLayout$2 and TutorialLayout$3, which move currentIndex and
     * read tutorials by it.
     */
    public int currentIndex = 0;
    public ArrayList<TutorialLayout$Tutorial> tutorials;

    @Override
    protected final LinearLayout createContainer(final Context context) {
        // Returns a MaskingLayout, the type that setMaskPosition, hide and the layout listener
        // cast container to.
        return new MaskingLayout(context);
    }

    TutorialLayout$OnTutorialFinishedListener finishedListener;

    public void setOnTutorialFinishedListener(TutorialLayout$OnTutorialFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Needs overviewText, which buildContents creates.
     */
    public void setOverviewText(CharSequence overview) {
        overviewText.setText(overview);
    }

    /**
     * The int is a string resource id.
     */
    public void setOverviewText(int overview) {
        overviewText.setText(overview);
    }

}
