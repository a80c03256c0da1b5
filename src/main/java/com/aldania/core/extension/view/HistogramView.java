/*
 * Draws twelve monthly bars from monthInfos, scaled against the largest amount, with a
 * three-character month label under each bar. A tap maps its x position to one of twelve slots,
 * reports that slot to the listener, stores it as the selection and redraws. onLayout caches width
 * and height. barWidth and barLeft are recomputed there, in refreshBarLayout and when the window
 * becomes visible. onDraw resets barLeft and then advances it across the bars. Nothing is drawn
 * unless monthInfos holds exactly twelve entries, and taps before the first layout see a width of
 * 0.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.cashback.CashBackInfoURActivity;
import com.aldania.core.extension.GDArray;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.List;

public class HistogramView extends View
{
    /**
     * Taps change nothing while this is null, because the selection is only updated after the
     * listener is called.
     */
    public getNumberListener listener; // 点击月份的监听
    public Paint barPaint;//画文本的画笔
    public Rect textBounds;//获取文本的宽和高，再根据居中来设置位置
    public int selectedColor; // 被选中柱状图颜色
    public int gradientStartColor; // 渐变的开始颜色
    public int gradientEndColor;//渐变的结束颜色
    public int barColor;// 柱状图中其它颜色
    public Paint fillPaint; // 画柱状图的画笔
    public int height;
    public int width;
    public int barWidth, barLeft;
    /**
     * Entry j is drawn in slot j from the left, so its index is the same one a tap on that slot
     * reports.
     */
    public GDArray<CashBackInfoURActivity . MonthInfo> monthInfos = new GDArray<CashBackInfoURActivity . MonthInfo>(); // 月份数据
    /**
     * The bar at this index gets a green label and a solid selectedColor fill instead of the
     * gradient.
     */
    public int selectedIndex = - 1; // -1 表示用户点击之前没有选中的柱条
    /**
     * Cleared on every accepted tap, so it never holds more than the latest selected index.
     */
    public List<Integer> selectedIndexes = new ArrayList<Integer>();
    /**
     * Drawn as a 6px outline rather than filled. Slots with a larger index ignore taps.
     */
    public int highlightIndex = 11; // 高亮（空心）的柱条，也是可点击的最后一个柱条

    public HistogramView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Example: width 1300 gives barWidth 52 and barLeft 100 - 26 = 74. invalidate then schedules
     * onDraw with this geometry.
     */
    public void refreshBarLayout()
    {
        barWidth = getWidth() / 25;
        barLeft = getWidth() / 13 - barWidth / 2;
        invalidate();
    }

    public HistogramView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved through the theme, so defStyleAttr can supply colors that the
        // XML omits.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.HistogramView, defStyleAttr, 0);
        for (int i = 0, count = a.getIndexCount(); i < count; i++)
        {
            // 从TypedArray中取出对应的值来为要设置的属性赋值
            int attr = a.getIndex(i);
            // Only indexes 0, 1, 4 and 6 set colors. A color attribute that is absent leaves its
            // field at 0, which is fully transparent.
            switch (attr)
            {
                case 0:
                    gradientStartColor = a.getColor(attr, Color.BLACK);
                    break;
                case 1:
                    gradientEndColor = a.getColor(attr, Color.BLACK);
                    break;
                case 4:
                    selectedColor = a.getColor(attr, Color.BLACK);
                    break;
                case 6:
                    barColor = a.getColor(attr, Color.BLACK);
                    break;
                default:
                    bringToFront();
            }
        }
        a.recycle();
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        textBounds = new Rect();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        barPaint.setColor(barColor);
        // The loop below adds width/13 to barLeft after every bar, so it must start again from the
        // first slot here. Without this, a second draw would begin past the right edge.
        barLeft = getWidth() / 13 - barWidth / 2;
        if ((monthInfos != null) && (monthInfos.size() == 12))
        {
            for (int j = 0; j < 12; j++)
            {// 每组数据画一个矩形
                if (j == selectedIndex)
                {
                    barPaint.setColor(Color.parseColor("#3DBF2F"));
                }
                else
                {
                    barPaint.setColor(barColor);
                }
                // formatMonth's output must have at least three characters, or the substring call
                // throws StringIndexOutOfBoundsException.
                String monthString = String.valueOf(monthInfos.get(j) . month);
                monthString = LptUtil.formatMonth(monthString);
                final String result = monthString.substring(monthString.length() - 3, monthString.length());
                int barCenterX = barWidth / 2 + barLeft;
                // The division is on integers: barWidth 52 gives 52 / 7 = 7, times 6, so the text
                // size is 42.
                barPaint.setTextSize(barWidth / 7 * 6);
                barPaint.setTextAlign(Paint.Align.CENTER);
                barPaint.getTextBounds(String.valueOf((j + 1)), 0, String.valueOf(j).length(), textBounds);
                // Labels sit about 60px above the bottom edge, offset by half the measured text
                // height.
                int barCenterY = height - 0 / 2 - 60;
                canvas.drawText(result, barCenterX, barCenterY + textBounds.height() / 2, barPaint);
                // 11. 得到最大的数值
                double m = 0;
                // The maximum is recomputed for every bar but is the same each time, since the
                // data does not change during the draw.
                for (int k = 0; k < monthInfos.size(); k++)
                {
                    if (monthInfos.get(k) . amount.floatValue() > m)
                    {
                        m = monthInfos.get(k) . amount.floatValue();
                    }
                }
                // If every amount is 0 or less, m becomes 1 to avoid dividing by zero; no bar is
                // drawn in that case because of the amount check below.
                if (m == 0)
                {
                    m = 1;
                }
                // 12. 计算每个单位数值对应的高度，再乘以数值，从而得到每个矩形的高度
                double heightPrecent = (height - 104) / m;
                // 13. 创建每个矩形。将其连同底部文字一起画到屏幕上。
                // 数组值越大表示高度占比最大高度越大。
                final RectF rect = new RectF();
                // Both branches set the style on every pass, because fillPaint is shared across
                // bars and would otherwise keep the previous bar's style.
                if (j == highlightIndex)
                {
                    fillPaint.setStyle(Paint.Style.STROKE); // 空心图，普通矩形
                    fillPaint.setStrokeWidth(6f);
                }
                else
                {
                    fillPaint.setStyle(Paint.Style.FILL); //实心,
                }
                if (monthInfos.size() > 0)
                {
                    // The shader is cleared for the selected bar because a shader would override
                    // the solid color.
                    if (j == selectedIndex)
                    {
                        fillPaint.setShader(null);
                        fillPaint.setColor(selectedColor);
                    }
                    else
                    {// 设置渐变色
                        LinearGradient backGradient = new LinearGradient(barLeft, barLeft + barWidth, height - 100,
                                                                         (float)(height - 100 -
                                                                         monthInfos.get(j) . amount.floatValue() *
                                                                         heightPrecent), gradientEndColor,
                                                                                                      gradientStartColor,
                                                                                                      Shader . TileMode . MIRROR);
                        fillPaint.setShader(backGradient);
                    }

                    rect.left = barLeft;
                    rect.right = barLeft + barWidth;
                    rect.bottom = height - 100;
                    // Bars stand on height - 100, and the tallest reaches 4px from the top.
                    // Example: height 500 and a maximum of 200 give a scale of 396 / 200 = 1.98,
                    // so an amount of 100 gets top = 400 - 198 = 202.
                    rect.top = new Float(height - 100 - monthInfos.get(j) . amount.floatValue() * heightPrecent);
                    // Bars with an amount of 0 or less are skipped, but barLeft still advances
                    // below, so later bars stay in their slots.
                    if (monthInfos.get(j) . amount.floatValue() > 0)
                    {
                        canvas.drawRoundRect(rect, 20, 20, fillPaint);
                    }
                    // Each slot is width/13 wide, so twelve bars centred at multiples of width/13
                    // leave one slot's worth of margin.
                    barLeft = barLeft + getWidth() / 13;
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // These cached sizes feed both onDraw and the hit rectangles in onTouchEvent.
        width = getWidth();
        height = getHeight();
        barWidth = width / 25;
        barLeft = getWidth() / 13 - barWidth / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The dimension measured by super is replaced below. Any mode other than EXACTLY halves
        // the given size, so AT_MOST 1080 yields 540.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取宽-测量规则的模式和大小
        int widthMode = MeasureSpec . getMode(widthMeasureSpec);
        int widthSize = MeasureSpec . getSize(widthMeasureSpec);
        // 获取高-测量规则的模式和大小
        int heightMode = MeasureSpec . getMode(heightMeasureSpec);
        int heightSize = MeasureSpec . getSize(heightMeasureSpec);
        // 设置wrap_content的默认宽 / 高值
        // 当布局参数设置为wrap_content时，设置默认值
        this.setMeasuredDimension(
                widthMode != MeasureSpec . EXACTLY ? widthSize / 2 : widthSize,
                heightMode != MeasureSpec . EXACTLY ? heightSize / 2 : heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int)event . getX();
        int y = (int)event . getY();
        // Tap hit areas are width/13 wide and centred on the drawn bar slots of width/13.
        int lenth = width * 3 / 26;
        int high = height;
        // Only ACTION_DOWN is handled, but returning true below keeps the rest of the gesture
        // coming to this view.
        if (event . getAction() == MotionEvent . ACTION_DOWN)
        {
            int left = width / 26;
            // With width 1300, slot 0 spans x 50 to 150 and slot 1 spans 150 to 250. Rect.contains
            // excludes the right edge, so at most one slot matches.
            for (int i = 0; i < 12; i++)
            {
                Rect rect = new Rect(left, 0, lenth, high);
                left = left + width / 13;
                lenth = lenth + width / 13;
                if (rect . contains(x, y))
                {
                    // The listener is called before selectedIndex changes, so it cannot read the
                    // new selection from this view.
                    if (i <= highlightIndex && listener != null)
                    {
                        listener . showMonth(i);
                        selectedIndex = i;
                        selectedIndexes . clear();
                        selectedIndexes . add(selectedIndex);
                        // Recomputing the layout and invalidating redraws the bars so the new
                        // selection colors show.
                        refreshBarLayout();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        // A visibility of 0 is View.VISIBLE.
        if (visibility == 0)
        {
            barWidth = (getWidth() / 25);
            barLeft = getWidth() / 13 - barWidth / 2;
        }
    }

    public void setListener(getNumberListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the zero-based slot index, from 0 up to highlightIndex.
     */
    public interface getNumberListener
    {
        void showMonth(int month);
    }
}
