/*
 * A LinearLayout that paints a dimming overlay with a spotlight cut-out at a chosen point. The
 * overlay nine-patch and the spotlight bitmap are combined in an off-screen bitmap created in
 * onSizeChanged, and onDraw copies that bitmap onto the view's canvas. Nothing is painted until
 * setMaskLocation has given a point and a size change has created the mask.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.LinearLayout;

import com.greendot.walmart.prepaid.R;

public class MaskingLayout extends LinearLayout {
    public final Bitmap spotlightBitmap;
    public final NinePatchDrawable overlayDrawable;
    public int spotlightOffsetY = 0;
    public int spotlightOffsetX = 0;
    public int[] maskLocation;

    public int getRevealRadius() {
        return this.revealRadius;
    }

    public final int revealRadius;
    public final Paint paint;
    public Bitmap maskBitmap;
    public Canvas maskCanvas;

    public MaskingLayout(Context context) {
        super(context);
        // Without this, a LinearLayout with no background skips onDraw, and the mask would never
        // appear.
        this.setWillNotDraw(false);
        this.maskLocation = null;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
        // SRC mode makes the spotlight's pixels, alpha included, replace the overlay pixels
        // beneath them instead of blending over them, which is what opens the see-through area.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.spotlightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ui_vault_spotlight);
        this.overlayDrawable = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.ui_vault_spotlight_overlay);
        this.spotlightOffsetY = spotlightBitmap.getHeight() / 2;
        this.spotlightOffsetX = spotlightBitmap.getWidth() / 2;
        // Half the spotlight bitmap's height, the same value used to centre it vertically.
        this.revealRadius = this.spotlightOffsetY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.maskLocation != null && this.maskCanvas != null) {
            // Clearing first stops the previous spotlight position from showing through after the
            // point moves.
            this.maskBitmap.eraseColor(Color.TRANSPARENT);
            this.overlayDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.overlayDrawable.draw(this.maskCanvas);
            // The spotlight is centred on maskLocation: a 200 by 200 bitmap at (300, 500) is drawn
            // from (200, 400).
            this.maskCanvas.drawBitmap(this.spotlightBitmap, (float) (this.maskLocation[0] - this.spotlightOffsetX), (float) (this.maskLocation[1] - this.spotlightOffsetY), this.paint);
            canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // The bitmap and its canvas are rebuilt only when the size really changed, so they
            // always match the view's full area.
            this.maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(this.maskBitmap);
        }
    }

    /**
     * Copies the first two entries, so the caller may reuse its array; postInvalidate allows the
     * call from any thread.
     */
    public void setMaskLocation(int[] vLoc) {
        this.maskLocation = new int[2];
        this.maskLocation[0] = vLoc[0];
        this.maskLocation[1] = vLoc[1];
        this.postInvalidate();
    }
}
