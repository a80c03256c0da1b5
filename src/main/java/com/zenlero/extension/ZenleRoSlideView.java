/*
 * A horizontal slider: the user drags a thumb child to the right across this layout, and as it
 * moves, the balance text is revealed through a mask whose right edge has the thumb's arrow shape.
 * The inner touch listener moves the thumb's left margin while dragging. On release, either a
 * Scroller fling (scrollStep) or a timed eased return (animateToRest) carries the thumb on, each
 * advancing one frame per posted callback, and a fling ends by starting the return. Every step
 * reports a fraction of maxPosition with a reason code through notifyPositionChanged and redraws
 * the mask with updateRevealMask. touchState is shared by all three paths and stops a new drag
 * from starting while a fling or return runs.
 */
package com.zenlero.extension;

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

import com.app.resources.IdRes;
import com.app.resources.Styleables;

public class ZenleRoSlideView extends RelativeLayout {

  /**
   * Installed on this layout by addView; its own fields hold the press X and the thumb margin
   * captured at the start of a drag.
   */
  View.OnTouchListener touchListener;
  VelocityTracker velocityTracker;
  Scroller scroller;
  private ZenleRoSlideView.OnTouchDownEventListener touchDownListener;
  private ZenleRoSlideView.OnPositionChangeListener positionChangeListener;
  /**
   * Minimum time in milliseconds between posted animation frames; 16 ms gives roughly 60 frames
   * per second.
   */
  long frameDelay;
  /**
   * -1 tells the next animateToRest call to take the current time as the start of the return, so
   * it is reset before every return begins.
   */
  long animationStartTime;
  Interpolator interpolator;
  /**
   * Time of the last posted frame, shared by the fling loop and the return loop.
   */
  long lastFrameTime;
  /**
   * Left margin the return animation starts from; it is set on release and again when a fling
   * stops.
   */
  float currentPosition;
  /**
   * Distance the thumb can travel from rest to the far end, recomputed at each drag start and used
   * as the divisor for reported fractions.
   */
  int maxPosition;
  private long animationDuration;
  /**
   * Thumb left margin at rest; 0 means not yet captured, and dispatchDraw then reads it from the
   * thumb's layout params.
   */
  int restPosition;
  boolean positionInitialized;
  private int shadeColor;
  private int shadePercent;
  /**
   * -1 until the first layout; updateRevealMask does nothing while it is negative.
   */
  private int arrowWidth;
  
  /**
   * 0 dragging, 1 flinging, 2 returning to rest, 3 at rest.
   */ 
  int touchState; 
  /**
   * When true, a release flings and then returns; when false, the thumb returns directly.
   */
  boolean flingEnabled;
  /**
   * The draggable thumb view.
   */
  View thumbView;
  /**
   * Balance text revealed behind the thumb.
   */
  private TextView balanceText;

  /**
   * Upper bound on the fling speed in pixels per second, because the velocity is computed per 1000
   * ms.
   */
  float maxFlingVelocity;

  // Constructor used when inflating from XML.
  public ZenleRoSlideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchState = 3;
    positionInitialized = false;
    animationDuration = 500L;
    animationStartTime = -1L;
    thumbView = null;
    velocityTracker = VelocityTracker.obtain();
    frameDelay = 16L;
    restPosition = 0;
    touchListener = new View.OnTouchListener() {

      private int downX;
      private int startLeft;
      private RelativeLayout.LayoutParams params;

      @Override
      public final boolean onTouch(View view, MotionEvent motionevent) {
        // Every event is recorded, including ignored ones, so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(motionevent);
        params = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        // The low byte of the action is the action code, so multi-pointer bits are ignored.
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // Disallow parent views to intercept touch events.
            if (touchState == 2 || touchState == 1) {
              break;
            }
            ZenleRoSlideView.this.requestDisallowInterceptTouchEvent(true);
            downX = (int) motionevent.getRawX();
            startLeft = params.leftMargin;
            // A drag starts only when the press lies left of the thumb's right edge (startLeft
            // plus its width); otherwise touchState stays unchanged and moves are ignored.
            if (downX < startLeft + thumbView.getWidth()) {
              touchState = 0;
              View parentView = (View) thumbView.getParent();
              // Travel is the inner width minus the thumb and all horizontal paddings, less the
              // rest offset, e.g. 300 - 60 - 0 - 0 - 10 - 10 - 20 = 200.
              maxPosition = getWidth() - thumbView.getWidth() - getPaddingLeft() - getPaddingRight() - parentView.getPaddingLeft() - parentView.getPaddingRight() - restPosition;
            }
            break;
          case MotionEvent.ACTION_MOVE:
            if (touchState == 0) {
              int offset = (int) motionevent.getRawX() - downX;
              int margin = offset + startLeft;
              // Example: restPosition 20, maxPosition 200, startLeft 20, press at 50 and move to
              // 150 gives margin 120, which is inside (20, 220), so the listener gets (120 - 20) /
              // 200 = 0.5 with reason 2.
              if (margin > restPosition && margin - restPosition < maxPosition) {
                params.leftMargin = margin;
                new StringBuilder("position changed = ").append(params.leftMargin);
                notifyPositionChanged(params.leftMargin - restPosition, 2);
                updateRevealMask(params.leftMargin);
              } else if (margin - restPosition >= maxPosition) {
                notifyPositionChanged(maxPosition, 1);
              } else if (margin <= restPosition) {
                notifyPositionChanged(0, 0);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
            ZenleRoSlideView.this.requestDisallowInterceptTouchEvent(false);
            if (touchState == 0) {
              currentPosition = params.leftMargin;
              if (flingEnabled) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The fling's minimum X is the release position, so it can only carry the thumb
                // rightward, up to maxPosition.
                scroller.fling((int) currentPosition, 0, (int) velocityTracker.getXVelocity(), 0, (int) currentPosition, maxPosition, 0, 0);
                touchState = 1;
                scrollStep();
                break;
              }
              // Clearing the start time makes animateToRest time the return from this call.
              animationStartTime = -1L;
              touchState = 2;
              animateToRest();
            }
            // Clearing the tracker keeps the next gesture's velocity from mixing with this one.
            velocityTracker.clear();
            break;
        }
        // Every event is consumed, so this layout keeps receiving the whole gesture.
        return true;
      }
    };
    // AccelerateInterpolator(1.2) returns t raised to the power 2.4, so the return starts slowly
    // and speeds up.
    interpolator = new AccelerateInterpolator(1.2F);
    flingEnabled = true;
    maxFlingVelocity = 1000F;
    arrowWidth = -1;
    scroller = new Scroller(context, new DecelerateInterpolator(2.5F));

    // Read the shade settings for the balance label background.
    TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ZenleRoSlideView);
    try {
      shadePercent = a.getInt(Styleables.ZenleRoSlideView_shadePercent, 0);
      // A resource id, with 0 meaning no shade attribute was given; onFinishInflate then leaves
      // the label background alone.
      shadeColor = a.getResourceId(Styleables.ZenleRoSlideView_shadeColor, 0);
    } finally {
      a.recycle();
    }
  }

  /**
   * Each added child's subtree is searched for the thumb and the balance text; a later match
   * replaces an earlier one, and the same listener is set again on each add.
   */
  public void addView(View view, int index, ViewGroup.LayoutParams params) {
    super.addView(view, index, params);
    // Pick up the thumb view from the added child.
    View arrow = view.findViewById(IdRes.img_thumb_new);
    if (arrow != null) {
      thumbView = arrow;
    }
    // View to display the account balance to reveal.
    View text = view.findViewById(IdRes.slide_reveal_text);
    if (text != null) {
      balanceText = (TextView) text;
    }

    setOnTouchListener(touchListener);
  }

  /**
   * Get the image arrow's fixed size so that we can expose that portion to user.  
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (isInEditMode()) {
      return;
    }
    // The width is refreshed on every layout, and this relies on addView having found a thumb.
    arrowWidth = thumbView.getWidth();
  }

  /**
   * Sets the shaded background color of the balance label.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    // onFinishInflate runs after the XML children were added, so balanceText is already set when
    // it was declared there.
    if (balanceText != null && shadeColor != 0) {
      int currentColor = getResources().getColor(shadeColor);
      int newRed = shadeChannel(Color.red(currentColor), shadePercent);
      int newGreen = shadeChannel(Color.green(currentColor), shadePercent);
      int newBlue = shadeChannel(Color.blue(currentColor), shadePercent);
      int newColor = Color.rgb(newRed, newGreen, newBlue);
      balanceText.setBackgroundColor(newColor);
    }
  }

  /**
   * Darkens one channel by percent: 200 with 20 percent gives 200 * 0.8 = 160; 0 percent leaves it
   * unchanged, and Color.rgb makes the result opaque.
   */
  private static int shadeChannel(int colorValue, int percent) {
    float multiplier = 1.0f - ((float) percent / 100.0f);
    return (int) (colorValue * multiplier);
  }

  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (isInEditMode()) {
      return;
    }
    // One-time setup on the first draw, which comes after layout, so arrowWidth is already known
    // and the mask can be drawn.
    if (!positionInitialized) {
      if (restPosition == 0) {
        // Unless already nonzero, the rest offset is taken from the thumb's left margin as set in
        // XML.
        restPosition = ((RelativeLayout.LayoutParams) thumbView.getLayoutParams()).leftMargin;
        new StringBuilder("first time to assign left position of left arrow : ").append(restPosition); 
      }

      updateRevealMask(restPosition);
      positionInitialized = true;
    }
  }

  // Animates the thumb back to its rest position, one frame per call.
  final void animateToRest() {
    // Each call computes one frame: position = start + f(elapsed / duration) * (rest - start).
    long currentTime = SystemClock.uptimeMillis();
    Interpolator interpolator = this.interpolator;
    if (animationStartTime == -1L) {
      animationStartTime = currentTime;
    }
    long duration = animationDuration;
    float t = 0.0F;
    if (duration != 0L) {
      // t is not clamped; once it reaches 1 the computed position is at or below restPosition and
      // the else branch snaps the thumb there.
      t = (float)(currentTime - animationStartTime) / (float)animationDuration;
    } else if (currentTime >= animationStartTime) {
      t = 1.0F;
    }
    // Example: start 220, rest 20, 250 ms into 500 ms gives t 0.5, and 0.5^2.4 is about 0.19, so
    // 220 - 0.19 * 200 is about 182.
    float positionChange = currentPosition + interpolator.getInterpolation(t) * (restPosition - currentPosition);
    RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
    marginParams.leftMargin = (int) positionChange;
    // The animation continues only while the thumb is right of rest.
    if (positionChange > restPosition) {
      notifyPositionChanged(marginParams.leftMargin - restPosition, 2);
      updateRevealMask(marginParams.leftMargin);
      // A next frame is posted only when at least frameDelay has passed since the last post.
      if (SystemClock.uptimeMillis() - lastFrameTime >= frameDelay) {
        lastFrameTime = SystemClock.uptimeMillis();
        thumbView.postDelayed(new Runnable() {

          public final void run() {
            animateToRest();
          }
        }, frameDelay);
      }
    } else {
      // Arrival puts the view back in the at-rest state, pins the margin exactly and reports 0
      // with reason 0.
      touchState = 3;
      marginParams.leftMargin = restPosition;
      notifyPositionChanged(0, 0);
      updateRevealMask(marginParams.leftMargin);
    }
  }

  /**
   * Advances the fling by one frame; when it ends, the thumb returns to rest.
   */
  private void scrollStep() {
    RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
    // computeScrollOffset advances the fling and stays true until it has finished.
    if (scroller.computeScrollOffset()) {
      marginParams.leftMargin = scroller.getCurrX();
      notifyPositionChanged(marginParams.leftMargin - restPosition, 2);
      updateRevealMask(marginParams.leftMargin);
      if (SystemClock.uptimeMillis() - lastFrameTime >= frameDelay) {
        lastFrameTime = SystemClock.uptimeMillis();
        thumbView.postDelayed(new Runnable() {

          public final void run() {
            scrollStep();
          }
        }, frameDelay);
      }
    } else {
      // When the fling stops, the return animation starts from where it ended.
      animationStartTime = -1L;
      currentPosition = scroller.getCurrX();
      touchState = 2;
      animateToRest();
      // Reason 1 is sent after the return's first frame, so a fling that reached the end reports
      // it last.
      if (currentPosition == (float) maxPosition) {
        notifyPositionChanged(maxPosition, 1);
      }
    }
  }

  /**
   * Masks the balance text so that only the part left of the thumb's arrow shows,
   * then moves the thumb to the given offset.
   * @param xMaskOffset the thumb's left position
   */
  final void updateRevealMask(int xMaskOffset) {
    // This may be called before the slide has been laid out and attached to the window.
    if (arrowWidth < 0) {
      return;
    }

    // This image view receives the masked text bitmap.
    ImageView topView = (ImageView) this.findViewById(IdRes.img_top_new);

    // Get the existing view as a bitmap
    Canvas canvas = new Canvas();
    // The text's drawing cache is reused across calls and built only when none exists.
    Bitmap bitmap = balanceText.getDrawingCache();
    if (bitmap == null) {
      balanceText.setDrawingCacheEnabled(true);
      balanceText.buildDrawingCache();
      bitmap = balanceText.getDrawingCache();
    }

    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();

    int arrowWidth1 = this.arrowWidth;

    // Create a mask of the area where the text should come through.
    Bitmap maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas maskCanvas = new Canvas(maskBitmap);

    int halfHeight = bitmapHeight / 2;

    Path path = new Path();
    int miterX = 0;
    // At or left of 0 the mask is only the arrow triangle; otherwise it is a rectangle from 0 to
    // the offset plus the arrow point. For offset 100, arrow 40 and height 60 the polygon is
    // (0,0), (0,60), (100,60), (140,30), (100,0).
    if (xMaskOffset <= 0) {
      path.moveTo(xMaskOffset, 0);
      path.lineTo(xMaskOffset, bitmapHeight);
      miterX = xMaskOffset + arrowWidth1;
      path.lineTo(miterX, halfHeight);
      path.lineTo(xMaskOffset, 0);
    } else {
      path.moveTo(0, 0);
      path.lineTo(0, bitmapHeight);
      path.lineTo(xMaskOffset, bitmapHeight);
      miterX = xMaskOffset + arrowWidth1;
      path.lineTo(miterX, halfHeight);
      path.lineTo(xMaskOffset, 0);
    }
    path.close();

    // We need to pass in sizes to the shape constructor (so that it can calculate a scaling factor)
    ShapeDrawable shape = new ShapeDrawable(new PathShape(path, bitmapWidth, bitmapHeight));
    // Only the fill's alpha matters for the DST_IN pass; the colour itself never shows.
    shape.getPaint().setColor(this.getContext().getResources().getColor(android.R.color.black));
    shape.getPaint().setStyle(Paint.Style.FILL);

    // We need to set the size of the drawable
    shape.setBounds(0, 0, bitmapWidth, bitmapHeight);

    // Draw the mask
    shape.draw(maskCanvas);

    // Apply the mask to the text bitmap
    Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    canvas.setBitmap(resultBitmap);
    Paint paint = new Paint();
    paint.setFilterBitmap(false);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    // DST_IN keeps the text pixels only where the mask is opaque and clears everything else.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawBitmap(maskBitmap, 0, 0, paint);
    paint.setXfermode(null);

    topView.setImageBitmap(resultBitmap);
    topView.invalidate(); // Forces topView to redraw.

    // Move the thumb to the new position.
    thumbView.offsetLeftAndRight(xMaskOffset - thumbView.getLeft());
  }

  /**
   * Reports the position as a fraction of the maximum position, with the given state.
   */  
  final void notifyPositionChanged(int position, int reason) {
    if (positionChangeListener != null) {
      // Float division: 100 of 200 gives 0.5. With maxPosition still 0 before the first drag, the
      // result is NaN or infinity rather than an exception.
      positionChangeListener.onPositionChanged((float) position / (float) maxPosition, reason);
    }
  }

  public void setOnTouchDownEventListener(ZenleRoSlideView.OnTouchDownEventListener listener) {
    touchDownListener = listener;
  }

  public void setOnPositionChangeListener(ZenleRoSlideView.OnPositionChangeListener listener) {
    positionChangeListener = listener;
  }

  public static abstract interface OnTouchDownEventListener {
  }

  public static abstract interface OnPositionChangeListener {

    /**
     * finalPosition is a fraction of maxPosition; reason is 2 while moving, 1 at the far end and 0
     * at rest.
     */
    public abstract void onPositionChanged(float finalPosition, int reason);
  }

  public void setBalanceText(String text) {
    balanceText.setText(text);
    // The text and cache flag change before any redraw; before the first layout no mask is drawn
    // here, and dispatchDraw draws it later.
    balanceText.setDrawingCacheEnabled(false);
    if (arrowWidth > 0) {
      int pos = ((RelativeLayout.LayoutParams) thumbView.getLayoutParams()).leftMargin;
      updateRevealMask(pos);
    }
  }
}
