package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;

/**
 * ImageView whose measured size follows its drawable's aspect ratio.
 */
public class GDResizeableImageView extends ImageView {

    /**
     * Если атрибут установлен, высота берётся из спецификации измерения, а ширина
     * масштабируется по пропорциям изображения; иначе наоборот.
     * Расчёт ведётся по {@link ImageView#getDrawable()}, поэтому изображение нужно задавать через
     * {@link ImageView#setImageResource(int)}, а не через {@link ImageView#setBackgroundResource(int)}.
     */
    public final boolean matchHeight;

    public GDResizeableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDResizeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GDResizeableImageView, 0, 0);

        try {
            // Defaults to false, which means width comes from the spec and height is scaled.
            matchHeight = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        // Without a drawable, normal ImageView measuring applies.
        if (drawable != null) {
            int width;
            int height;

            if (matchHeight) {
                // заполняем высоту и скалируем ширину соответственно высоте

                height = MeasureSpec.getSize(heightMeasureSpec);
                // Only the spec size is used; its mode is ignored. A 200x100 drawable with height
                // 60 gives width ceil(2.0 * 60) = 120.
                width  = (int) Math.ceil((float) getDrawable().getIntrinsicWidth() /
                        (float) getDrawable().getIntrinsicHeight() * height);
            } else {
                // заполняем ширину и скалируем высоту соответственно ширине

                width  = MeasureSpec.getSize(widthMeasureSpec);
                // A 200x100 drawable with width 300 gives height ceil(0.5 * 300) = 150. ceil
                // rounds fractions up rather than truncating.
                height = (int) Math.ceil((float) getDrawable().getIntrinsicHeight() /
                        (float) getDrawable().getIntrinsicWidth() * width);
            }

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
