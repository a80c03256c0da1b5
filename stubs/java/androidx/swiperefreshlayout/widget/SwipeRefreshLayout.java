// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: a pull down on its content,
// while the content is scrolled to its top, past a threshold shows a spinner and calls the
// OnRefreshListener; setRefreshing(false) hides the spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mSpinner;
    private final int mTouchSlop, mThreshold;
    private OnRefreshListener mListener;
    private boolean mRefreshing, mPulling;
    private float mDownY;

    public SwipeRefreshLayout(Context context) { this(context, null); }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * getResources().getDisplayMetrics().density);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = size / 2;
        addView(mSpinner, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { mListener = listener; }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; the library's spinner cycles through all of them.
        if (colors.length > 0) mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setTranslationY(0);
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
        mSpinner.bringToFront();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != mSpinner) return getChildAt(i);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || mRefreshing || content == null || content.canScrollVertically(-1)) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) mPulling = true;
                break;
            default:
                mPulling = false;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling && ev.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return !mRefreshing && isEnabled();
            case MotionEvent.ACTION_MOVE:
                mPulling = true;
                mSpinner.setVisibility(dy > 0 ? VISIBLE : GONE);
                mSpinner.setTranslationY(Math.min(dy, mThreshold) - mThreshold / 2f);
                mSpinner.bringToFront();
                return true;
            case MotionEvent.ACTION_UP:
                mPulling = false;
                // The finger must travel more than 64dp here; the library halves the drag before
                // comparing it with its 64dp distance, so it needs about twice the travel.
                if (dy > mThreshold) {
                    setRefreshing(true);
                    // onRefresh runs as soon as the finger lifts; the library calls it once the
                    // spinner has animated into place.
                    if (mListener != null) mListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                return true;
            default:
                mPulling = false;
                setRefreshing(mRefreshing);
                return true;
        }
    }
}
