/*
 * Draws divider lines over a grid of cells, plus a border around the whole grid. It also measures
 * itself tall enough to show every row at once. dispatchDraw lets the children draw first and then
 * strokes lines on top of them. How many lines a cell gets depends on its index and on the column
 * count, which is worked out from the first child's width.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

public class GridViewWithLine extends GridView {
    public Context context;

    public GridViewWithLine(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public GridViewWithLine(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void dispatchDraw( Canvas canvas){
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        // With no children, or a first cell of zero width, the column count would divide by zero,
        // so drawing stops after the children.
        if (firstChild == null || firstChild.getWidth() == 0) {
            return;
        }
        // Columns per row is the grid width over the first cell's width, e.g. 300px / 100px gives
        // 3; this assumes every cell has the same width.
        int r = Math.max(1, getWidth()/firstChild.getWidth());//计算每行列数
        int childCount = getChildCount();
        Paint paint;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp converted to pixels, so the line keeps the same physical thickness on
        // any screen density.
        paint.setStrokeWidth(LptUtil.dpToPx(context, 1));
        paint.setColor(context.getResources().getColor(R.color.divider_light));
        for(int i=0;i<childCount;i++){
            View cellView = getChildAt(i);
            // The last cell of each row gets only a bottom line, because the grid border covers
            // its right edge.
            if((i+1) % r == 0){
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), paint);
            }else if((i+1) > (childCount - (childCount % r))){
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(), cellView.getRight(),
                        cellView.getBottom(), paint);
            }else{
                // Any other cell gets both a right edge and a bottom edge, which together form the
                // inner grid lines.
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(), cellView.getRight(),
                        cellView.getBottom(), paint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(),
                        cellView.getBottom(), paint);
            }
        }

        // The border uses the grid's own width and height, in the grid's own coordinates.
        canvas.drawLine(0, 0, 0, this.getHeight(),
                paint);
        // Together with the lines around it, this strokes all four sides of the grid's bounds.
        canvas.drawLine(0, 0, this.getWidth(), 0,
                paint);
        canvas.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight(),
                paint);
        canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(),
                paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry. With AT_MOST, the grid reports the full height of all its rows
        // instead of scrolling internally.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
