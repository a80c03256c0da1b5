// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: places each child by its
// constraints (left/right/start/end and top/bottom to the parent or a sibling, with bias and
// margins; 0dp fills between its two anchors), with Guideline, Barrier and Group helpers. Chains,
// ratios and baselines beyond top alignment are not solved.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {
    private int[] mX = new int[0], mY = new int[0];
    private byte[] mDone = new byte[0];
    private int mW, mH;

    public ConstraintLayout(Context context) { super(context); }

    public ConstraintLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setMinHeight(int value) {
        setMinimumHeight(value);
        requestLayout();
    }

    public static class LayoutParams extends MarginLayoutParams {
        public static final int PARENT_ID = 0, UNSET = -1, MATCH_CONSTRAINT = 0;
        public int leftToLeft = UNSET, leftToRight = UNSET, rightToLeft = UNSET, rightToRight = UNSET;
        public int startToStart = UNSET, startToEnd = UNSET, endToStart = UNSET, endToEnd = UNSET;
        public int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET, baselineToBaseline = UNSET;
        public float horizontalBias = 0.5f, verticalBias = 0.5f, guidePercent = -1f;
        public int guideBegin = -1, guideEnd = -1;

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Constraints come only from attributes written on the child itself; AndroidX reads
            // them as styled attributes, so constraints from a style apply there but not here.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (!name.startsWith("layout_constraint")) continue;
                String key = name.substring("layout_constraint".length());
                String raw = attrs.getAttributeValue(i);
                int ref = attrs.getAttributeResourceValue(i, 0);
                int target = ref != 0 ? ref : PARENT_ID;
                float density = c.getResources().getDisplayMetrics().density;
                // Any other layout_constraint attribute, such as Width_percent, Width_default,
                // constrainedWidth, circle constraints or goneMargin values, falls through and is
                // silently ignored here, whereas AndroidX applies it.
                switch (key) {
                    case "Left_toLeftOf": leftToLeft = target; break;
                    case "Left_toRightOf": leftToRight = target; break;
                    case "Right_toLeftOf": rightToLeft = target; break;
                    case "Right_toRightOf": rightToRight = target; break;
                    case "Start_toStartOf": startToStart = target; break;
                    case "Start_toEndOf": startToEnd = target; break;
                    case "End_toStartOf": endToStart = target; break;
                    case "End_toEndOf": endToEnd = target; break;
                    case "Top_toTopOf": topToTop = target; break;
                    case "Top_toBottomOf": topToBottom = target; break;
                    case "Bottom_toTopOf": bottomToTop = target; break;
                    case "Bottom_toBottomOf": bottomToBottom = target; break;
                    case "Baseline_toBaselineOf": baselineToBaseline = target; break;
                    case "Horizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "Vertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "Guide_percent": guidePercent = attrs.getAttributeFloatValue(i, -1f); break;
                    case "Guide_begin": guideBegin = ref != 0 ? c.getResources().getDimensionPixelOffset(ref) : px(raw, density); break;
                    case "Guide_end": guideEnd = ref != 0 ? c.getResources().getDimensionPixelOffset(ref) : px(raw, density); break;
                }
            }
        }

        private static int px(String raw, float density) {
            try {
                if (raw.endsWith("dip")) return (int) (Float.parseFloat(raw.substring(0, raw.length() - 3)) * density);
                if (raw.endsWith("dp")) return (int) (Float.parseFloat(raw.substring(0, raw.length() - 2)) * density);
                return (int) Float.parseFloat(raw.replace("px", ""));
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return new LayoutParams(p); }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int n = getChildCount();
        mX = new int[n * 2];
        mY = new int[n * 2];
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c instanceof ConstraintHelper) ((ConstraintHelper) c).update(this);
        }
        mW = size(widthSpec);
        mH = size(heightSpec);
        solve(true, widthSpec, heightSpec);
        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            mW = Math.min(mW, extent(true));
            solve(true, widthSpec, heightSpec);
        }
        solve(false, widthSpec, heightSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            mH = Math.min(mH, Math.max(extent(false), getSuggestedMinimumHeight()));
            solve(false, widthSpec, heightSpec);
        }
        setMeasuredDimension(mW, mH);
    }

    private static int size(int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? 1 << 20 : MeasureSpec.getSize(spec);
    }

    private int extent(boolean horizontal) {
        int max = 0;
        int[] pos = horizontal ? mX : mY;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE || c instanceof ConstraintHelper) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int[] a = anchors(lp, horizontal);
            int before = horizontal ? lp.leftMargin : lp.topMargin, after = horizontal ? lp.rightMargin : lp.bottomMargin;
            int pad = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
            int end = a[1] == PARENT_END ? pos[2 * i + 1] - pos[2 * i] + before + after + pad : pos[2 * i + 1] + after + (horizontal ? getPaddingRight() : getPaddingBottom());
            max = Math.max(max, end);
        }
        return max;
    }

    private static final int NONE = -1, PARENT_START = -2, PARENT_END = -3;

    // Anchors of a child along one axis as {start, end}: a sibling index*2 (+1 for its far edge),
    // PARENT_START, PARENT_END or NONE.
    private int[] anchors(LayoutParams lp, boolean horizontal) {
        // Left and right constraints win over start and end, and start and end are never mirrored.
        // In AndroidX, start and end override left and right when both are set, and they swap
        // sides in a right-to-left layout.
        if (horizontal) {
            int s = edge(lp.leftToLeft, false), e = edge(lp.rightToRight, true);
            if (s == NONE) s = edge(lp.leftToRight, true);
            if (s == NONE) s = edge(lp.startToStart, false);
            if (s == NONE) s = edge(lp.startToEnd, true);
            if (e == NONE) e = edge(lp.rightToLeft, false);
            if (e == NONE) e = edge(lp.endToEnd, true);
            if (e == NONE) e = edge(lp.endToStart, false);
            return new int[] {s, e};
        }
        int s = edge(lp.topToTop, false), e = edge(lp.bottomToBottom, true);
        if (s == NONE) s = edge(lp.topToBottom, true);
        if (s == NONE) s = edge(lp.baselineToBaseline, false);
        if (e == NONE) e = edge(lp.bottomToTop, false);
        return new int[] {s, e};
    }

    private int edge(int id, boolean far) {
        if (id == LayoutParams.UNSET) return NONE;
        if (id == LayoutParams.PARENT_ID) return far ? PARENT_END : PARENT_START;
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).getId() == id) return 2 * i + (far ? 1 : 0);
        return NONE;
    }

    private void solve(boolean horizontal, int widthSpec, int heightSpec) {
        mDone = new byte[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) resolve(i, horizontal, widthSpec, heightSpec);
    }

    private int edgePos(int anchor, boolean horizontal, int widthSpec, int heightSpec) {
        int[] pos = horizontal ? mX : mY;
        if (anchor == PARENT_START) return horizontal ? getPaddingLeft() : getPaddingTop();
        if (anchor == PARENT_END) return horizontal ? mW - getPaddingRight() : mH - getPaddingBottom();
        resolve(anchor / 2, horizontal, widthSpec, heightSpec);
        return pos[anchor];
    }

    private void resolve(int i, boolean horizontal, int widthSpec, int heightSpec) {
        if (mDone[i] != 0) return;
        mDone[i] = 1;
        View c = getChildAt(i);
        LayoutParams lp = (LayoutParams) c.getLayoutParams();
        int[] pos = horizontal ? mX : mY;
        int lo = horizontal ? getPaddingLeft() : getPaddingTop();
        int hi = horizontal ? mW - getPaddingRight() : mH - getPaddingBottom();
        if (c instanceof Guideline) {
            boolean vertical = ((Guideline) c).isVertical();
            int p = lo;
            if (vertical == horizontal) {
                p = lp.guideBegin >= 0 ? lo + lp.guideBegin : lp.guideEnd >= 0 ? hi - lp.guideEnd
                        : lp.guidePercent >= 0 ? lo + (int) ((hi - lo) * lp.guidePercent) : lo;
            }
            pos[2 * i] = pos[2 * i + 1] = p;
            if (!horizontal) c.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return;
        }
        if (c instanceof Barrier) {
            Barrier b = (Barrier) c;
            if (b.isHorizontalEdge() == horizontal) {
                int p = b.isFarEdge() ? lo : hi;
                boolean any = false;
                for (int j = 0; j < getChildCount(); j++) {
                    if (j == i || !b.references(getChildAt(j).getId())) continue;
                    resolve(j, horizontal, widthSpec, heightSpec);
                    p = b.isFarEdge() ? Math.max(p, pos[2 * j + 1]) : Math.min(p, pos[2 * j]);
                    any = true;
                }
                pos[2 * i] = pos[2 * i + 1] = any ? p : lo;
            } else {
                pos[2 * i] = pos[2 * i + 1] = lo;
            }
            if (!horizontal) c.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return;
        }
        int[] a = anchors(lp, horizontal);
        int s = a[0] == NONE ? NONE : edgePos(a[0], horizontal, widthSpec, heightSpec);
        int e = a[1] == NONE ? NONE : edgePos(a[1], horizontal, widthSpec, heightSpec);
        int before = horizontal ? lp.leftMargin : lp.topMargin, after = horizontal ? lp.rightMargin : lp.bottomMargin;
        int want = horizontal ? lp.width : lp.height;
        int size;
        // A gone child collapses to zero size here but keeps its margins, so it still pushes the
        // children anchored to it. ConstraintLayout treats a gone child's margins as zero and uses
        // its layout_goneMargin values instead.
        if (c.getVisibility() == GONE) {
            size = 0;
        } else {
            int exact = -1;
            if (want == LayoutParams.MATCH_CONSTRAINT) exact = a[0] != NONE && a[1] != NONE ? e - s - before - after : -2;
            else if (want == LayoutParams.MATCH_PARENT) exact = hi - lo - before - after;
            else if (want > 0) exact = want;
            int avail = Math.max(0, hi - lo - before - after);
            int spec = exact >= 0 ? MeasureSpec.makeMeasureSpec(Math.max(0, exact), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST);
            if (horizontal) {
                c.measure(spec, MeasureSpec.makeMeasureSpec(Math.max(0, mH), MeasureSpec.AT_MOST));
                size = c.getMeasuredWidth();
            } else {
                c.measure(MeasureSpec.makeMeasureSpec(mX[2 * i + 1] - mX[2 * i], MeasureSpec.EXACTLY), spec);
                size = c.getMeasuredHeight();
            }
        }
        float bias = horizontal ? lp.horizontalBias : lp.verticalBias;
        int start;
        if (s != NONE && e != NONE) start = s + before + (int) ((e - after - s - before - size) * bias);
        else if (s != NONE) start = s + before;
        else if (e != NONE) start = e - after - size;
        else start = lo + before;
        pos[2 * i] = start;
        pos[2 * i + 1] = start + size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && 2 * i + 1 < mX.length; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            c.layout(mX[2 * i], mY[2 * i], mX[2 * i + 1], mY[2 * i + 1]);
        }
    }
}
