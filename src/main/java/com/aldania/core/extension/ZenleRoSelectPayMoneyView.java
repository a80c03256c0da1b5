/*
 * A horizontal stepped slider that picks a whole-number index from 0 to a maximum, with a marker
 * label under each step, a thumb, a fill bar and a tooltip that follow the finger. setMaximum
 * builds the marker row once the view has a width, onLayout then reads each marker's screen x into
 * markerPositions and replays any deferred setProgress, and the touch listener maps raw screen x
 * to a marker through findRange. Dragging snaps the index to the nearest marker, and releasing
 * between markers animates the thumb to it through animateStep. Every index change goes through
 * updateProgress, which refreshes the tooltip and the settings activity's button.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.settings.SettingsPWYWActivity;

import java.util.Vector;

public class ZenleRoSelectPayMoneyView extends LinearLayout {
    /**
     * Declares no methods; updateProgress casts any listener it holds to
     * SettingsPWYWActivity.FeeIndexChangeListener, so another implementation would throw
     * ClassCastException on the first user change.
     */
    public interface OnIndexChangeListener { }

    public static final int INITIAL_INDEX = 0;

    /**
     * Number of markers, max + 1; it stays 0 until setMaximum runs, and the touch listener ignores
     * input while it is 0.
     */
    public int count = 0;
    public int progress = 0;
    /**
     * Index last reported during a drag, so moves within the same marker do not call
     * updateProgress again.
     */
    public int lastIndex;
    public int state = 2; // 0 = dragging/tapping, 1 = animating, 2 = stopped

    /**
     * Set to -1 before each animation; the first animateStep replaces it with the current uptime.
     */
    public long animStartTime = -1;
    public int dragStartX;
    public int targetX;
    public OnIndexChangeListener listener;
    public boolean maximumSet = false;

    public boolean markersLaidOut = false;
    /**
     * Screen position of the seekbar background, captured in setMaximum; toSliderOffset subtracts
     * its x from raw touch x.
     */
    public final int[] screenOrigin = new int[2];
    public View seekbarBg;
    public ImageView seekbarFill;
    public ImageView thumbView;
    public View movableLayout;
    public LptTextView tooltipText;
    public ImageView tipView;
    /**
     * Largest thumb left margin, the background width minus the thumb width.
     */
    public int maxOffset;
    /**
     * Uptime of the last scheduled animation frame, used to post at most one frame every 40 ms.
     */
    public long lastAnimTime;
    public int touchDownX;

    public final Interpolator interpolator = new DecelerateInterpolator(1.6f);
    public final Vector<View> markerViews = new Vector<View>();
    /**
     * Screen x of each marker image, filled by getMarkerPos after layout and kept ascending for
     * the binary search in findRange.
     */
    public final Vector<Integer> markerPositions = new Vector<Integer>();

    /**
     * Holds at most one deferred setProgress call; a later call made before layout replaces an
     * earlier one.
     */
    public Runnable pendingLayoutAction = null;
    public Runnable pendingMaximumAction = null;

    public ZenleRoSelectPayMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes touches without acting until markers exist and their positions are known,
            // since findRange needs markerPositions.
            if (count == 0 || !markersLaidOut) {
                return true;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Stops parent containers from taking over the gesture while the thumb is
                    // dragged.
                    requestDisallowInterceptTouchEvent(true);
                    state = 0;
                    touchDownX = (int) event.getRawX();
                    snapToNearestMarker(touchDownX);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    requestDisallowInterceptTouchEvent(false);
                    if (state != 0) {
                        break;
                    }

                    int sliderOffset = toSliderOffset((int) event.getRawX());
                    // A release at either end of the track stops without animating; the thumb is
                    // already clamped there and the index was set during the drag.
                    if (sliderOffset == 0 || sliderOffset == maxOffset) {
                        state = 2;
                        break;
                    }

                    int x = (int) event.getRawX();

                    Range r = findRange(x);
                    int index = r.low;
                    boolean animate = false;
                    if (index != x) {
                        if (r.high == x) {
                            index = r.high;
                        } else {
                            int d = (markerPositions.get(index));
                            // Picks the nearer of the two bracketing markers by their midpoint,
                            // the same rule snapToNearestMarker uses.
                            index = x < (d + markerPositions.get(r.high)) / 2 ? r.low : r.high;
                            animate = true;
                        }
                    }

                    if (animate) {
                        state = 1;
                        animStartTime = -1;
                        dragStartX = x;
                        if (index == r.low) {
                            targetX = markerPositions.get(r.low);
                        } else{
                            targetX = markerPositions.get(r.high);
                        }
                        // The first step runs synchronously; later steps are posted on the thumb
                        // view.
                        animateStep();
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (state == 0) {
                        snapToNearestMarker((int) event.getRawX());
                    }
                }
            }
            return true;
        }
    };

    /**
     * Moves the thumb from dragStartX toward targetX over 500 ms on a decelerating curve. With
     * dragStartX 300, targetX 340 and an interpolated t of 0.5, the thumb goes to 320. It stops
     * when it reaches or passes the target, or after 500 ms, and then places the thumb exactly on
     * targetX.
     */
    public final void animateStep() {
        if (state != 1) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        if (animStartTime == -1 || now - animStartTime <= 500) {
            // The assignment inside the expression starts the clock on the first frame, so that
            // frame uses elapsed time 0.
            float t = interpolator.getInterpolation((now - ((animStartTime == -1) ? (animStartTime = now) : animStartTime)) / 500.0f);

            int min = (int) ((targetX - dragStartX) * t + dragStartX);

            setViewsPos(min);
            if (min == targetX) {
                state = 2;
                return;
            }

            // keep animating only while still moving from the start towards the target
            if ((min < targetX && min >= dragStartX && targetX - dragStartX > 0)
                    || (min > targetX && min <= dragStartX && targetX - dragStartX < 0)) {
                // Frames arriving less than 40 ms after the previous one schedule no follow-up.
                if (SystemClock.uptimeMillis() - lastAnimTime >= 40) {
                    lastAnimTime = SystemClock.uptimeMillis();
                    thumbView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateStep();
                        }
                    }, 40);
                }
            } else {
                setViewsPos(targetX);
                state = 2;
            }
        } else {
            setViewsPos(targetX);
            state = 2;
        }
    }

    /**
     * Moves the views straight to the finger, then reports the marker nearest to x. With markers
     * at 200 and 300 the midpoint is 250, so x 249 gives the lower index and x 250 the upper.
     */
    private void snapToNearestMarker(int x) {
        setViewsPos(x);

        Range r = findRange(x);
        int i = markerPositions.get(r.low);
        int j = markerPositions.get(r.high);
        int index = x < (i + j) / 2 ? r.low : r.high;

        // The touch-down position always reports, even if the index equals lastIndex, so a tap
        // re-sends the current index.
        if (x == touchDownX) {
            updateProgress(index, true);
            lastIndex = index;
        } else if(index != lastIndex) {
            updateProgress(index, true);
            lastIndex = index;
        }
    }

    /**
     * Stores the index and always rewrites the tooltip; only user changes with a listener set
     * enable the activity's price button, and its text changes only once the activity's
     * initialSetup is false.
     */
    public final void updateProgress(int progress, boolean fromUser) {
        this.progress = progress;
        if (listener != null && fromUser) {
            SettingsPWYWActivity.FeeIndexChangeListener pwywListener = (SettingsPWYWActivity.FeeIndexChangeListener) listener;
            pwywListener.activity.setPriceButton.setEnabled(true);
            SettingsPWYWActivity parent = pwywListener.activity;
            if(!parent.initialSetup) {
                parent.setPriceButton.setText(parent.getString(R.string.settings_pwyw_btn_text, progress));
            }
        }

        this.tooltipText.setText(getResources().getString(R.string.settings_pwyw_tooltip, progress));
    }

    /**
     * Screen positions are only valid after layout, so onLayout calls this once the markers are
     * placed.
     */
    private void getMarkerPos() {
        int[] pos = new int[2];
        for (int i = 0; i < this.count; i++) {
            markerViews.get(i).findViewById(R.id.img_pwyw_marker).getLocationOnScreen(pos);
            markerPositions.set(i, pos[0]);
        }
    }

    /**
     * Takes a raw screen x, converts it to a clamped thumb margin and places the thumb, the fill
     * and the movable tooltip group centered over the thumb. When centering would push the group
     * past either edge of the background, the group is held at the edge and the overflow moves
     * into the tip view's margin so the tip still points at the thumb.
     */
    private void setViewsPos(int sliderOffset) {
        int actualPos = toSliderOffset(sliderOffset);

        int centerOffset = movableLayout.getWidth() / 2 - thumbView.getWidth() / 2;

        LinearLayout.LayoutParams tooltipLP = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        LinearLayout.LayoutParams movableLP = (LinearLayout.LayoutParams) movableLayout.getLayoutParams();

        movableLP.leftMargin = actualPos - centerOffset;
        tooltipLP.leftMargin = 0;
        tipView.setLayoutParams(tooltipLP);
        if(movableLP.leftMargin < 0) {
            tooltipLP.leftMargin = movableLP.leftMargin;
            tipView.setLayoutParams(tooltipLP);
            movableLP.leftMargin = 0;
        }

        if ((movableLP.leftMargin + movableLayout.getWidth()) > this.seekbarBg.getWidth()) {
            tooltipLP.leftMargin = movableLP.leftMargin + movableLayout.getWidth() - this.seekbarBg.getWidth();
            tipView.setLayoutParams(tooltipLP);
            movableLP.leftMargin = this.seekbarBg.getWidth() - movableLayout.getWidth();
        }

        movableLayout.setLayoutParams(movableLP);

        RelativeLayout.LayoutParams thumbLP = (RelativeLayout.LayoutParams) this.thumbView.getLayoutParams();
        thumbLP.leftMargin = actualPos;
        this.thumbView.setLayoutParams(thumbLP);

        RelativeLayout.LayoutParams fillLP = (RelativeLayout.LayoutParams) seekbarFill.getLayoutParams();
        // The fill reaches the middle of the thumb.
        fillLP.width = actualPos + thumbView.getWidth() / 2;
        seekbarFill.setLayoutParams(fillLP);
    }

    /**
     * Converts screen x to a thumb left margin inside [0, maxOffset]. With origin 50, thumb width
     * 40 and raw x 120, the result is 120 - 50 - 20 = 50.
     */
    public final int toSliderOffset(int rawX) {
        int pos = rawX - this.screenOrigin[0] - this.thumbView.getWidth() / 2;
        if (pos < 0) {
            return 0;
        }
        if (pos > this.maxOffset) {
            return this.maxOffset;
        }
        return pos;
    }

    /**
     * Get the current seekbar progress
     * @return current progress
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Set the current progress
     *
     * @param progress    index
     * @param fromUser    boolean
     */
    public void setProgress(final int progress, final boolean fromUser) {
        // Before the first measure there are no marker positions, so the call is saved and
        // onLayout replays it.
        if(getWidth() <= 0) {
            this.pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    ZenleRoSelectPayMoneyView.this.setProgress(progress, fromUser);
                }
            };
            return;
        }
        // Indices outside 0 to count - 1 are ignored; count is still 0 until setMaximum has run.
        if (progress >= 0 && progress < this.count) {
            post(new Runnable() {
                public void run() {
                    // Setting the current index again only repositions the views, and only for
                    // INITIAL_INDEX, which covers the first placement at 0.
                    if (progress == ZenleRoSelectPayMoneyView.this.progress) {
                        if (progress == INITIAL_INDEX) {
                            ZenleRoSelectPayMoneyView.this.post(new Runnable() {
                                public void run() {
                                    setViewsPos(markerPositions.get(progress));
                                }
                            });
                        }
                        return;
                    }
                    updateProgress(progress, fromUser);
                    // Positioning is posted once more so it runs after the update has been handled
                    // on the UI thread.
                    ZenleRoSelectPayMoneyView.this.post(new Runnable() {
                        public void run() {
                            setViewsPos(markerPositions.get(progress));
                        }
                    });
                }
            });
        }
    }

    /**
     * Set the maximum index. Markers are created for the indices 0 to max.
     * @param max index
     */
    public void setMaximum(final int max) {
        // A maximum of 0 or less adds no markers and leaves count unchanged.
        if(max <= 0) {
            return;
        }

        // Widths are needed to size the markers, so the call is deferred to onLayout when the view
        // is not yet measured.
        if(getWidth() <= 0) {
            this.pendingMaximumAction = new Runnable() {
                @Override
                public void run() {
                    ZenleRoSelectPayMoneyView.this.setMaximum(max);
                }
            };
            return;
        }

        this.count = max + 1;
        markerViews.setSize(count);
        markerPositions.setSize(count);

        maximumSet = true;
        // calculate layout data
        this.seekbarBg.getLocationOnScreen(screenOrigin);
        // Both widths come from the already measured children, which is why this must run after
        // the view has a width.
        this.maxOffset = this.seekbarBg.getWidth() - thumbView.getWidth();

        this.tooltipText.setText(getResources().getString(R.string.settings_pwyw_tooltip, 0));

        if (count != 0) {
            int markerWidth = this.thumbView.getWidth() / 2;

            LinearLayout bottomLayout = findViewById(R.id.layout_pwyw_bottom);
            int[] pos = new int[2];
            bottomLayout.getLocationOnScreen(pos);

            final LayoutInflater vi = LayoutInflater.from(getContext());

            // Horizontal step per marker. With a 600 px row and a 40 px thumb, markerWidth is 20
            // and five markers give (600 - 40) / 4 = 140.
            int speed_mark = (bottomLayout.getWidth() - markerWidth*2) / (this.count - 1);

            int[] arrayWidth = new int[this.count];

            View view = vi.inflate(R.layout.item_pwyw_marker_text, this, false);
            LptTextView mText = view.findViewById(R.id.txt_pwyw_marker);
            mText.setTextAppearance(getContext(), R.style.TextLarge_DarkGrey);
            mText.setDefaultDinFont(getContext());
            mText.setText("$0");

            // The first marker is half a thumb plus half the "$0" label wide, so its label centers
            // under the thumb at index 0.
            int width = (markerWidth + (int)(mText.getPaint().measureText("$0") / 2)) ;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLayout.addView(view, lp);
            markerViews.set(0, view);
            arrayWidth[0] = lp.width;
            int t = 0;

            for(int i = 1;i < this.count;i++) {
                if(i == this.count -1 ){
                    // The last cell gains a quarter label width and the second cell loses one,
                    // leaving room for the larger "$" labels at each end; with only two markers
                    // the last cell keeps the plain step.
                    arrayWidth[i] = speed_mark + (int)(mText.getPaint().measureText("$0") / 4);
                    if(i == 1) {
                        arrayWidth[i] = speed_mark;
                    }
                } else
                if(i == 1) {
                    arrayWidth[i] = speed_mark - (int)(mText.getPaint().measureText("$0") / 4);
                } else {
                    arrayWidth[i] = speed_mark;
                }
                t += arrayWidth[i];
            }

            // spread the rounding remainder over the marker widths
            if(t != seekbarBg.getWidth() - (markerWidth*2)) {
                // Pixels still missing from the sum of the widths because of the integer step
                // division.
                int tR  = seekbarBg.getWidth() - (markerWidth*2) - t;
                // Adds one pixel to every tM-th cell until tR pixels are added. With four cells
                // and two missing pixels, tM is 2 and cells 1 and 3 each gain one.
                int tM = (this.count - 1) / tR;
                int tC = 0;
                for(int i = 1;i < this.count;i=i+tM) {
                    arrayWidth[i] += 1;
                    tC++;
                    if(tC == tR)
                        break;
                }
            }

            for (int i = 1; i < this.count; i++) {
                View item = vi.inflate(R.layout.item_pwyw_marker_text, this, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(arrayWidth[i], LinearLayout.LayoutParams.WRAP_CONTENT);
                bottomLayout.addView(item, params);
                LptTextView lText2 = (LptTextView)item.findViewById(R.id.txt_pwyw_marker);
                // Only the end labels carry a "$" prefix and the larger style; the ones in between
                // show the bare number.
                if(i == this.count - 1){
                    lText2.setTextAppearance(getContext(), R.style.TextLarge_DarkGrey);
                    lText2.setDefaultDinFont(getContext());
                    lText2.setText("$" + String.valueOf(i));
                } else
                    lText2.setText(String.valueOf(i));

                markerViews.set(i, item);
            }

            // Trailing spacer balancing the half label at the start, so the last label ends on the
            // thumb's end position.
            bottomLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(markerWidth - (int)(mText.getPaint().measureText("$0") / 2) ,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (isInEditMode()) {
            return;
        }

        // Init layout data
        if (this.maximumSet && !this.markersLaidOut) {
            markersLaidOut = true;
            getMarkerPos();
            if (pendingLayoutAction != null) {
                Runnable action = pendingLayoutAction;
                pendingLayoutAction = null;
                action.run();
            }
        }

        // A deferred setMaximum runs here, after the check above, so its markers are measured on
        // the following layout pass that adding them triggers.
        if (pendingMaximumAction != null) {
            Runnable action = pendingMaximumAction;
            pendingMaximumAction = null;
            action.run();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Each reference is assigned only when the child exists; the frame_slider child has no
        // such check and must be present.
        View layout = findViewById(R.id.img_pwyw_seekbar_bg);
        if (layout != null) {
            this.seekbarBg = layout;
        }

        layout = findViewById(R.id.img_pwyw_seekbar_fill);
        if (layout != null) {
            this.seekbarFill = (ImageView) layout;
        }

        layout = findViewById(R.id.img_pwyw_thumb);
        if (layout != null) {
            this.thumbView = (ImageView) layout;
        }

        layout = findViewById(R.id.layout_pwyw_movable);
        if (layout != null) {
            this.movableLayout = layout;
        }

        layout = findViewById(R.id.txt_pwyw_tooltip);
        if (layout != null) {
            this.tooltipText = (LptTextView) layout;
        }

        layout = findViewById(R.id.img_pwyw_tip);
        if (layout != null) {
            this.tipView = (ImageView) layout;
        }

        findViewById(R.id.frame_slider).setOnTouchListener(touchListener);
    }

    /**
     * Sets the OnIndexChangeListener
     * @param listener on index change listener
     */
    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Binary search over the ascending markerPositions for the two adjacent markers around x. With
     * positions 100, 200, 300 and 400 and x 250, it narrows 0–3 to 1–3 and then to 1–2. x below
     * the first marker gives 0–1, above the last gives count-2 to count-1, and with one marker
     * both ends are 0.
     */
    public final Range findRange(int x) {
        int lo = 0;
        int hi = this.count - 1;
        for (;;) {
            int w = hi - lo;
            if (w <= 1) {
                break;
            }

            int i = (hi + lo) / 2;
            if (x < markerPositions.get(i)) {
                hi = i;
            } else {
                lo = i;
            }
        }

        return new Range(lo, hi);
    }

    /**
     * Pair of marker indices from findRange, with high at most one above low.
     */
    public class Range {
        public final int low;
        public final int high;

        public Range(int x, int y) {
            this.low = x;
            this.high = y;
        }
    }
}
