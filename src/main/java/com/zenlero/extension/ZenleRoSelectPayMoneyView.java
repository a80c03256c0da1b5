/*
 * Implements a horizontal slider that snaps to whole-number markers from 0 to a chosen maximum. It
 * shows a thumb, a fill bar and a tooltip with the current index. setMaximum builds one label view
 * per value. The first layout after that records each marker's screen x, and a selection requested
 * before then is run at that point. Touch events drag the thumb through trackTouch. On release,
 * snapToNearestMarker starts animateStep, which eases the thumb onto the nearer marker. The touch
 * handler and the animation coordinate through touchState, and applyIndex stores the chosen index
 * and reports it to the listener.
 */
package com.zenlero.extension;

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

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.ResStyle;
import com.app.res.StringRes;

import java.util.Vector;

public class ZenleRoSelectPayMoneyView extends LinearLayout
{
  public ZenleRoSelectPayMoneyView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  private static String defaultLabel = "monkey";
  long lastFrameTime;
  /**
   * Minimum gap in milliseconds between scheduled animation frames, also used as the post delay
   * for each frame.
   */
  private static long frameDelay = 40L;
  private OnIndexChangeListener listener;
  /**
   * Set by setMaximum; onLayout measures marker positions only once this is true.
   */
  private boolean maximumSet = false;
  boolean layoutDone = false;
  /**
   * Screen location of the seekbar background, captured in setMaximum; clampPosition uses its x to
   * turn raw screen x into a thumb offset.
   */
  int[] bgLocation = new int[2];
  /**
   * Largest thumb left margin, the background width minus the thumb width, so the thumb never
   * passes the bar's right edge.
   */
  int maxOffset;
  private View movableLayout;
  private int pointCount = 0;
  private View seekbarBg;
  private ImageView seekbarFill;
  private ImageView thumbImage;
  private LptTextView tooltipText;
  private ImageView tipImage;
  int touchDownX;
  /**
   * The value -1 means no animation frame has run yet; the first call to animateStep replaces it
   * with the current time.
   */
  long animStartTime = -1L;
  int animStart;
  int animTarget;
  int progress = 0;
  int lastIndex;
  /**
   * 0 means a finger is dragging, 1 means the snap animation is running, and 2 means idle; the
   * view starts idle.
   */
  int touchState = 2;

  Interpolator interpolator = new DecelerateInterpolator(1.6F);

  private Vector<View> markerViews = new Vector();
  /**
   * Screen x of each marker image, indexed by value and filled by getMarkerPos; findRange's binary
   * search needs these in ascending order.
   */
  Vector<Integer> markerPositions = new Vector();
  private Runnable pendingSelect = null;
  private Runnable pendingMaximum = null;
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    public final boolean onTouch(View v, MotionEvent event)
    {
      // Touches are consumed but ignored until markers exist and their positions have been
      // measured.
      if ((hasMarkers()) && (layoutDone))
      {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
          // Stops a scrolling parent from taking over the gesture while the thumb is dragged.
          requestDisallowInterceptTouchEvent(true);
          touchState = 0;
          touchDownX = ((int)event.getRawX());
          trackTouch(touchDownX);
          break;
        case MotionEvent.ACTION_UP:
          requestDisallowInterceptTouchEvent(false);
          if (touchState == 0)
          {
            int offset = clampPosition((int)event.getRawX());
            // A release clamped to either end of the bar needs no snap, so the state returns to
            // idle directly.
            if ((offset != 0) && (offset != maxOffset))
            {
              snapToNearestMarker(event);
              break;
            }
            touchState = 2;
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (touchState == 0)
            trackTouch((int)event.getRawX());
          break;
        default:
          break;
        }
      }
      return true;
    }
  };

  // Starts the animation that moves the thumb from the release point to the closest marker.
  private void snapToNearestMarker(MotionEvent event)
  {
    boolean moved = false;
    int x = (int)event.getRawX();
    Range range = findRange(x);
    int target;
    if (range.lowIndex == x)
    {
      target = 0;
    }
    else if (range.highIndex == x)
    {
      target = 0;
    }
    else
    {
      int low = markerPositions.get(range.lowIndex).intValue();
      // The midpoint of the two neighbouring markers decides the target. With markers at 100 and
      // 160 the midpoint is 130, so a release at 125 picks the low marker and 140 picks the high
      // one.
      if (x < (markerPositions.get(range.highIndex).intValue() + low) / 2)
        target = range.lowIndex;
      else
        target = range.highIndex;
      moved = true;
    }
    if (moved)
    {
      // animateStep does nothing unless touchState is 1. Resetting the start time makes its first
      // frame stamp the clock.
      touchState = 1;
      animStartTime = -1L;
      animStart = x;
      if (target == range.lowIndex)
        animTarget = markerPositions.get(range.lowIndex).intValue();
      else
        animTarget = markerPositions.get(range.highIndex).intValue();
      animateStep();
    }
  }

  // Moves the thumb with the finger and reports the marker index it is closest to.
  private void trackTouch(int x)
  {
    setViewsPos(x);
    Range range = findRange(x);
    int low = markerPositions.get(range.lowIndex).intValue();
    int index;
    // Same midpoint rule as the snap, so the reported index matches the marker the thumb would
    // settle on.
    if (x < (markerPositions.get(range.highIndex).intValue() + low) / 2)
      index = range.lowIndex;
    else
      index = range.highIndex;

    // On the down event the listener is told the index even if it is unchanged; during moves it is
    // told only when the index changes.
    if (x == touchDownX)
    {
      applyIndex(index, true);
      lastIndex = index;
    }
    else if (index != lastIndex)
    {
      applyIndex(index, true);
      lastIndex = index;
    }
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    if (!isInEditMode())
    {
      View view = findViewById(IdRes.img_pwyw_seekbar_bg);
      if (view != null)
        seekbarBg = view;
      view = findViewById(IdRes.img_pwyw_seekbar_fill);
      if (view != null)
        seekbarFill = ((ImageView)view);
      view = findViewById(IdRes.img_pwyw_thumb);
      if (view != null)
        thumbImage = ((ImageView)view);
      view = findViewById(IdRes.layout_pwyw_movable);
      if (view != null)
        movableLayout = view;
      view = findViewById(IdRes.txt_pwyw_tooltip);
      if (view != null)
        tooltipText = ((LptTextView)view);
      view = findViewById(IdRes.img_pwyw_tip);
      if (view != null)
        tipImage = ((ImageView)view);
      // frame_slider must exist in the inflated layout, because the touch listener is attached
      // there and not to this view.
      findViewById(IdRes.frame_slider).setOnTouchListener(this.touchListener);
    }
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    if (!isInEditMode())
    {
      Runnable action;
      // Runs once, on the first layout after setMaximum. It records marker positions and then
      // replays a selectIndex call that arrived before the view had width.
      if ((this.maximumSet) && (!this.layoutDone))
      {
        this.layoutDone = true;
        getMarkerPos();
        action = pendingSelect;
        if (action != null)
        {
          pendingSelect = null;
          action.run();
        }
      }
      // A deferred setMaximum runs here. The marker views it adds cause another layout pass, in
      // which the block above can measure them.
      if (pendingMaximum != null)
      {
        action = pendingMaximum;
        if (action != null)
        {
          this.pendingMaximum = null;
          action.run();
        }
      }
    }
  }

  final boolean hasMarkers()
  {
    return pointCount != 0;
  }

  private void getMarkerPos()
  {
    int[] location = new int[2];
    for (int i = 0; i < pointCount; i++)
    {
      // Each marker view must contain img_pwyw_marker; location[0] is the screen x of that image's
      // left edge.
      markerViews.get(i).findViewById(IdRes.img_pwyw_marker).getLocationOnScreen(location);
      markerPositions.set(i, Integer.valueOf(location[0]));
    }
  }

  // Binary search for the two neighbouring markers around the given screen x.
  final Range findRange(int x)
  {
    // Narrows i and j until they are adjacent. With positions 0, 50, 100 and 150 and x=120, the
    // steps go from (0,3) to (1,3) to (2,3). An x before the first marker yields (0,1), and with a
    // single marker the result is (0,0).
    int i = 0;
    int j = pointCount - 1;
    while (j - i > 1)
    {
      int l = (i + j) / 2;
      if (x < markerPositions.get(l).intValue())
        j = l;
      else
        i = l;
    }
    return new Range(i, j);
  }

  final void applyIndex(int index, boolean notifyListener)
  {
    progress = index;
    if ((this.listener != null) && (notifyListener))
      this.listener.onIndexChanged(index);
    // The tooltip shows the index through a format string resource, so it updates even when the
    // listener is not notified.
    tooltipText.setText(getResources().getString(StringRes.settings_pwyw_tooltip, new Object[] { Integer.valueOf(index) }));
  }

  final int clampPosition(int x)
  {
    // Converts screen x into a thumb left margin, centring the thumb under the finger. With the
    // bar at 40, a thumb 30 wide and x=100, the result is 100-40-15=45.
    x = x - bgLocation[0] - thumbImage.getWidth() / 2;
    if (x < 0)
      x = 0;
    else if (x > this.maxOffset)
      x = this.maxOffset;
    return x;
  }

  final void setViewsPos(int X)
  {
    int offset = clampPosition(X);
    LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams)this.tipImage.getLayoutParams();
    LinearLayout.LayoutParams movableParams = (LinearLayout.LayoutParams)this.movableLayout.getLayoutParams();
    // Centres the movable tooltip block over the thumb.
    movableParams.leftMargin = (offset - (this.movableLayout.getWidth() / 2 - this.thumbImage.getWidth() / 2));
    // Reset each call so an earlier edge shift of the tip does not persist.
    tipParams.leftMargin = 0;
    this.tipImage.setLayoutParams(tipParams);
    // Past the left edge, the block is pinned at 0 and the tip takes the negative margin, so it
    // still points at the thumb. The right-edge case below does the same with the excess.
    if (movableParams.leftMargin < 0)
    {
      tipParams.leftMargin = movableParams.leftMargin;
      this.tipImage.setLayoutParams(tipParams);
      movableParams.leftMargin = 0;
    }
    if (movableParams.leftMargin + this.movableLayout.getWidth() > this.seekbarBg.getWidth())
    {
      tipParams.leftMargin = (movableParams.leftMargin + this.movableLayout.getWidth() - this.seekbarBg.getWidth());
      this.tipImage.setLayoutParams(tipParams);
      movableParams.leftMargin = (this.seekbarBg.getWidth() - this.movableLayout.getWidth());
    }
    this.movableLayout.setLayoutParams(movableParams);

    RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)this.thumbImage.getLayoutParams();
    thumbParams.leftMargin = offset;
    this.thumbImage.setLayoutParams(thumbParams);

    RelativeLayout.LayoutParams fillParams = (RelativeLayout.LayoutParams)this.seekbarFill.getLayoutParams();
    // The fill reaches the thumb's centre.
    fillParams.width = (offset + this.thumbImage.getWidth() / 2);
    this.seekbarFill.setLayoutParams(fillParams);
  }

  final void animateStep()
  {
    if (touchState == 1)
    {
      long now = SystemClock.uptimeMillis();
      // The animation lasts at most 500 ms; after that the thumb is placed on the target.
      if ((animStartTime == -1L) || (now - animStartTime <= 500L))
      {
        Interpolator interpolator = this.interpolator;
        if (animStartTime == -1L)
          animStartTime = now;
        // The position is start plus the eased fraction times the distance, where the decelerate
        // curve is 1-(1-t)^3.2. From 100 to 160 at 250 ms, the fraction is about 0.891, giving
        // 153.
        int position = (int)((float)animStart + interpolator.getInterpolation((float)(now - animStartTime) / 500.0F) * (animTarget - animStart));
        setViewsPos(position);
        if (position == animTarget)
        {
          touchState = 2;
        } else {
          // Another frame is wanted only while the position still lies between start and target in
          // the direction of travel; otherwise the thumb is put on the target.
          if (((position < animTarget) && (position >= animStart) && (animTarget - animStart > 0)) || ((position > animTarget) && (position <= animStart) && (animTarget - animStart < 0)))
          {
            // The next frame is posted on the thumb only when at least frameDelay ms have passed
            // since the previous one was scheduled.
            if (SystemClock.uptimeMillis() - lastFrameTime >= frameDelay)
            {
              lastFrameTime = SystemClock.uptimeMillis();
              this.thumbImage.postDelayed(new Runnable()
              {
                public final void run()
                {
                  animateStep();
                }
              }
              , frameDelay);
            }
          }
          else{
            setViewsPos(animTarget);
            touchState = 2;
          }
        }
      }
      else {
        setViewsPos(animTarget);
        touchState = 2;
      }
    }
  }

  public final void selectIndex(final int index, final boolean notifyListener)
  {
    // Before the view has width, the call is saved for onLayout; only the latest such call is
    // kept. Indexes outside 0 to pointCount-1 are ignored.
    if (getWidth() <= 0)
    {
      this.pendingSelect = new Runnable()
      {
        public final void run()
        {
          selectIndex(index, notifyListener);
        }
      };
    }
    else if ((index >= 0) && (index < pointCount))
    {
      // The position change is posted once more, after the index is applied. If the index already
      // equals progress, only index 0 is repositioned, without notifying, which covers the initial
      // progress of 0.
      post(new Runnable()
      {
        public final void run()
        {
          if (progress == index)
          {
            if (progress == 0)
              post(new Runnable()
              {
                public final void run()
                {
                  setViewsPos(markerPositions.get(index));
                }
              });
          }
          else
          {
            applyIndex(index, notifyListener);
            post(new Runnable()
            {
              public final void run()
              {
                setViewsPos(markerPositions.get(index));
              }
            });
          }
        }
      });
    }
  }

  public int getProgress()
  {
    return this.progress;
  }

  public void setOnIndexChangeListener(OnIndexChangeListener listener)
  {
    this.listener = listener;
  }

  public void setMaximum(final int max)
  {
    // Non-positive maximums are ignored.
    if (max > 0)
    {
      if (getWidth() <= 0)
      {
        this.pendingMaximum = new Runnable()
        {
          public final void run()
          {
            setMaximum(max);
          }
        };

        return;
      }
      // One marker per value from 0 to max inclusive; a max of 10 gives 11 markers.
      this.pointCount = (max + 1);
      this.markerViews.setSize(this.pointCount);
      this.markerPositions.setSize(this.pointCount);
      this.maximumSet = true;
      this.seekbarBg.getLocationOnScreen(this.bgLocation);
      this.maxOffset = (this.seekbarBg.getWidth() - this.thumbImage.getWidth());
      this.tooltipText.setText(getResources().getString(StringRes.settings_pwyw_tooltip, new Object[] { Integer.valueOf(0) }));
      if (hasMarkers())
      {
        int halfThumb = this.thumbImage.getWidth() / 2;
        LinearLayout bottomLayout = (LinearLayout)findViewById(IdRes.layout_pwyw_bottom);
        bottomLayout.getLocationOnScreen(new int[2]);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Width per gap between markers. A bottom layout 330 wide with a thumb 30 wide and 11
        // markers gives 300/10=30.
        int step = (bottomLayout.getWidth() - halfThumb * 2) / (this.pointCount - 1);
        int[] cellWidths = new int[this.pointCount];
        View firstMarkerView = inflater.inflate(LayoutIds.item_pwyw_marker_text, null);
        LptTextView firstMarkerText = (LptTextView)firstMarkerView.findViewById(IdRes.txt_pwyw_marker);
        firstMarkerText.setTextAppearance(getContext(), ResStyle.TextLarge_DarkGrey);
        firstMarkerText.setCustomFont(getContext(), "Roboto-Light");
        firstMarkerText.setText("$0");
        int halfLabel = (int)(firstMarkerText.getPaint().measureText("$0") / 2.0F);
        // The first cell puts the centre of the "$0" label under the thumb centre at offset 0.
        LinearLayout.LayoutParams firstMarkerParams = new LinearLayout.LayoutParams(halfThumb + halfLabel, -2);
        bottomLayout.addView(firstMarkerView, firstMarkerParams);
        this.markerViews.set(0, firstMarkerView);
        cellWidths[0] = firstMarkerParams.width;
        int total = 0;
        for (int i = 1; i < this.pointCount; i++)
        {
          // The first gap after the 0 label is shortened and the last lengthened by half of
          // halfLabel, which offsets the widths of the end labels.
          cellWidths[i] = (i == this.pointCount - 1 ? halfLabel / 2 + step : i == 1 ? step - halfLabel / 2 : step);
          total += cellWidths[i];
        }
        // Spread the pixels lost to integer division over the marker cells.
        if (total != this.seekbarBg.getWidth() - halfThumb * 2)
        {
          int diff = this.seekbarBg.getWidth() - halfThumb * 2 - total;
          // Extra pixels go to every stride-th cell starting at 1. With 10 gaps and 3 missing
          // pixels, cells 1, 4 and 7 each grow by one.
          int stride = (this.pointCount - 1) / diff;
          int added = 0;
          for (int n = 1; n < this.pointCount; n += stride)
          {
            cellWidths[n] += 1;
            if (++added == diff)
              break;
          }
        }
        for (int k = 1; k < pointCount; k++)
        {
          View markerView = inflater.inflate(LayoutIds.item_pwyw_marker_text, null);
          bottomLayout.addView(markerView, new LinearLayout.LayoutParams(cellWidths[k], -2));

          LptTextView markerText = (LptTextView)markerView.findViewById(IdRes.txt_pwyw_marker);
          // Only the top value gets the large style and a "$" prefix like the 0 label; inner
          // markers show bare numbers.
          if (k == this.pointCount - 1)
          {
            markerText.setTextAppearance(getContext(), ResStyle.TextLarge_DarkGrey);
            markerText.setCustomFont(getContext(), "Roboto-Light");
            markerText.setText("$" + String.valueOf(k));
          }
          else
          {
            markerText.setText(String.valueOf(k));
          }
          this.markerViews.set(k, markerView);
        }

        // A trailing spacer balances the right edge against the half-thumb inset used on the left.
        View spacer = new View(getContext());
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(halfThumb - halfLabel, -2);
        bottomLayout.addView(spacer, spacerParams);
      }
    }
  }

  /**
   * Called from applyIndex with the new index whenever notification is requested.
   */
  public static abstract interface OnIndexChangeListener
  {
    public abstract void onIndexChanged(int index);
  }

  /**
   * Pair of adjacent marker indices from findRange, with lowIndex never above highIndex.
   */
  final class Range
  {
    int highIndex;
    int lowIndex;

    Range(int low, int high)
    {
      lowIndex = low;
      highIndex = high;
    }
  }
}
