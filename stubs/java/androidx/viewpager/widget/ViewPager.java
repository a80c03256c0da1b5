// Stand-in for androidx.viewpager.widget.ViewPager: shows its adapter's pages side by side, one
// page wide each, keeps the current page and its neighbours alive, follows horizontal drags,
// settles on a page and reports scrolls, page selection and scroll state to its listener.
package androidx.viewpager.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurItem, mLimit = 1, mState = SCROLL_STATE_IDLE;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final ArrayList<Integer> mPositions = new ArrayList<>();
    private OnPageChangeListener mListener;
    private final int mTouchSlop, mMinFling;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging, mFirstLayout = true;
    private VelocityTracker mVelocity;
    private ValueAnimator mSettle;

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        // A fling here needs four times the scaled minimum fling velocity. androidx ViewPager
        // instead uses its own density-based minimum velocity and also requires a minimum drag
        // distance.
        mMinFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.startUpdate(this);
            for (int i = 0; i < mItems.size(); i++) mAdapter.destroyItem(this, mPositions.get(i), mItems.get(i));
            mAdapter.finishUpdate(this);
            mItems.clear();
            mPositions.clear();
            removeAllViews();
            mCurItem = 0;
            mFirstLayout = true;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        populate();
    }

    public PagerAdapter getAdapter() { return mAdapter; }

    /**
     * Keeps a single listener, which each call replaces. androidx ViewPager also dispatches to a
     * list filled by addOnPageChangeListener.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) { mListener = listener; }

    public void setOffscreenPageLimit(int limit) {
        mLimit = Math.max(1, limit);
        populate();
    }

    public int getCurrentItem() { return mCurItem; }

    public void setCurrentItem(int item) { setCurrentItem(item, true); }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (changed && mListener != null) mListener.onPageSelected(item);
        scrollToItem(smoothScroll);
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }

    private void populate() {
        if (mAdapter == null) return;
        int n = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mLimit), end = Math.min(n - 1, mCurItem + mLimit);
        mAdapter.startUpdate(this);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int pos = mPositions.get(i);
            if (pos < start || pos > end) {
                mAdapter.destroyItem(this, pos, mItems.remove(i));
                mPositions.remove(i);
            }
        }
        Object primary = null;
        for (int pos = start; pos <= end; pos++) {
            int at = mPositions.indexOf(pos);
            Object item = at >= 0 ? mItems.get(at) : null;
            if (item == null) {
                item = mAdapter.instantiateItem(this, pos);
                mItems.add(item);
                mPositions.add(pos);
            }
            if (pos == mCurItem) primary = item;
        }
        mAdapter.setPrimaryItem(this, mCurItem, primary);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) if (mAdapter.isViewFromObject(child, mItems.get(i))) return mPositions.get(i);
        return -1;
    }

    private int pageWidth() { return getWidth() - getPaddingLeft() - getPaddingRight(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = positionOf(child);
            if (pos < 0) continue;
            // Every page is one full page width here. androidx ViewPager asks the adapter's
            // getPageWidth and adds the page margin.
            int left = getPaddingLeft() + pos * w;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging && (mSettle == null || !mSettle.isRunning()) && (mFirstLayout || getScrollX() != mCurItem * w)) {
            mFirstLayout = false;
            scrollTo(mCurItem * w, 0);
            pageScrolled();
        }
    }

    private void scrollToItem(boolean smooth) {
        int target = mCurItem * pageWidth();
        if (mSettle != null) mSettle.cancel();
        if (!smooth || pageWidth() <= 0 || getScrollX() == target) {
            scrollTo(target, 0);
            pageScrolled();
            setState(SCROLL_STATE_IDLE);
            return;
        }
        setState(SCROLL_STATE_SETTLING);
        // The settle always lasts 250 ms here. androidx ViewPager scales the duration with
        // distance and fling velocity, up to 600 ms.
        mSettle = ValueAnimator.ofInt(getScrollX(), target).setDuration(250);
        mSettle.addUpdateListener(a -> {
            scrollTo((Integer) a.getAnimatedValue(), 0);
            pageScrolled();
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mDragging) setState(SCROLL_STATE_IDLE);
            }
        });
        mSettle.start();
    }

    private void pageScrolled() {
        int w = pageWidth();
        if (w <= 0) return;
        int x = getScrollX(), position = x / w, pixels = x - position * w;
        if (mListener != null) mListener.onPageScrolled(position, pixels / (float) w, pixels);
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        if (mSettle != null) mSettle.cancel();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = y;
                mDragging = false;
                if (mSettle != null && mSettle.isRunning()) startDrag(x);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(y - mDownY)) startDrag(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) return false;
        if (mVelocity == null) mVelocity = VelocityTracker.obtain();
        mVelocity.addMovement(ev);
        // Follows only the position the event reports for its first pointer. androidx ViewPager
        // tracks the active pointer through multi-touch.
        float x = ev.getX();
        int w = pageWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) startDrag(x);
                if (mDragging) {
                    // A drag past the first or last page stops flat here. androidx ViewPager shows
                    // overscroll edge effects.
                    int nx = (int) Math.max(0, Math.min(getScrollX() + mLastX - x, (mAdapter.getCount() - 1) * w));
                    mLastX = x;
                    scrollTo(nx, 0);
                    pageScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && w > 0) {
                    // No maximum velocity is passed here. androidx ViewPager caps the velocity at
                    // the scaled maximum fling velocity.
                    mVelocity.computeCurrentVelocity(1000);
                    float vx = mVelocity.getXVelocity();
                    int pos = getScrollX() / w;
                    float offset = (getScrollX() - pos * w) / (float) w;
                    int target = ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? mCurItem
                            : Math.abs(vx) > mMinFling ? (vx > 0 ? pos : pos + 1) : pos + (offset >= 0.5f ? 1 : 0);
                    mDragging = false;
                    setCurrentItem(target, true);
                }
                mDragging = false;
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return true;
    }
}
