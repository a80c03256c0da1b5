/*
 * Draws a rounded rectangle with a blurred shadow layer, filled with one solid colour or a
 * horizontal linear gradient. The drawing rectangle and the Paint are built on the first draw and
 * then kept in fields, so bounds, colours or radii changed after that draw do not affect later
 * draws. setAlpha and setColorFilter write into that kept Paint.
 */
package com.aldania.core.extension.toast.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomShadowBackground extends Drawable {

    @ColorInt
    public int fillColor;

    @Nullable
    public int[] gradientColors;

    @Nullable
    public float[] gradientPositions;

    @Nullable
    public RectF shadowRect;

    @Nullable
    public Paint paint;

    @ColorInt
    public int shadowColor;

    public int cornerRadius;
    public int shadowRadius;
    public int shadowDx;
    public int shadowDy;

    @Nullable
    public LinearGradient gradient;

    /**
     * Stores the values used by draw; gradientPositions and gradient are set to null whatever is
     * passed, so unless those public fields are set later, draw builds its own gradient with
     * evenly spaced colours.
     */
    public CustomShadowBackground(
            @ColorInt int color,
            @Nullable int[] gradientColors,
            @Nullable float[] gradientPositions,
            @ColorInt int shadowColor,
            @Nullable LinearGradient shadowColorGradient,
            int radius,
            int shadowRadius,
            int shadowDx,
            int shadowDy) {
        fillColor = color;
        this.gradientColors = gradientColors;
        this.gradientPositions = null;
        this.shadowColor = shadowColor;
        gradient = null;
        cornerRadius = radius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The rect is inset by shadowRadius on every side and shifted against the shadow offset so
        // the blur fits inside the bounds; for bounds 0,0,200,100 with shadowRadius 16 and both
        // offsets 0 the rect is 16,16,184,84.
        if (shadowRect == null) {
            Rect bounds = getBounds();
            shadowRect = new RectF(
                    bounds.left + shadowRadius - shadowDx,
                    bounds.top + shadowRadius - shadowDy,
                    bounds.right - shadowRadius - shadowDx,
                    bounds.bottom - shadowRadius - shadowDy);
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            // No colours or a single colour gives a solid fill with fillColor, not with the
            // array's one colour.
            if (gradientColors == null || gradientColors.length <= 1) {
                paint.setColor(fillColor);
            } else {
                boolean validGradientPositions;
                // Positions are used only when they are non-empty and match the colour count;
                // otherwise null is passed and LinearGradient spaces the colours evenly from the
                // rect's left edge to its right edge.
                if (gradientPositions == null || gradientPositions.length <= 0 || gradientPositions.length != gradientColors.length) {
                    validGradientPositions = false;
                } else {
                    validGradientPositions = true;
                }
                paint.setShader(gradient == null ? new LinearGradient(shadowRect.left, 0, shadowRect.right, 0, gradientColors, validGradientPositions ? gradientPositions : null, Shader.TileMode.CLAMP) : gradient);
            }
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, paint);
    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the shadow leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }


}
