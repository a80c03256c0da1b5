/*
 * Implements a slide-to-reveal control: the user drags a thumb view right along the container,
 * which uncovers a text label through a bitmap mask, and the thumb then returns to its start. The
 * touch listener moves the thumb by changing its left margin. On release it starts a Scroller
 * fling, and animateSlide steps that fling about every 16 ms through
 * ZenleRoSlideAnimationRunnable; when the fling ends, animateToStart eases the thumb back to
 * minMargin. Each step calls notifyPositionChanged and updateSlideImage, which redraws the masked
 * label into img_top_new. slideState, currentPosition, lastFrameTime and animStartTime are shared
 * by these paths, and a new press is ignored while a fling or return is running.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.a_2;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.activity.login.LoginUserActivity;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.network.account.packets.GetQuickBalancePacket;
import com.aldania.core.service.CoreServices;

/**
 * The thumb and label are found by id among added children, and the three listener fields are cast
 * to LoginUserActivity listener classes, so the view works only inside that activity's layout.
 */
public class ZenleRoSlideView extends RelativeLayout {
    /**
     * Stays null until addView finds a child with id img_thumb_new; the touch, draw and layout
     * code all dereference it.
     */
    public View thumbView = null;
    /**
     * Obtained once per view and fed every touch event, so its velocity reflects the whole gesture
     * since the last clear.
     */
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    public final Scroller scroller;
    /**
     * Thumb left margin where the current fling or return animation starts; animateToStart
     * interpolates from this value toward minMargin.
     */
    public float currentPosition;
    /**
     * Zero means "not yet known"; the first dispatchDraw replaces it with the thumb's laid-out
     * left margin.
     */
    public int minMargin = 0;
    /**
     * Drag range measured from minMargin, computed on each accepted press from the current widths
     * and paddings.
     */
    public int maxMargin;

    /**
     * Uptime in ms of the last posted animation frame; both animateSlide and animateToStart post
     * the next frame only when 16 ms have passed since it.
     */
    public long lastFrameTime;
    public static final int initialMargin = 0;
    public boolean initialized = false;

    /**
     * Only DEFAULT and PRESSED accept a new press; FLINGED and SLIDING_BACK mark a running
     * animation.
     */
    public int slideState = SLIDE_STATE_DEFAULT;
    /**
     * These values are also passed as the second argument of notifyPositionChanged, where 0
     * (PRESSED) means "hide the hint" and any other value means "update the hint".
     */
    private static final int SLIDE_STATE_PRESSED = 0;
    private static final int SLIDE_STATE_FLINGED = 1;
    private static final int SLIDE_STATE_SLIDING_BACK = 2;
    private static final int SLIDE_STATE_DEFAULT = 3;

    /**
     * The three listener interfaces declare no methods; the code only uses them to reach the
     * owning LoginUserActivity through casts.
     */
    public OnTouchUpEventListener mTouchUpListener;
    public OnTouchDownEventListener mTouchDownListener;
    public OnPositionChangeListener mPositionChangeListener;

    //background view
    public TextView mLabelText;
    /**
     * Percentage from 0 to 100 by which onFinishInflate darkens the tint color.
     */
    public int mFadeAmount;
    /**
     * Color resource id for the label background; 0 means no tint is applied.
     */
    public int mTintColorRes;

    /**
     * Reads index 1 of the styleable as the fade amount and index 0 as the tint resource, both
     * defaulting to 0, and recycles the TypedArray even if a read throws.
     */
    public ZenleRoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The decelerate factor 2.5 makes the fling slow down sharply toward its end point.
        scroller = new Scroller(context, new DecelerateInterpolator(2.5f));

        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.ZenleRoSlideView);
        try {
            mFadeAmount = a.getInt(1,0);
            mTintColorRes = a.getResourceId(0,0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Advances one fling frame: while the Scroller runs it copies its x into the thumb margin and
     * reposts itself, and once the Scroller is done it hands over to animateToStart.
     */
    public static void animateSlide(ZenleRoSlideView slideView)
    {
        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) slideView.thumbView.getLayoutParams();
        // computeScrollOffset both checks for completion and updates getCurrX to the current time.
        if (slideView.scroller.computeScrollOffset())
        {
            thumbParams.leftMargin = slideView.scroller.getCurrX();
            // The listener gets the offset from minMargin, not the raw margin; for example, a
            // margin of 120 with minMargin 20 reports 100.
            slideView.notifyPositionChanged(thumbParams.leftMargin - slideView.minMargin, SLIDE_STATE_SLIDING_BACK);
            slideView.updateSlideImage(thumbParams.leftMargin);
            // Reposts only when at least 16 ms have passed since the last posted frame, which
            // limits the loop to roughly 60 frames per second.
            if (SystemClock.uptimeMillis() - slideView.lastFrameTime >= 16) {
                slideView.lastFrameTime = SystemClock.uptimeMillis();
                slideView.thumbView.postDelayed(new ZenleRoSlideAnimationRunnable(slideView), 16);
            }
        } else {
            // Resetting to -1 makes animateToStart take the current time as the start of its 500
            // ms easing.
            slideView.animStartTime = -1;
            slideView.currentPosition = slideView.scroller.getCurrX();
            slideView.slideState = SLIDE_STATE_SLIDING_BACK;
            // The return animation always follows a finished fling, whether or not the thumb
            // reached the end.
            slideView.animateToStart();
            // Reaching exactly maxMargin also reports a full slide, with the FLINGED state value.
            if (slideView.currentPosition == slideView.maxMargin) {
                slideView.notifyPositionChanged(slideView.maxMargin, SLIDE_STATE_FLINGED);
            }
        }
    }

    /**
     * Called for each child during inflation, so the thumb and label may sit at any depth inside
     * the added children; a later match replaces an earlier one.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        View child1 = child.findViewById(R.id.img_thumb_new);
        if (child1 != null) {
            thumbView = child1;
        }
        child1 = child.findViewById(R.id.slide_reveal_text);
        if (child1 != null) {
            mLabelText = (TextView)child1;
        }

        // Re-registers the same listener for every child added; the last call is the one that
        // counts.
        this.setOnTouchListener(touchListener);
    }

    /**
     * Handles the whole drag gesture. startX and startMargin are captured on press and used by
     * every later move, so a move without an accepted press does nothing.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public RelativeLayout.LayoutParams thumbLp;
        public int startMargin;
        public int startX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the tracker first, so the release velocity includes the final up
            // event.
            velocityTracker.addMovement(event);
            thumbLp = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Presses during a fling or return are ignored, which keeps the running
                    // animation in sole control of the margin.
                    if (slideState != SLIDE_STATE_SLIDING_BACK && slideState != SLIDE_STATE_FLINGED) {
                        // Stops parent views such as scroll containers from taking over the
                        // horizontal drag; the up event releases this again.
                        requestDisallowInterceptTouchEvent(true);
                        startX = (int) event.getRawX();
                        startMargin = thumbLp.leftMargin;

                        // The press counts only when its raw x is less than the thumb's left
                        // margin plus its width, so touches to the right of the thumb do not start
                        // a drag.
                        if (startX < startMargin + thumbView.getWidth()){
                            slideState = SLIDE_STATE_PRESSED;
                            View parent = (View) thumbView.getParent();
                            // For example, container width 400, thumb 60, container padding 10 and
                            // 10, parent padding 0 and 0, and minMargin 20 give 400 - 60 - 20 - 0
                            // - 20 = 300.
                            maxMargin = getWidth() - thumbView.getWidth()
                                    - getPaddingLeft()
                                    - getPaddingRight()
                                    - parent.getPaddingLeft()
                                    - parent.getPaddingRight()
                                    - minMargin;

                            if (mTouchDownListener != null)
                            {
                                // The registered listener must be a
                                // LoginUserActivity.SlideTouchDownListener, because the cast fails
                                // for any other type; only its activity field is used.
                                LoginUserActivity activity = ((LoginUserActivity.SlideTouchDownListener) mTouchDownListener).activity;
                                ei.H("login.action.balanceSlided",
                                        ei.t("Had Slide For Balance Enabled",
                                        activity.userSettings.getQuickBalance() ? "True" : "False"));
                                // With quick balance off, the label shows the disabled message and
                                // no request is made.
                                if (!activity.userSettings.getQuickBalance()) {
                                    activity.slideView.setBalanceText(activity.getString(R.string.login_balance_disabled));
                                } else {
                                    AccountDataManager manager = CoreServices.getInstance().getAccountDataManager();
                                    activity.accountDataManager = manager;
                                    // The activity is added as a listener before the request is
                                    // sent and the label shows the loading text until a response
                                    // arrives; without a data manager the label shows the
                                    // no-balance message.
                                    if (manager != null) {
                                        manager.addListener(activity);
                                        ZenleRoSlideView slideView = activity.slideView;
                                        slideView.setBalanceText(slideView.getResources().getString(R.string.dialog_loading_msg));
                                        AccountDataManager dataManager = activity.accountDataManager;
                                        dataManager.sendRequest(activity,
                                                new GetQuickBalancePacket(dataManager.sessionManager, dataManager.accountId), 40, 41);
                                    } else {
                                        activity.slideView.setBalanceText(activity.getString(R.string.login_no_balance));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (slideState == SLIDE_STATE_PRESSED) {
                        // The drag offset is measured in raw screen coordinates from the press
                        // point and added to the margin the thumb had at press time.
                        int rawX = (int) event.getRawX() - startX;
                        int margin = startMargin + rawX;

                        // With startMargin 20, minMargin 20 and maxMargin 300, a drag of +100
                        // gives margin 120, which is inside the range, so the thumb moves and
                        // reports 100.
                        if (margin > minMargin && margin - minMargin < maxMargin) {
                            thumbLp.leftMargin = margin;
                            notifyPositionChanged(thumbLp.leftMargin - minMargin, SLIDE_STATE_SLIDING_BACK);
                            updateSlideImage(thumbLp.leftMargin);
                        } else if (margin - minMargin >= maxMargin) {
                            notifyPositionChanged(maxMargin, SLIDE_STATE_FLINGED);
                        } else if (margin <= minMargin){
                            notifyPositionChanged(0, SLIDE_STATE_PRESSED);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releases the parent intercept request on every up event, whether or not a
                    // drag was accepted.
                    requestDisallowInterceptTouchEvent(false);
                    if (mTouchUpListener != null)
                    {
                        if (((LoginUserActivity.SlideTouchUpListener) mTouchUpListener).activity.userSettings.getQuickBalance())
                        {
                            //log the slide when quick balance is enabled
                            ei.H("slideForBalance.action.used", null);
                        }
                    }
                    // Only an accepted drag flings; any other up event just clears the tracker for
                    // the next gesture.
                    if (slideState == SLIDE_STATE_PRESSED) {
                        currentPosition = thumbLp.leftMargin;
                        // Computes the velocity in pixels per second, capped at 1000.
                        velocityTracker.computeCurrentVelocity(1000, 1000);
                        // The fling's minimum x is the release position and its maximum is
                        // maxMargin, so the thumb can only continue rightward; y is held at 0.
                        scroller.fling(
                                (int) currentPosition,
                                0,
                                (int) velocityTracker.getXVelocity(),
                                0,
                                (int) currentPosition,
                                maxMargin,
                                0,
                                0);
                        slideState = SLIDE_STATE_FLINGED;

                        // Runs the first frame at once; later frames are posted by animateSlide
                        // itself.
                        animateSlide(ZenleRoSlideView.this);
                        return true;
                    } else {
                        velocityTracker.clear();
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * -1 marks that the return animation has no start time yet.
     */
    public long animStartTime = -1;
    public final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.2f);

    /**
     * -1 until onLayout records the thumb width; updateSlideImage does nothing before that.
     */
    public int thumbWidth = -1;

    /**
     * Rebuilds the revealed label image: a mask is drawn whose filled area ends in an arrow point
     * at position + thumbWidth, the label bitmap is cut to that mask, the result goes into
     * img_top_new, and the thumb is moved so its left edge equals position.
     */
    public final void updateSlideImage(int position)
    {
        if (thumbWidth < 0) return;

        ImageView topImage = (ImageView) findViewById(R.id.img_top_new);
        int width, height;

        Canvas c = new Canvas();
        // Uses the label's drawing cache as the source bitmap, and builds the cache only when none
        // exists.
        Bitmap original = mLabelText.getDrawingCache();
        if (original == null){
            mLabelText.setDrawingCacheEnabled(true);
            mLabelText.buildDrawingCache();
            original = mLabelText.getDrawingCache();
        }

        width = original.getWidth();
        height = original.getHeight();

        int rid = thumbWidth;

        // The mask matches the label size, so the mask and label pixels line up one to one.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Path p = new Path();

        // At or left of zero, only a triangle is drawn, from the thumb edge to a point one thumb
        // width right at mid-height.
        if (position <= 0)
        {
            p.moveTo(position, 0);
            p.lineTo(position, height); // bottom-left
            p.lineTo(position + rid , height / 2);
            p.lineTo(position, 0);
        } else {
            // For a positive position, the mask covers everything left of position plus the arrow
            // tip; with position 100, thumbWidth 60 and height 50, it fills x 0 to 100 and points
            // to (160, 25).
            p.moveTo(0, 0); // top-left
            p.lineTo(0, height); // bottom-left
            p.lineTo(position, height); // bottom-right
            p.lineTo(position + rid, height / 2);
            p.lineTo(position, 0); // top-right
        }

        p.close();

        // The PathShape's standard size equals the bounds, so the path is drawn at scale 1 in
        // pixel coordinates.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(p, width, height));
        drawable.getPaint().setColor(getContext().getResources().getColor(android.R.color.black));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // draw the source(original) bitmap with mask
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

        c.setBitmap(result);

        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        c.drawBitmap(original, 0, 0, paint);

        // DST_IN keeps label pixels only where the mask is opaque, so the text shows just in the
        // filled area.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        topImage.setImageBitmap(result);
        topImage.invalidate();

        // Shifts the thumb's laid-out position directly, so it follows the margin without waiting
        // for the next layout pass.
        thumbView.offsetLeftAndRight(position - thumbView.getLeft());
    }

    /**
     * Moves the thumb from currentPosition back toward minMargin over time, reposting itself until
     * the position is no longer above minMargin, then snaps to minMargin and returns to DEFAULT.
     */
    public final void animateToStart()
    {
        long currentTime = SystemClock.uptimeMillis();
        Interpolator interpolator = this.accelerateInterpolator;

        // The first call of a return sets the start time; animateSlide resets it to -1 before each
        // return.
        if (animStartTime == -1) {
            animStartTime = currentTime;
        }
        // Elapsed time is divided by 500 ms and passed through the accelerate interpolator, so t
        // starts at 0 and grows faster over time.
        float t = interpolator.getInterpolation((currentTime - animStartTime) / 500f);

        // The new margin comes from a_2.a with minMargin, the start position and t.
        float position = a_2.a(minMargin, currentPosition, t, currentPosition);

        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        thumbParams.leftMargin = (int)position;
        // While the thumb is still right of minMargin, the frame reports the offset from minMargin
        // and redraws; like animateSlide, it reposts only when 16 ms have passed since the last
        // frame.
        if (position > minMargin)
        {
            notifyPositionChanged(thumbParams.leftMargin - minMargin, SLIDE_STATE_SLIDING_BACK);
            updateSlideImage(thumbParams.leftMargin);
            if (SystemClock.uptimeMillis() - lastFrameTime >= 16) {
                lastFrameTime = SystemClock.uptimeMillis();
                thumbView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateToStart();
                    }
                }, 16);
            }
        } else {
            // Reaching DEFAULT lets the next press start a drag again, and reporting position 0
            // with the PRESSED value hides the hint.
            slideState = SLIDE_STATE_DEFAULT;
            thumbParams.leftMargin = minMargin;
            notifyPositionChanged(0, SLIDE_STATE_PRESSED);
            updateSlideImage(thumbParams.leftMargin);
        }
    }

    /**
     * Acts only when a listener is set and the user's quick balance is off, and only until the
     * fade-in has started. Its position is an offset from minMargin, and its state argument only
     * separates 0 (hide the hint) from any other value (show and update the hint).
     */
    public final void notifyPositionChanged(int position, int slidState) {
        if (mPositionChangeListener != null)
        {
            // For example, position 150 with maxMargin 300 gives 0.5.
            float percentage = (float)position / (float)maxMargin;
            LoginUserActivity.SlidePositionListener positionListener = (LoginUserActivity.SlidePositionListener) mPositionChangeListener;
            // fade the hint in while sliding when quick balance is disabled
            if (!positionListener.activity.userSettings.getQuickBalance()) {
                LoginUserActivity activity = positionListener.activity;
                if (!activity.fadeInStarted) {
                    if (slidState == 0) {
                        activity.slideHintView.setVisibility(View.INVISIBLE);
                    } else {
                        if (activity.slideHintView.getVisibility() == View.INVISIBLE) {
                            positionListener.activity.slideHintView.setVisibility(View.VISIBLE);
                        }
                        // Past the midpoint and moving forward, the fade-in runnable takes over
                        // from 0.5 to 1.0 and fadeInStarted blocks any further updates from this
                        // method.
                        if (percentage > 0.5f && percentage > positionListener.activity.lastSlidePercentage) {
                            positionListener.activity.fadeInStarted = true;
                            Handler handler = new Handler();
                            handler.post(new LoginUserActivity.OpacityRunnable(positionListener.activity, handler, 0.5f, 1.0f));
                            return;
                        }
                        positionListener.activity.slideHintView.setAlpha((int) (255.0f * percentage));
                        positionListener.activity.lastSlidePercentage = percentage;
                    }
                }
            }
        }
    }

    /**
     * The first real draw fixes minMargin from the thumb's layout margin if it is still 0 and
     * draws the initial mask; the initialized flag keeps this to one time.
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        if (!initialized) {
            if (minMargin == 0) {
                minMargin = ((RelativeLayout.LayoutParams) thumbView.getLayoutParams()).leftMargin;
            }

            updateSlideImage(minMargin);

            initialized = true;
        }
    }

    /**
     * Children are added before onFinishInflate runs, so mLabelText has already been set by
     * addView when the tint is applied.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        //set tint color, darkened by the fade amount
        if (mLabelText != null && mTintColorRes != 0)
        {
            int tintColorInt = getResources().getColor(mTintColorRes);

            // Each channel is scaled by the fade amount; red 200 with mFadeAmount 25 becomes 200 *
            // 0.75 = 150.
            int newRed = applyAlpha(Color.red(tintColorInt), mFadeAmount);
            int newGreen = applyAlpha(Color.green(tintColorInt), mFadeAmount);
            int newBlue = applyAlpha(Color.blue(tintColorInt), mFadeAmount);

            int colorInt = Color.rgb(newRed, newGreen, newBlue);
            mLabelText.setBackgroundColor(colorInt);
        }
    }

    /**
     * Records the thumb width after each layout, which allows updateSlideImage to work and sets
     * the length of its arrow tip.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (isInEditMode()) {
            return;
        }

        thumbWidth = thumbView.getWidth();
    }

    public void setBalanceText(String balance) {
        mLabelText.setText(balance);
        // Turning the cache off drops the bitmap of the old text, so the next updateSlideImage
        // builds a new one with the new text.
        mLabelText.setDrawingCacheEnabled(false);

        // Redraws at once only after layout has measured the thumb; before that, dispatchDraw
        // draws the first image.
        if (thumbWidth > 0) {
            updateSlideImage(((RelativeLayout.LayoutParams) thumbView.getLayoutParams()).leftMargin);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener ) {
        mPositionChangeListener = listener;
    }

    public void setOnTouchDownEventListener(OnTouchDownEventListener listener) {
        mTouchDownListener = listener;
    }

    public void setOnTouchUpEventListener(OnTouchUpEventListener listener) {
        mTouchUpListener = listener;
    }

    /**
     * Scales a 0 to 255 channel by (1 - value / 100); value 0 keeps the channel and value 100
     * gives 0.
     */
    public int applyAlpha(int colorInt, int value)
    {
        return( (int)(colorInt*(1-value/100f)) );
    }

    public interface OnPositionChangeListener {
    }

    public interface OnTouchUpEventListener {
    }

    public interface OnTouchDownEventListener {
    }
}
