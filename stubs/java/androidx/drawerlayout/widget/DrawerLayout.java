// Stand-in for androidx.drawerlayout.widget.DrawerLayout: the first child is the content; children
// with a start/end layout_gravity are drawers that slide in over it on openDrawer and out on
// closeDrawer (or a tap beside an open drawer), reporting slide, open, close and state changes to
// the listeners. Lock modes keep a drawer closed. Drawers don't follow edge swipes.
package androidx.drawerlayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0, STATE_DRAGGING = 1, STATE_SETTLING = 2;
    public static final int LOCK_MODE_UNLOCKED = 0, LOCK_MODE_LOCKED_CLOSED = 1;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public abstract static class SimpleDrawerListener implements DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) { }

        @Override
        public void onDrawerOpened(View drawerView) { }

        @Override
        public void onDrawerClosed(View drawerView) { }

        @Override
        public void onDrawerStateChanged(int newState) { }
    }

    private final ArrayList<DrawerListener> mListeners = new ArrayList<>();
    private int mLockMode = LOCK_MODE_UNLOCKED;
    private final HashMap<View, Float> mOffsets = new HashMap<>();
    private final HashMap<View, ValueAnimator> mAnims = new HashMap<>();

    public DrawerLayout(Context context) { super(context); }

    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addDrawerListener(DrawerListener listener) { if (listener != null) mListeners.add(listener); }

    public void removeDrawerListener(DrawerListener listener) { mListeners.remove(listener); }

    /**
     * Only LOCK_MODE_LOCKED_CLOSED acts here, on every drawer at once; the library keeps a lock
     * mode per edge and also has LOCK_MODE_LOCKED_OPEN, which opens and holds a drawer.
     */
    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            for (int i = 0; i < getChildCount(); i++) if (isDrawer(getChildAt(i))) closeDrawer(getChildAt(i));
        }
    }

    private int side(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private float offset(View drawer) {
        Float o = mOffsets.get(drawer);
        return o != null ? o : 0f;
    }

    private void setOffset(View drawer, float offset) {
        mOffsets.put(drawer, offset);
        int w = drawer.getWidth() > 0 ? drawer.getWidth() : drawer.getLayoutParams().width;
        drawer.setTranslationX((side(drawer) == Gravity.LEFT ? -w : w) * (1f - offset));
        drawer.setVisibility(offset > 0f ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) setOffset(child, 0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No scrim is drawn over the content; the library dims the content while a drawer is out.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) setOffset(child, offset(child));
        }
    }

    public boolean isDrawerOpen(View drawer) { return offset(drawer) >= 1f; }

    public void openDrawer(View drawer) {
        // A locked-closed layout refuses to open here; the library's openDrawer ignores lock
        // modes, which there only block user gestures.
        if (mLockMode == LOCK_MODE_LOCKED_CLOSED) return;
        slide(drawer, 1f);
    }

    public void closeDrawer(View drawer) { slide(drawer, 0f); }

    private void slide(View drawer, float to) {
        if (!isDrawer(drawer)) throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        ValueAnimator running = mAnims.get(drawer);
        if (running != null) running.cancel();
        float from = offset(drawer);
        if (from == to) return;
        ValueAnimator anim = ValueAnimator.ofFloat(from, to).setDuration(250);
        mAnims.put(drawer, anim);
        for (DrawerListener l : new ArrayList<>(mListeners)) l.onDrawerStateChanged(STATE_SETTLING);
        anim.addUpdateListener(a -> {
            float f = (Float) a.getAnimatedValue();
            setOffset(drawer, f);
            for (DrawerListener l : new ArrayList<>(mListeners)) l.onDrawerSlide(drawer, f);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) { cancelled = true; }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnims.get(drawer) == animation) mAnims.remove(drawer);
                if (cancelled) return;
                for (DrawerListener l : new ArrayList<>(mListeners)) {
                    if (to >= 1f) l.onDrawerOpened(drawer); else l.onDrawerClosed(drawer);
                    l.onDrawerStateChanged(STATE_IDLE);
                }
            }
        });
        anim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!isDrawer(child) || offset(child) <= 0f) continue;
                Rect r = new Rect();
                child.getHitRect(r);
                if (!r.contains((int) ev.getX(), (int) ev.getY())) return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The back key doesn't close drawers here; the library closes an open drawer on back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDrawer(child) && offset(child) > 0f) closeDrawer(child);
            }
        }
        return true;
    }
}
