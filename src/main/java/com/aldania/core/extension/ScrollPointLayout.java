/*
 * A LinearLayout that scrolls its nearest ScrollView ancestor to this layout's top, plus a
 * configured offset, whenever focus moves to one of its descendants. After the first layout it
 * records the ids of all descendants and finds the ScrollView. A global focus listener then
 * matches the newly focused view's id against that list and posts a smooth scroll. If there is no
 * ScrollView ancestor, focus changes do nothing.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import com.greendot.walmart.prepaid.R;

public class ScrollPointLayout extends LinearLayout {
    public static final int DEFAULT_SCROLL_POINT = 0;

    public final ArrayList<Integer> childIds = new ArrayList<>();
    public ScrollView scrollView = null;
    /**
     * A one-entry attribute array, so the index the TypedArray reports is a position in this
     * array.
     */
    public final int attrs[] = new int[] { R.attr.scrollPointOffset };
    public int scrollPointOffset = 0;

    public ScrollPointLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, this.attrs);

        final int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
            int index = typedArray.getIndex(i);
            if (this.attrs[index] == R.attr.scrollPointOffset) {
                // Read in pixels; it stays 0 when the attribute is absent.
                this.scrollPointOffset = typedArray.getDimensionPixelSize(index, DEFAULT_SCROLL_POINT);
            }
        }
        typedArray.recycle();

        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View view, View newFocus) {
                // Matching is by id and covers the descendants recorded at first layout; views
                // added later are not in the list.
                if (scrollView != null && newFocus != null) {
                    for (Integer id : childIds) {
                        if (id == newFocus.getId()) {
                            // getTop is this layout's top inside its own parent. Example: a top of
                            // 400 and an offset of -50 scroll to y 350.
                            int amount = getTop() + scrollPointOffset;
                            // Posting defers the scroll until after the current focus change has
                            // been handled.
                            post(new SmoothScrollRunnable(ScrollPointLayout.this, amount));
                            return;
                        }
                    }
                }
            }
        });
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collectChildIds(ScrollPointLayout.this);
                ViewParent curParent = ScrollPointLayout.this.getParent();
                // Walks up through the ancestors and keeps the first ScrollView found.
                while (curParent != null) {
                    if (curParent instanceof ScrollView) {
                        scrollView = (ScrollView) curParent;
                        break;
                    }
                    curParent = curParent.getParent();
                }
                // Removing the listener limits the walk and the id collection to one run, so later
                // layouts don't append duplicate ids.
                ScrollPointLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Depth-first: each child's id is added before the ids of its own children.
     */
    public final void collectChildIds(ViewGroup parentView) {
        if (parentView != null) {
            int childCount = parentView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View childView = parentView.getChildAt(i);
                childIds.add(childView.getId());
                if (childView instanceof ViewGroup) {
                    collectChildIds((ViewGroup) childView);
                }
            }
        }
    }

    public static class SmoothScrollRunnable implements Runnable {

        public final ScrollPointLayout layout;

        public final int scrollY;

        public SmoothScrollRunnable(ScrollPointLayout layout, int scrollY) {
            this.layout = layout;
            this.scrollY = scrollY;
        }

        @Override
        public void run() {
            // Reads the layout's scrollView when it runs, and scrolls vertically only.
            this.layout.scrollView.smoothScrollTo(0, this.scrollY);
        }
    }
}
