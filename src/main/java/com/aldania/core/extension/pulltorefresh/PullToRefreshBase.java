/*
 * Drives the pull with a small state machine kept in state, together with this layout's own scroll
 * offset. onInterceptTouchEvent watches moves over the content and claims the gesture once the
 * content rests at an allowed edge and the finger has moved vertically past the touch slop.
 * onTouchEvent then passes each move to pullEvent, which scrolls this layout by half the distance
 * pulled and switches between the pull and release states. On release, the release state starts
 * refreshing and calls the listener, and any other state scrolls back. The header and footer are
 * hidden by negative padding, so scrolling by headerHeight either way brings one of them fully
 * into view.
 */
package com.aldania.core.extension.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.pulltorefresh.internal.IndicatorLayout;
import com.aldania.core.extension.pulltorefresh.internal.LoadingLayout;

/**
 * A view that holds a scrolling view (the refreshable view) with a loading header above it and a
 * loading footer below it. Pulling the content down at its top (or up at its bottom) past the
 * header's height and letting go starts a refresh: the header stays in view showing its refreshing
 * state and the OnRefreshListener is told. onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Friction applied to the finger's movement while pulling. */
    public static final float FRICTION = 2.0f;

    /**
     * PULL_TO_REFRESH is also the idle state; the others mark a pull past the threshold, a refresh
     * started by the user, and a refresh started by setRefreshing.
     */
    public static final int PULL_TO_REFRESH = 0x0;
    public static final int RELEASE_TO_REFRESH = 0x1;
    public static final int REFRESHING = 0x2;
    public static final int MANUAL_REFRESHING = 0x3;

    /**
     * The directions a view can be pulled in; the value is the ptrMode attribute's flag.
     */
    public enum Mode {
        NONE(0x0),
        PULL_DOWN_TO_REFRESH(0x1),
        PULL_UP_TO_REFRESH(0x2),
        BOTH(0x3);

        public final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Unknown values fall back to PULL_DOWN_TO_REFRESH; for example, 7 matches no mode and
         * gives pull down, while 0 gives NONE.
         */
        public static Mode mapIntToMode(int modeInt) {
            for (Mode mode : values()) {
                if (mode.intValue == modeInt) {
                    return mode;
                }
            }
            return PULL_DOWN_TO_REFRESH;
        }

        /**
         * BOTH counts for both directions, and NONE for neither.
         */
        public boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        public boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    /**
     * Told when the user has pulled far enough and let go. Listeners implement either form.
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * Both forms do nothing by default; the view calls only the one-argument form, which
         * forwards to the no-argument form unless it is overridden.
         */
        default void onRefresh() {
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh();
        }
    }

    /**
     * Created once by the subclass during construction; it sits inside refreshableViewHolder,
     * which also holds the indicator arrows.
     */
    public final T refreshableView;
    public final FrameLayout refreshableViewHolder;
    /**
     * Measured in updateUIForMode; its height serves as the pull distance and the hiding padding
     * for the footer as well.
     */
    public LoadingLayout headerLayout;
    public LoadingLayout footerLayout;
    public IndicatorLayout indicatorTop;
    public IndicatorLayout indicatorBottom;
    /**
     * The pull threshold, in pixels, and the amount of negative padding that hides each end.
     */
    public int headerHeight;

    /**
     * The allowed directions; currentMode is the direction a pull actually takes, and it is never
     * BOTH once updateUIForMode has run.
     */
    public Mode mode;
    /** The direction of the pull in progress. */
    public Mode currentMode;
    public int state = PULL_TO_REFRESH;
    public boolean showIndicator = true;
    /**
     * True by default, so that during a refresh every touch is taken and the content cannot
     * scroll.
     */
    public boolean disableScrollingWhileRefreshing = true;
    public OnRefreshListener<T> onRefreshListener;

    /**
     * The minimum vertical travel before a move becomes a pull.
     */
    public final int touchSlop;
    /**
     * initialMotionY is the touch-down point that the pull distance is measured from, lastMotionY
     * is the latest point, and lastMotionX is set only on touch down.
     */
    public float initialMotionY, lastMotionX, lastMotionY;
    /**
     * Set to true only in onInterceptTouchEvent; onTouchEvent moves the view only while it is
     * true.
     */
    public boolean isBeingDragged = false;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // When the ptrMode attribute is absent, the mode defaults to pull down.
        mode = Mode.mapIntToMode(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_DOWN_TO_REFRESH.intValue));
        // Only provisional: updateUIForMode sets currentMode again at the end of this constructor.
        currentMode = mode.canPullDown() ? Mode.PULL_DOWN_TO_REFRESH : Mode.PULL_UP_TO_REFRESH;

        // Called from this constructor, so a subclass override runs before the subclass's own
        // field initializers have run.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewHolder = new FrameLayout(context);
        refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero height with weight 1 gives the content whatever height the header and footer leave.
        addView(refreshableViewHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        if (a.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
            refreshableView.setBackground(a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground));
        }

        // Both loading layouts read their look from the same attributes, which are recycled right
        // after this, so they may not be read afterwards.
        headerLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH, a);
        footerLayout = new LoadingLayout(context, Mode.PULL_UP_TO_REFRESH, a);
        a.recycle();

        // Adds the header, the footer and the indicators for the starting mode.
        updateUIForMode();
    }

    /** Creates the scrolling view that this view pulls. */
    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top, so a pull down starts a refresh. */
    public abstract boolean isReadyForPullDown();

    /** Whether the refreshable view is scrolled to its bottom, so a pull up starts a refresh. */
    public abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        // Refreshes started manually and by the user both count as refreshing.
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final void setMode(Mode mode) {
        // Setting the current mode again does nothing; a change rebuilds the header, footer,
        // padding and indicators and resets currentMode.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications, since the call site checks for it.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * The indicators are added or removed at once.
     */
    public final void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        updateIndicators();
    }

    /** Shows the header in its refreshing state, as when the user pulled, without telling the listener. */
    public final void setRefreshing() {
        // Calling during a refresh leaves it unchanged; otherwise setRefreshingInternal sets
        // REFRESHING, which is then replaced by MANUAL_REFRESHING to mark where the refresh came
        // from.
        if (!isRefreshing()) {
            setRefreshingInternal();
            state = MANUAL_REFRESHING;
        }
    }

    /** Ends a refresh: the header goes back to its pull state and out of view. */
    public final void onRefreshComplete() {
        // In the idle state there is nothing to undo; any other state, including a pull past the
        // threshold, is reset.
        if (state != PULL_TO_REFRESH) {
            resetHeader(true);
        }
    }

    /** Drops a pull or refresh in progress at once, with no hide animation. */
    public final void stopRefreshing() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        headerLayout.reset(false);
        footerLayout.reset(false);
        scrollTo(0, 0);
    }

    public void setRefreshingInternal() {
        state = REFRESHING;
        // The pull direction decides which end shows: a pull up scrolls down by headerHeight to
        // reveal the footer, otherwise the view scrolls up to reveal the header; for example,
        // headerHeight 120 gives scrollY 120 or -120.
        if (currentMode == Mode.PULL_UP_TO_REFRESH) {
            footerLayout.showRefreshingState();
            scrollTo(0, headerHeight);
        } else {
            headerLayout.showRefreshingState();
            scrollTo(0, -headerHeight);
        }
    }

    /**
     * Resets both ends whichever one was used and scrolls back, so the padding hides them again;
     * isFinished is passed on to LoadingLayout.reset.
     */
    public void resetHeader(boolean isFinished) {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        headerLayout.reset(isFinished);
        footerLayout.reset(isFinished);
        scrollTo(0, 0);
    }

    /**
     * Puts the header and footer in place for the mode; they are measured and then hidden behind
     * negative padding, so the content fills the view until a pull scrolls them in.
     */
    public void updateUIForMode() {
        // The header and footer are removed first, so calling this again for a new mode never adds
        // them twice.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured without constraints to get its natural height before it is attached.
        headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerLayout.getMeasuredHeight();
        if (mode.canPullDown()) {
            // Index 0 puts the header above the content holder, and the footer is appended below
            // it.
            addView(headerLayout, 0, params);
        }
        if (mode.canPullUp()) {
            addView(footerLayout, params);
        }
        // The negative padding moves the hidden end outside the visible area; for example,
        // headerHeight 120 with BOTH gives padding top -120 and bottom -120.
        int top = mode.canPullDown() ? -headerHeight : 0;
        int bottom = mode.canPullUp() ? -headerHeight : 0;
        setPadding(0, top, 0, bottom);
        // BOTH starts as pull down; onInterceptTouchEvent picks the real direction for each pull.
        currentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_DOWN_TO_REFRESH;
        updateIndicators();
    }

    /** Adds the edge arrows when indicators are shown and the mode allows that pull; removes them otherwise. */
    public void updateIndicators() {
        if (showIndicator && mode.canPullDown()) {
            // Created once and kept while it is allowed, so repeated calls never stack arrows.
            if (indicatorTop == null) {
                indicatorTop = new IndicatorLayout(getContext(), Mode.PULL_DOWN_TO_REFRESH);
                refreshableViewHolder.addView(indicatorTop, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
        } else if (indicatorTop != null) {
            refreshableViewHolder.removeView(indicatorTop);
            indicatorTop = null;
        }
        if (showIndicator && mode.canPullUp()) {
            if (indicatorBottom == null) {
                indicatorBottom = new IndicatorLayout(getContext(), Mode.PULL_UP_TO_REFRESH);
                refreshableViewHolder.addView(indicatorBottom, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            }
        } else if (indicatorBottom != null) {
            refreshableViewHolder.removeView(indicatorBottom);
            indicatorBottom = null;
        }
    }

    public boolean isReadyForPull() {
        switch (mode) {
            case PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            case BOTH:
                // With BOTH the view is ready at either edge; the direction check in
                // onInterceptTouchEvent then tests the matching edge again.
                return isReadyForPullUp() || isReadyForPullDown();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE) {
            return false;
        }
        // While refreshing with scrolling disabled, every event is taken from the content, and
        // onTouchEvent consumes it.
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction();
        // Up or cancel ends any drag, and returning false leaves these events to the content.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging has started, the rest of the gesture is claimed without further checks.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - lastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - lastMotionX);
                    // A move counts only once it passes the slop and is more vertical than
                    // horizontal; for example, with slop 16, dy 20 and dx 5 starts a pull, while
                    // dy 20 and dx 30 does not.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        // At least one pixel down at the top starts a pull down, and at least one
                        // pixel up at the bottom starts a pull up; initialMotionY stays at the
                        // down point, so the slop distance counts toward the pull.
                        if (mode.canPullDown() && dy >= 1f && isReadyForPullDown()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_DOWN_TO_REFRESH;
                        } else if (mode.canPullUp() && dy <= -1f && isReadyForPullUp()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_UP_TO_REFRESH;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // Recorded only at an edge, so a touch down in the middle of the content
                    // leaves the old values in place.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE) {
            return false;
        }
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return true;
        }
        // A touch down on a screen edge is not handled here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    // Only lastMotionY follows the finger; pullEvent measures the distance from
                    // initialMotionY.
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    // Claims the touch down at an edge, so that later moves of the gesture come
                    // here.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Releasing past the threshold starts the refresh and calls the listener;
                    // short of it, the view scrolls back so the end is hidden again.
                    if (state == RELEASE_TO_REFRESH) {
                        setRefreshingInternal();
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh(this);
                        }
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Scrolls the header (or footer) in by the distance pulled and switches between the pull and
     * release states as it passes its full height.
     */
    public boolean pullEvent() {
        final int oldScrollY = getScrollY();
        final int newHeight;
        if (currentMode == Mode.PULL_UP_TO_REFRESH) {
            // A pull up counts only upward travel, halved; for example, a down at 500 and a finger
            // at 300 give (500 - 300) / 2 = 100.
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            // A pull down counts only downward travel, halved into a negative scroll; for example,
            // a down at 200 and a finger at 500 give -300 / 2 = -150.
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newHeight);
        LoadingLayout layout = currentMode == Mode.PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
        if (newHeight != 0) {
            // Crossing headerHeight switches the state once per crossing; for example, with
            // headerHeight 120, a scroll of -150 enters the release state and moving back to -100
            // returns to the pull state.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                layout.showReleaseState();
                return true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                layout.showPullState();
                return true;
            }
        }
        // Otherwise returns true only if the scroll position changed.
        return oldScrollY != newHeight;
    }
}
