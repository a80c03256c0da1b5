/*
 * An EditText whose text can be masked or shown by tapping an eye icon at its right edge.
 * Construction reads eight pixel sizes from the view's styled attributes, resizes the compound
 * drawables to them, then installs the closed-eye icon and masks the text. Each ACTION_UP inside
 * the right drawable's width flips passwordVisible. updateToggleState then swaps both the
 * transformation method and the icon, and the icon is always rescaled through setRightDrawable to
 * rightWidth by rightHeight. An optional listener is told after each flip.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.greendot.walmart.prepaid.R;

public class MaskablePasswordEditText extends EditText {
    /**
     * Starts false, so a new field shows masked text; only onTouchEvent flips it, and
     * updateToggleState must follow any direct change for the display to match.
     */
    public boolean passwordVisible = false;
    public onDrawableRightListener drawableRightListener;
    /**
     * Called from both constructors. Attribute indices 0 to 7 fill the bottom, left, right and top
     * sizes in pairs, height first and then width; a missing attribute gives 0, which
     * scaleDrawable treats as "derive from the other side".
     */
    public void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, com.greendot.walmart.prepaid.R.styleable.MaskablePasswordEditText);
        this.leftWidth = typedArray.getDimensionPixelOffset(3, 0);
        this.leftHeight = typedArray.getDimensionPixelOffset(2, 0);
        this.topWidth = typedArray.getDimensionPixelOffset(7, 0);
        this.topHeight = typedArray.getDimensionPixelOffset(6, 0);
        this.rightWidth = typedArray.getDimensionPixelOffset(5, 0);
        this.rightHeight = typedArray.getDimensionPixelOffset(4, 0);
        this.bottomWidth = typedArray.getDimensionPixelOffset(1, 0);
        this.bottomHeight = typedArray.getDimensionPixelOffset(0, 0);
        // All eight sizes are read before recycling, since the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
        // getCompoundDrawables returns left, top, right, bottom in that order, which the switch
        // cases follow; null slots are passed through and ignored inside scaleDrawable.
        Drawable[] drawables = getCompoundDrawables();
        for(int location = 0; location < drawables.length; location++) {
            switch (location) {
                case 0:
                    this.scaleDrawable(drawables[0], this.leftWidth, this.leftHeight);
                    break;
                case 1:
                    this.scaleDrawable(drawables[1], this.topWidth, this.topHeight);
                    break;
                case 2:
                    this.scaleDrawable(drawables[2], this.rightWidth, this.rightHeight);
                    break;
                case 3:
                    this.scaleDrawable(drawables[3], this.bottomWidth, this.bottomHeight);
            }
        }
        // Setting the drawables again is what applies the new bounds, because setCompoundDrawables
        // uses each drawable's bounds as they are.
        this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        // The right drawable from XML is replaced by the closed-eye icon, matching the masked
        // state that updateToggleState then applies.
        setRightDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
        this.updateToggleState();
    }
    /**
     * Replaces only the right compound drawable, keeping left, top and bottom as they are, after
     * sizing it to rightWidth by rightHeight.
     */
    public void setRightDrawable(Drawable drawable) {
        scaleDrawable(drawable, this.rightWidth, this.rightHeight);

        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }
    public int leftWidth, leftHeight;
    public int topWidth, topHeight;
    public int rightWidth, rightHeight;
    public int bottomWidth, bottomHeight;

    /**
     * Sets the bounds to the given size, and a zero side is computed from the other using the
     * intrinsic height-to-width ratio. Example: an icon 24 wide and 48 high gives a ratio of 2.0;
     * asking for 0 by 40 yields a width of 40 / 2.0 = 20, and 30 by 0 yields a height of 60. When
     * both sides are zero the bounds stay at zero size.
     */
    public final void scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
        if (drawable != null) {
            double curAspectRatio = (double)drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, newWidth, newHeight);
            // Keep the image's aspect ratio when only one dimension is given
            Rect rect = drawable.getBounds();
            if (rect.right == 0 && rect.bottom == 0) {
                return;
            }
            if (rect.right == 0) {
                rect.right = (int)(rect.bottom / curAspectRatio);
                drawable.setBounds(rect);
            }
            if (rect.bottom == 0) {
                rect.bottom = (int)(rect.right * curAspectRatio);
                drawable.setBounds(rect);
            }
        }
    }

    /**
     * Applies passwordVisible: masking with the closed eye when false, plain text with the open
     * eye when true.
     */
    public final void updateToggleState() {
        if (!this.passwordVisible) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setRightDrawable(this.getResources().getDrawable(R.drawable.ic_eye_close));
        }
        else {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            setRightDrawable(this.getResources().getDrawable(R.drawable.ic_eye_open));
        }
    }

    public MaskablePasswordEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.readAttributes(context, attributeSet);
    }

    public MaskablePasswordEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.readAttributes(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the lift of a finger is checked, so one tap toggles once. The hit zone is the
        // rightmost strip as wide as the drawable's bounds, measured from the view's full width:
        // with a width of 600 and a 48-pixel icon, x from 552 up counts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = this.getCompoundDrawables()[2];
            if ((drawable != null) &&
                (event.getX() >= (this.getWidth() - drawable.getBounds().width())))
            {
                this.passwordVisible = !this.passwordVisible;
                this.updateToggleState();
                if (this.drawableRightListener != null) {
                    this.drawableRightListener.onDrawableRightClick(this);
                }
            }
        }
        // The event is always passed on, so EditText's normal touch handling still runs for taps
        // on the icon.
        return super.onTouchEvent(event);
    }

    public void setDrawableRightListener(onDrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    /**
     * Called after the state has flipped and the icon has changed, with this field as the view.
     */
    public interface onDrawableRightListener {
        void onDrawableRightClick(View view);
    }
}
