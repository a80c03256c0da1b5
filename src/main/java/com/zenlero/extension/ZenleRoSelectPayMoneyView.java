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
  public ZenleRoSelectPayMoneyView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  private static String defaultLabel = "monkey";
  long lastFrameTime;
  private static long frameDelay = 40L;
  private OnIndexChangeListener listener;
  private boolean maximumSet = false;
  boolean layoutDone = false;
  int[] bgLocation = new int[2];
  int maxOffset;
  private View movableLayout;
  private int pointCount = 0;
  private View seekbarBg;
  private ImageView seekbarFill;
  private ImageView thumbImage;
  private LptTextView tooltipText;
  private ImageView tipImage;
  int touchDownX;
  long animStartTime = -1L;
  int animStart;
  int animTarget;
  int progress = 0;
  int lastIndex;
  /**
   * 0 while a finger drags the thumb, 1 while the snap animation runs, 2 when idle; animateStep
   * only advances in state 1.
   */
  int touchState = 2;

  Interpolator interpolator = new DecelerateInterpolator(1.6F);

  private Vector<View> markerViews = new Vector();
  Vector<Integer> markerPositions = new Vector();
  private Runnable pendingSelect = null;
  private Runnable pendingMaximum = null;
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    public final boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
    {
      // Touches are ignored until markers exist and their screen positions have been measured in
      // onLayout. The event is still consumed.
      if ((hasMarkers()) && (layoutDone))
      {
        switch (paramAnonymousMotionEvent.getAction() & 0xFF)
        {
        case 0:
          // Keeps the parent from taking over the gesture, for example a scrolling container,
          // while the thumb is being dragged.
          requestDisallowInterceptTouchEvent(true);
          touchState = 0;
          touchDownX = ((int)paramAnonymousMotionEvent.getRawX());
          trackTouch(touchDownX);
          break;
        case 1:
          requestDisallowInterceptTouchEvent(false);
          if (touchState == 0)
          {
            int i = clampPosition((int)paramAnonymousMotionEvent.getRawX());
            // A release at either end of the bar needs no snap, because the end positions already
            // coincide with the end markers.
            if ((i != 0) && (i != maxOffset))
            {
              snapToNearestMarker(paramAnonymousMotionEvent);
              break;
            }
            touchState = 2;
          }
          break;
        case 2:
          if (touchState == 0)
            trackTouch((int)paramAnonymousMotionEvent.getRawX());
          break;
        default:
          break;
        }
      }
      return true;
    }
  };

  // Starts the animation that moves the thumb from the release point to the closest marker.
  private void snapToNearestMarker(MotionEvent paramMotionEvent)
  {
    boolean moved = false;
    int x = (int)paramMotionEvent.getRawX();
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
      if (x < (markerPositions.get(range.highIndex).intValue() + low) / 2)
        target = range.lowIndex;
      else
        target = range.highIndex;
      moved = true;
    }
    if (moved)
    {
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
  private void trackTouch(int paramInt)
  {
    setViewsPos(paramInt);
    Range range = findRange(paramInt);
    int low = markerPositions.get(range.lowIndex).intValue();
    int index;
    if (paramInt < (markerPositions.get(range.highIndex).intValue() + low) / 2)
      index = range.lowIndex;
    else
      index = range.highIndex;

    // The touch-down point always reports its index, even when it matches the previous index, so a
    // fresh touch notifies the listener. Later moves report only changes.
    if (paramInt == touchDownX)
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
      View localView = findViewById(IdRes.img_pwyw_seekbar_bg);
      if (localView != null)
        seekbarBg = localView;
      localView = findViewById(IdRes.img_pwyw_seekbar_fill);
      if (localView != null)
        seekbarFill = ((ImageView)localView);
      localView = findViewById(IdRes.img_pwyw_thumb);
      if (localView != null)
        thumbImage = ((ImageView)localView);
      localView = findViewById(IdRes.layout_pwyw_movable);
      if (localView != null)
        movableLayout = localView;
      localView = findViewById(IdRes.txt_pwyw_tooltip);
      if (localView != null)
        tooltipText = ((LptTextView)localView);
      localView = findViewById(IdRes.img_pwyw_tip);
      if (localView != null)
        tipImage = ((ImageView)localView);
      findViewById(IdRes.frame_slider).setOnTouchListener(this.touchListener);
    }
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if (!isInEditMode())
    {
      Runnable localRunnable;
      // Marker screen positions can only be read after a layout pass following setMaximum. A
      // selectIndex call deferred before then runs only once they are known.
      if ((this.maximumSet) && (!this.layoutDone))
      {
        this.layoutDone = true;
        getMarkerPos();
        localRunnable = pendingSelect;
        if (localRunnable != null)
        {
          pendingSelect = null;
          localRunnable.run();
        }
      }
      // setMaximum deferred while the width was 0 is retried here, once the view has a size.
      if (pendingMaximum != null)
      {
        localRunnable = pendingMaximum;
        if (localRunnable != null)
        {
          this.pendingMaximum = null;
          localRunnable.run();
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
    int[] arrayOfInt = new int[2];
    for (int i = 0; i < pointCount; i++)
    {
      markerViews.get(i).findViewById(IdRes.img_pwyw_marker).getLocationOnScreen(arrayOfInt);
      markerPositions.set(i, Integer.valueOf(arrayOfInt[0]));
    }
  }

  // Binary search for the two neighbouring markers around the given screen x.
  final Range findRange(int paramInt)
  {
    int i = 0;
    int j = pointCount - 1;
    // Markers are sorted by screen x, so bisection ends with two adjacent indices around the
    // position. With one marker, both indices are 0.
    while (j - i > 1)
    {
      int l = (i + j) / 2;
      if (paramInt < markerPositions.get(l).intValue())
        j = l;
      else
        i = l;
    }
    return new Range(i, j);
  }

  final void applyIndex(int paramInt, boolean paramBoolean)
  {
    progress = paramInt;
    if ((this.listener != null) && (paramBoolean))
      this.listener.onIndexChanged(paramInt);
    tooltipText.setText(getResources().getString(StringRes.settings_pwyw_tooltip, new Object[] { Integer.valueOf(paramInt) }));
  }

  final int clampPosition(int paramInt)
  {
    // Converts a raw screen x into the thumb's left margin inside the bar. Example: x 300, bar at
    // 100, thumb 40 gives 300 - 100 - 20 = 180, kept within 0..maxOffset.
    paramInt = paramInt - bgLocation[0] - thumbImage.getWidth() / 2;
    if (paramInt < 0)
      paramInt = 0;
    else if (paramInt > this.maxOffset)
      paramInt = this.maxOffset;
    return paramInt;
  }

  final void setViewsPos(int X)
  {
    int i = clampPosition(X);
    LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams)this.tipImage.getLayoutParams();
    LinearLayout.LayoutParams localLayoutParams3 = (LinearLayout.LayoutParams)this.movableLayout.getLayoutParams();
    // Centres the tooltip block over the thumb. When the block would leave the bar, it is pinned
    // to the bar edge and the tip arrow takes the overflow as its margin, so the arrow still
    // points at the thumb.
    localLayoutParams3.leftMargin = (i - (this.movableLayout.getWidth() / 2 - this.thumbImage.getWidth() / 2));
    localLayoutParams1.leftMargin = 0;
    this.tipImage.setLayoutParams(localLayoutParams1);
    if (localLayoutParams3.leftMargin < 0)
    {
      localLayoutParams1.leftMargin = localLayoutParams3.leftMargin;
      this.tipImage.setLayoutParams(localLayoutParams1);
      localLayoutParams3.leftMargin = 0;
    }
    if (localLayoutParams3.leftMargin + this.movableLayout.getWidth() > this.seekbarBg.getWidth())
    {
      localLayoutParams1.leftMargin = (localLayoutParams3.leftMargin + this.movableLayout.getWidth() - this.seekbarBg.getWidth());
      this.tipImage.setLayoutParams(localLayoutParams1);
      localLayoutParams3.leftMargin = (this.seekbarBg.getWidth() - this.movableLayout.getWidth());
    }
    this.movableLayout.setLayoutParams(localLayoutParams3);

    RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams)this.thumbImage.getLayoutParams();
    localLayoutParams4.leftMargin = i;
    this.thumbImage.setLayoutParams(localLayoutParams4);

    RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.seekbarFill.getLayoutParams();
    // The fill reaches the thumb's centre, not its left edge.
    localLayoutParams2.width = (i + this.thumbImage.getWidth() / 2);
    this.seekbarFill.setLayoutParams(localLayoutParams2);
  }

  final void animateStep()
  {
    if (touchState == 1)
    {
      long l = SystemClock.uptimeMillis();
      // After 500 ms, the thumb is placed on the target even if the interpolated value never
      // matched it exactly.
      if ((animStartTime == -1L) || (l - animStartTime <= 500L))
      {
        Interpolator localInterpolator = this.interpolator;
        if (animStartTime == -1L)
          animStartTime = l;
        // Position eases from animStart to animTarget over 500 ms. At 250 ms, the 1.6 decelerate
        // curve gives 1 - 0.5^3.2 ≈ 0.89 of the distance.
        int j = (int)((float)animStart + localInterpolator.getInterpolation((float)(l - animStartTime) / 500.0F) * (animTarget - animStart));
        setViewsPos(j);
        if (j == animTarget)
        {
          touchState = 2;
        } else {
          // Another frame is scheduled only while the position is still between the start and the
          // target. An overshoot or a zero-length move jumps straight to the target and ends the
          // animation.
          if (((j < animTarget) && (j >= animStart) && (animTarget - animStart > 0)) || ((j > animTarget) && (j <= animStart) && (animTarget - animStart < 0)))
          {
            // A frame is posted only if at least frameDelay (40 ms) has passed since the last one,
            // so repeated calls cannot queue many overlapping frames.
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

  public final void selectIndex(final int paramInt, final boolean paramBoolean)
  {
    // Before the first layout, the width is 0 and marker positions are unknown. Only the latest
    // such call is kept and replayed from onLayout.
    if (getWidth() <= 0)
    {
      this.pendingSelect = new Runnable()
      {
        public final void run()
        {
          selectIndex(paramInt, paramBoolean);
        }
      };
    }
    else if ((paramInt >= 0) && (paramInt < pointCount))
    {
      post(new Runnable()
      {
        public final void run()
        {
          if (progress == paramInt)
          {
            // When the index is already current, only index 0 is repositioned. This covers the
            // initial state, where progress starts at 0 but the thumb has not been placed yet.
            if (progress == 0)
              post(new Runnable()
              {
                public final void run()
                {
                  setViewsPos(markerPositions.get(paramInt));
                }
              });
          }
          else
          {
            applyIndex(paramInt, paramBoolean);
            // Positioning is posted again so it runs after the layout triggered by the tooltip
            // text change.
            post(new Runnable()
            {
              public final void run()
              {
                setViewsPos(markerPositions.get(paramInt));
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

  public void setOnIndexChangeListener(OnIndexChangeListener paramOnIndexChangeListener)
  {
    this.listener = paramOnIndexChangeListener;
  }

  public void setMaximum(final int paramInt)
  {
    if (paramInt > 0)
    {
      if (getWidth() <= 0)
      {
        this.pendingMaximum = new Runnable()
        {
          public final void run()
          {
            setMaximum(paramInt);
          }
        };

        return;
      }
      // A maximum of N yields N + 1 markers, for the values 0..N, so the bar divides into N steps.
      this.pointCount = (paramInt + 1);
      this.markerViews.setSize(this.pointCount);
      this.markerPositions.setSize(this.pointCount);
      this.maximumSet = true;
      this.seekbarBg.getLocationOnScreen(this.bgLocation);
      // maxOffset is the largest left margin that keeps the whole thumb on the bar.
      this.maxOffset = (this.seekbarBg.getWidth() - this.thumbImage.getWidth());
      this.tooltipText.setText(getResources().getString(StringRes.settings_pwyw_tooltip, new Object[] { Integer.valueOf(0) }));
      if (hasMarkers())
      {
        int halfThumb = this.thumbImage.getWidth() / 2;
        LinearLayout localLinearLayout2 = (LinearLayout)findViewById(IdRes.layout_pwyw_bottom);
        localLinearLayout2.getLocationOnScreen(new int[2]);
        LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
        // Example: a 1000 px row, a 40 px thumb (halfThumb 20) and pointCount 11 give step = 960 /
        // 10 = 96 px between markers.
        int step = (localLinearLayout2.getWidth() - halfThumb * 2) / (this.pointCount - 1);
        int[] arrayOfInt = new int[this.pointCount];
        View localView = localLayoutInflater.inflate(LayoutIds.item_pwyw_marker_text, null);
        LptTextView localLptTextView = (LptTextView)localView.findViewById(IdRes.txt_pwyw_marker);
        localLptTextView.setTextAppearance(getContext(), ResStyle.TextLarge_DarkGrey);
        localLptTextView.setCustomFont(getContext(), "Roboto-Light");
        localLptTextView.setText("$0");
        // Half the width of the "$0" label is used for all label offsets, so every label is
        // assumed to be about as wide as "$0".
        int halfLabel = (int)(localLptTextView.getPaint().measureText("$0") / 2.0F);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(halfThumb + halfLabel, -2);
        localLinearLayout2.addView(localView, localLayoutParams);
        this.markerViews.set(0, localView);
        arrayOfInt[0] = localLayoutParams.width;
        int total = 0;
        for (int i = 1; i < this.pointCount; i++)
        {
          // The marker cells are offset by half a label so each label's centre lands on its step
          // position. The second cell gives back the half label added to the first cell, and the
          // last cell takes it again.
          arrayOfInt[i] = (i == this.pointCount - 1 ? halfLabel / 2 + step : i == 1 ? step - halfLabel / 2 : step);
          total += arrayOfInt[i];
        }
        // Spread the pixels lost to integer division over the marker cells.
        if (total != this.seekbarBg.getWidth() - halfThumb * 2)
        {
          // Integer division in step drops pixels. In the example, 96 * 10 = 960 matches, but a
          // 1005 px row gives step 96 and leaves 5 px to spread.
          int diff = this.seekbarBg.getWidth() - halfThumb * 2 - total;
          // Spacing the extra pixels every stride cells keeps the added width spread along the bar
          // rather than piled onto the first cells.
          int stride = (this.pointCount - 1) / diff;
          int added = 0;
          for (int n = 1; n < this.pointCount; n += stride)
          {
            arrayOfInt[n] += 1;
            if (++added == diff)
              break;
          }
        }
        for (int k = 1; k < pointCount; k++)
        {
          View localMarkerView = localLayoutInflater.inflate(LayoutIds.item_pwyw_marker_text, null);
          localLinearLayout2.addView(localMarkerView, new LinearLayout.LayoutParams(arrayOfInt[k], -2));

          LptTextView localMarkerText = (LptTextView)localMarkerView.findViewById(IdRes.txt_pwyw_marker);
          // Only the end labels, "$0" and the last value, get the large style and the dollar sign.
          // Middle markers show bare numbers.
          if (k == this.pointCount - 1)
          {
            localMarkerText.setTextAppearance(getContext(), ResStyle.TextLarge_DarkGrey);
            localMarkerText.setCustomFont(getContext(), "Roboto-Light");
            localMarkerText.setText("$" + String.valueOf(k));
          }
          else
          {
            localMarkerText.setText(String.valueOf(k));
          }
          this.markerViews.set(k, localMarkerView);
        }

        View localSpacer = new View(getContext());
        // The trailing spacer balances the leading half-thumb-plus-half-label cell, so the row's
        // total width matches the bar.
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(halfThumb - halfLabel, -2);
        localLinearLayout2.addView(localSpacer, localLayoutParams1);
      }
    }
  }

  public static abstract interface OnIndexChangeListener
  {
    public abstract void onIndexChanged(int paramInt);
  }

  final class Range
  {
    int highIndex;
    int lowIndex;

    Range(int paramInt1, int paramInt2)
    {
      lowIndex = paramInt1;
      highIndex = paramInt2;
    }
  }
}
