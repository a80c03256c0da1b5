/*
 * Draws one dot per page of the attached ViewPager, filling the dot of currentPage and outlining
 * the rest. It sizes itself from the page count. It becomes the pager's page-change listener,
 * updates currentPage on selection and forwards all three callbacks to its own optional listener.
 * setViewPager requires a pager that already has an adapter.
 */
package com.aldania.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aldania.core.extension.PageIndicator;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled. It takes the
 * pager's page changes and passes them on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener listener;
    public int currentPage;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius in pixels. It also sets the stroke width (a third of it) and the dot spacing
     * (four times it).
     */
    public final float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels; at density 2.0 the radius is 6px and the outline stroke is 2px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Reattaching the same pager returns early and keeps its listener as it is.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // The old pager stops sending events here before the new one is attached.
            viewPager.setOnPageChangeListener(null);
        }
        // The pager's adapter must be set first, because getCount reads the page count from it.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // This setter holds a single listener, so any listener set on the pager this way is
        // replaced.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // currentPage is set directly as well, so the dot moves even with no pager attached.
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is the dot diameters plus the gaps, plus one pixel. For example, 3 pages at
        // radius 6px give 3×12 + 2×12 + 1 = 61px before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dots are spaced by twice their diameter and centred in the view.
        float spacing = radius * 4;
        float rowWidth = (count - 1) * spacing;
        // For example, a 61px view with 3 dots has a row width of 48, so the centres are at 6.5,
        // 30.5 and 54.5 and the outer edges at 0.5 and 60.5.
        float startX = (getWidth() - rowWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is updated before forwarding, so the redraw and the listener both see the
        // new page.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
