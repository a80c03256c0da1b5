/*
 * Draws an on/off switch with a sliding thumb over a track at the right end of a CompoundButton,
 * with its own on and off labels. onMeasure builds and caches the label layouts and sizes the
 * track and thumb from the wider label, onLayout places the switch rectangle by vertical gravity,
 * and onDraw paints the track, the thumb and the label for the side the thumb is on.
 * thumbPosition, in pixels from 0 to getThumbScrollRange, is shared by drawing, touch handling and
 * setChecked; a drag moves it directly and release snaps it to one end.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.appsflyer.R;
import com.aldania.core.R$styleable;

public class LptSwitch extends CompoundButton {
    /**
     * Touch states: IDLE before a hit on the thumb, DOWN after a press on the thumb before the
     * slop is passed, DRAGGING once the finger has moved past the slop.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    public final Drawable thumbDrawable;
    public final Drawable trackDrawable;
    public final int switchMinWidth;
    public final int switchPadding;
    public CharSequence textOn;
    public CharSequence textOff;
    public final int textPadding;
    public ColorStateList textColors;
    public int switchWidth;
    public int switchHeight;
    public int thumbWidth;
    public int switchLeft;
    public int switchTop;
    public int switchRight;
    public int switchBottom;
    public int touchMode;
    public final int touchSlop;
    public float touchX;
    public float touchY;
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    public final int minFlingVelocity;
    /**
     * Thumb offset in pixels from the inner left edge of the track; 0 is off and
     * getThumbScrollRange() is on.
     */
    public float thumbPosition;
    /**
     * Cached label layouts; null means they are rebuilt on the next onMeasure.
     */
    public Layout onTextLayout;
    public Layout offTextLayout;
    /**
     * Scratch rectangle reused to read drawable padding, so each read overwrites the previous
     * values.
     */
    public final Rect paddingRect = new Rect();
    public final TextPaint textPaint;

    public LptSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    public LptSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        TypedArray types = context.obtainStyledAttributes(attrs, R$styleable.LptSwitch, defStyleAttr, 0);
        thumbDrawable = types.getDrawable(5);
        trackDrawable = types.getDrawable(7);
        textOn = types.getText(4);
        textOff = types.getText(3);
        switchPadding = types.getDimensionPixelSize(6, 0);
        switchMinWidth = types.getDimensionPixelSize(0, 0);
        textPadding = types.getDimensionPixelSize(1, 0);

        // Without a text appearance, textColors stays null and onDraw leaves the paint colour as
        // it is; size, typeface and skew keep their defaults too.
        int appearanceId = types.getResourceId(2, 0);
        if (appearanceId != 0) {
            TypedArray appearance = context.obtainStyledAttributes(appearanceId, R$styleable.LptSwitchTextAppearance);
            ColorStateList textColor = appearance.getColorStateList(3);
            if (textColor != null) {
                textColors = textColor;
            } else {
                textColors = getTextColors();
            }

            int textSize = appearance.getDimensionPixelSize(0, 0);
            // 0 means the appearance gave no size; otherwise the size is only applied, with a
            // relayout, when it differs from the paint's current size.
            if (textSize != 0) {
                if ((float) textSize != textPaint.getTextSize()) {
                    textPaint.setTextSize(textSize);
                    requestLayout();
                }
            }

            int typefaceIndex = appearance.getInt(1, -1);
            int styleIndex = appearance.getInt(2, -1);

            Typeface typeface = null;
            // Typeface index 1, 2 and 3 select sans-serif, serif and monospace; any other value
            // keeps null, the default family.
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
            }

            int style = 0;
            float skewX = 0.0f;
            if (styleIndex > 0) {
                if (typeface == null) {
                    typeface = Typeface.defaultFromStyle(styleIndex);
                } else {
                    typeface = android.graphics.Typeface.create(typeface, styleIndex);
                }

                setSwitchTypeface(typeface);
                // now compute what (if any) algorithmic styling is needed
                int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
                // need holds the requested style bits the chosen typeface cannot render itself;
                // for example, asking for BOLD_ITALIC (3) from a face whose style is BOLD (1)
                // gives need 2, so no fake bold but a -0.25 skew for italic.
                int need = styleIndex & ~typefaceStyle;
                style = need & android.graphics.Typeface.BOLD;
                skewX = (need & android.graphics.Typeface.ITALIC) != 0 ? -0.25f : 0;
            } else {
                setSwitchTypeface(typeface);
            }

            textPaint.setFakeBoldText((style & android.graphics.Typeface.BOLD) != 0);
            textPaint.setTextSkewX(skewX);
            appearance.recycle();
        }

        types.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        refreshDrawableState();
        // Re-applies the checked state so thumbPosition matches it; onLayout sets it again once
        // real sizes are known.
        setChecked(isChecked());
    }

    public CharSequence getTextOn() {
        return this.textOn;
    }

    public CharSequence getTextOff() {
        return this.textOff;
    }

    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        // Dropping the cached layout makes onMeasure rebuild it at the new text's width;
        // setTextOff does the same for the off label.
        onTextLayout = null;
        requestLayout();
    }

    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        offTextLayout = null;
        requestLayout();
    }

    /**
     * Sets the typeface of the switch text and re-lays out the view if it changed.
     *
     * @param tf the typeface to use, or null for the default.
     */
    public void setSwitchTypeface(Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    public final Layout makeLayout(CharSequence text) {
        float spacingMult;
        float spacingAdd;

        spacingMult = 1.0f;
        spacingAdd = 0.0f;

        // The layout is exactly as wide as the text's desired width, rounded up, so it never
        // wraps; onMeasure and onDraw rely on its width and height for sizing and centring.
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves room for the switch on the right so the button text does not run under it, plus
        // textPadding as a gap only when there is text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += textPadding;
        }
        return padding;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Passing the view's current state (pressed, checked, enabled and so on) to both drawables
        // lets state-list drawables change their look.
        int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    private boolean getTargetCheckedState() {
        // Integer half of the range: with a range of 60, positions of 30 and above count as on.
        // This also picks which label onDraw paints.
        return thumbPosition >= (getThumbScrollRange() / 2);
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        // Travel available to the thumb inside the track's padding; with switchWidth 130,
        // thumbWidth 60 and padding 5 on each side the range is 130 - 60 - 5 - 5 = 60. Without a
        // track it is 0.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        final Rect padding = paddingRect;
        final int switchLeft = this.switchLeft;
        final int switchTop = this.switchTop;
        final int switchRight = this.switchRight;
        final int switchBottom = this.switchBottom;

        // The track and thumb are used here without null checks, so the style has to supply both
        // drawables.
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(c);
        c.save();

        trackDrawable.getPadding(padding);
        int switchInnerLeft = switchLeft + padding.left;
        int switchInnerTop = switchTop + padding.top;
        int switchInnerRight = switchRight - padding.right;
        int switchInnerBottom = switchBottom - padding.bottom;
        // Clipping to the track's inner horizontal edges keeps the thumb from drawing past the
        // track sides, while the full height stays drawable.
        c.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(padding);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb rectangle extends outward by the thumb's own padding so its visible body lines
        // up with thumbPosition; adding 0.5 before the cast rounds to the nearest pixel.
        final int thumbLeft = switchInnerLeft - padding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + padding.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(c);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label follows the thumb's current side, so it changes mid-drag as the thumb passes
        // the halfway point.
        final Layout switchText = getTargetCheckedState() ? onTextLayout
                : offTextLayout;

        // Centres the label on the thumb horizontally and inside the track's inner area
        // vertically.
        c.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(c);
        // restore pairs with the save above and drops both the clip and the translation.
        c.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Snaps the thumb to the end matching the checked state, which discards any drag position
        // whenever a layout pass happens.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;
        int switchRight = getWidth() - getPaddingRight();
        // The switch is right-aligned inside the right padding, using the width computed in
        // onMeasure.
        int switchLeft = switchRight - switchWidth;
        int switchTop;
        int switchBottom;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            // Any vertical gravity other than centre or bottom, including none, lines the switch
            // up with the top padding.
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // For example paddingTop 4, height 50, paddingBottom 6 and switchHeight 30 give
                // top (4 + 50 - 6) / 2 - 15 = 9 and bottom 39.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Text layouts are built once and cached; setTextOn and setTextOff clear them, so new
        // text is re-measured.
        if (onTextLayout == null) {
            onTextLayout = makeLayout(textOn);
        }

        if (offTextLayout == null) {
            offTextLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);

        // Both labels share the width of the wider one so the thumb keeps one size in both states.
        final int maxTextWidth = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());
        // The track fits two label slots, each with switchPadding on both sides, plus the track's
        // padding, but never goes below switchMinWidth; labels 30 and 40 wide with switchPadding
        // 10 and padding 5 per side give max(min, 80 + 40 + 10) = 130, and the thumb is 40 + 20 =
        // 60.
        final int switchWidth = Math.max(switchMinWidth,
                maxTextWidth * 2 + switchPadding * 4 + paddingRect.left + paddingRect.right);
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = maxTextWidth + switchPadding * 2;

        int measuredWidth = switchWidth;
        int measuredHeight = switchHeight;

        if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(measuredWidth, widthSize);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(measuredHeight, heightSize);
        }

        // Stored before super.onMeasure, whose text measurement reads switchWidth through
        // getCompoundPaddingRight.
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The text measurement can come out shorter than the track, so the height is raised to at
        // least the track's intrinsic height.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker so the release velocity can be computed for flings.
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (isEnabled()) {
                    Drawable thumb = thumbDrawable;
                    thumb.getPadding(paddingRect);
                    int switchTop = this.switchTop;
                    int switchBottom = this.switchBottom;
                    final int slop = touchSlop;
                    // The hit area is the thumb widened by the slop on each side and by the thumb
                    // padding, and the track height plus slop above and below; presses outside
                    // leave touchMode idle, so the event is handled as a normal click.
                    int thumbStart = switchLeft + (int) (thumbPosition + 0.5f) - slop;
                    int thumbEnd = thumbStart + thumbWidth + paddingRect.left + paddingRect.right + slop;
                    if (x > thumbStart && x < thumbEnd && y > switchTop - slop && y < switchBottom + slop) {
                        touchMode = TOUCH_MODE_DOWN;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_DOWN:
                        float dx = x - touchX;
                        float dy = y - touchY;
                        // Movement beyond the slop in either direction starts a drag; the parent
                        // is told not to intercept, so a scrolling container does not take over
                        // the gesture.
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchX = x;
                            touchY = y;
                            return true;
                        }
                        break;
                    case TOUCH_MODE_DRAGGING:
                        // The new position is clamped to 0..range. touchX only advances when the
                        // thumb actually moves, so once it is clamped at an end the finger must
                        // return to where the thumb stopped before the thumb moves again.
                        final float newPos = Math.max(0, Math.min(thumbPosition + (x - touchX), getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            touchX = x;
                            invalidate();
                        }
                        return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    touchMode = TOUCH_MODE_IDLE;
                    // Only a real ACTION_UP on an enabled view commits; a cancel or a disabled
                    // view snaps the thumb back to the current state.
                    boolean commitChange = event.getAction() == MotionEvent.ACTION_UP && isEnabled();

                    // Convert to a regular event to pass to the parent class.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    // Sending a cancel copy to the superclass ends its press handling without the
                    // click that would otherwise toggle the state a second time.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();

                    if (commitChange) {
                        // Velocity is in pixels per second; a fling faster than the system minimum
                        // decides by direction (rightward is on), otherwise the thumb's side of
                        // the midpoint decides.
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVel = velocityTracker.getXVelocity();
                        boolean newState;
                        if (Math.abs(xVel) > minFlingVelocity) {
                            newState = xVel > 0;
                        } else {
                            newState = getTargetCheckedState();
                        }
                        setChecked(newState);
                    } else {
                        setChecked(isChecked());
                    }

                    return true;
                } else {
                    // A tap without a drag resets the touch state and clears the tracker, then
                    // falls through to the superclass, which toggles on click.
                    touchMode = TOUCH_MODE_IDLE;
                    velocityTracker.clear();
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Jumps the thumb to the matching end without animation.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Reporting the thumb and track as this view's own drawables lets them invalidate and
        // schedule through it.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }
}
