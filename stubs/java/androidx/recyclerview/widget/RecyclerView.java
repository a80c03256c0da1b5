// Stand-in for androidx.recyclerview.widget.RecyclerView: once it has an adapter and a layout
// manager it makes one bound ViewHolder per item (reusing holders of the same view type when
// the data changes), stacks the rows vertically and scrolls them with vertical drags.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mOwner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        /**
         * Only the RecyclerView this adapter was last set on is refreshed, and at once, binding
         * every row before this returns; the library notifies every attached RecyclerView and
         * rebinds on the next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (mOwner != null) mOwner.rebind();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1, mViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getLayoutPosition() { return mPosition; }
    }

    /**
     * The layout manager only has to be present, since RecyclerView always stacks the rows
     * vertically itself; the library hands measuring, layout and scrolling to it.
     */
    public abstract static class LayoutManager { }

    public abstract static class ItemAnimator { }

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mAnimator;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final int mTouchSlop;
    private float mDownY, mLastY;
    private boolean mDragging;
    private int mContentHeight;

    public RecyclerView(Context context) { this(context, null); }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        rebind();
    }

    /**
     * The animator is kept but never used, so no change animates; the library runs item animations
     * through it.
     */
    public void setItemAnimator(ItemAnimator animator) { mAnimator = animator; }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mOwner = null;
        mAdapter = adapter;
        if (adapter != null) adapter.mOwner = this;
        removeAllViews();
        mHolders.clear();
        rebind();
    }

    @SuppressWarnings("unchecked")
    private void rebind() {
        if (mAdapter == null || mLayout == null) return;
        ArrayList<ViewHolder> spare = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViews();
        int count = mAdapter.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            int type = mAdapter.getItemViewType(pos);
            ViewHolder holder = null;
            for (int i = 0; i < spare.size(); i++) {
                if (spare.get(i).mViewType == type) {
                    holder = spare.remove(i);
                    break;
                }
            }
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mViewType = type;
            }
            holder.mPosition = pos;
            mAdapter.onBindViewHolder(holder, pos);
            mHolders.add(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // An itemView with no layout params gets match-parent width here, while the library's
            // LinearLayoutManager defaults to wrap-content in both directions.
            addView(holder.itemView, lp != null ? lp : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        for (ViewHolder h : spare) h.mPosition = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int total = getPaddingTop() + getPaddingBottom(), widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            measureChildWithMargins(c, MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY), 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            total += c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            widest = Math.max(widest, c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        mContentHeight = total;
        int w = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? widest + getPaddingLeft() + getPaddingRight() : width;
        setMeasuredDimension(w, resolveSize(total, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            y += lp.topMargin;
            int x = getPaddingLeft() + lp.leftMargin;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            y += c.getMeasuredHeight() + lp.bottomMargin;
        }
        scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
    }

    private int maxScroll() { return Math.max(0, mContentHeight - getHeight()); }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof MarginLayoutParams; }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new MarginLayoutParams(getContext(), attrs); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop && maxScroll() > 0) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    scrollTo(0, (int) Math.max(0, Math.min(getScrollY() + mLastY - ev.getY(), maxScroll())));
                    mLastY = ev.getY();
                }
                return true;
            // Lifting the finger stops the scroll where it is; the library flings on with the
            // release velocity.
            default:
                mDragging = false;
                return true;
        }
    }
}
