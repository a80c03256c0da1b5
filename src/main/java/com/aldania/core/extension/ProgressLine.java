/*
 * A RelativeLayout that shows a single row of numbered step indicators. The step count and the
 * current step, counted from 1, come from styled attributes. buildIndicators inflates one view per
 * step, choosing a complete, current or pending layout for each, and chains each view to the right
 * of the one before it.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

public class ProgressLine extends RelativeLayout {

    public int indicatorCount;
    public int currentIndex;

    public ProgressLine(Context context, AttributeSet attrs ) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.ProgressLine);
        // Index 0 is the number of indicators and index 1 the current step; with a count of 0
        // nothing is built.
        this.indicatorCount = typedArray.getInt(0, 0);
        this.currentIndex = typedArray.getInt(1, 0);
        typedArray.recycle();

        this.buildIndicators(context);
    }

    /**
     * Rebuilds from scratch, so it can be called again after indicatorCount or currentIndex
     * change. Example: a count of 4 with current 2 gives step 1 complete, step 2 current labelled
     * "2", and steps 3 and 4 pending labelled "3" and "4"; a current of 0 makes every step
     * pending.
     */
    public final void buildIndicators(Context context) {
        this.removeAllViews();

        int indicatorGap = (int)this.getResources().getDimension(R.dimen.progress_line_indicator_gap_size);
        this.setBackground(this.getResources().getDrawable(R.drawable.progress_line_background));

        View lastIndicator = null;

        for(int index = 0, id = 100; index < this.indicatorCount; index++) {

            View indicatorView;
            if(index < this.currentIndex - 1) {
                indicatorView = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_complete, this, false);
            }
            else if(index == (this.currentIndex - 1)) {
                indicatorView = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_current, this, false);
                TextView textView = (TextView) indicatorView.findViewById(R.id.progress_indicator_current_text);
                if(textView != null) {
                    textView.setText(String.valueOf(index + 1));
                }
            }
            else {
                indicatorView = LayoutInflater.from(context).inflate(R.layout.progress_line_indicator_pending, this, false);
                TextView textView = (TextView) indicatorView.findViewById(R.id.progress_indicator_pending_text);
                if(textView != null) {
                    textView.setText(String.valueOf(index + 1));
                }
            }

            // Ids run 101, 102 and so on, so each indicator can be named by the next one's
            // RIGHT_OF rule.
            indicatorView.setId(++id);

            // The first indicator gets no rule and sits at the left; each later one sits right of
            // the previous with the gap as its left margin. The cast holds because inflating with
            // this layout as root builds RelativeLayout params.
            if(lastIndicator != null) {
                ((LayoutParams) indicatorView.getLayoutParams()).leftMargin = indicatorGap;
                ((LayoutParams) indicatorView.getLayoutParams()).addRule(RIGHT_OF, lastIndicator.getId());
            }

            this.addView(indicatorView);
            lastIndicator = indicatorView;
        }
    }
}
