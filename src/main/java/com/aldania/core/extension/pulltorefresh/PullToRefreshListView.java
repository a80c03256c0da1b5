/*
 * Supplies the list this pull-to-refresh view wraps, and on each call tells the base class whether
 * that list (refreshableView) sits at its top or bottom end. Both checks look at adapter positions
 * first, then at the pixel edge of the first or last child on screen.
 */
package com.aldania.core.extension.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aldania.core.extension.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a ListView: the list is ready for a pull down when its first row is at
 * the top, and for a pull up when its last row is at the bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        // The list takes the id of this view's list in code, not the id given in XML.
        listView.setId(android.R.id.list);
        // The refresh header row: it sits before the first data row and can't be tapped.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    public boolean isReadyForPullDown() {
        ListView list = refreshableView;
        Adapter adapter = list.getAdapter();
        // No adapter, an empty adapter or no child views on screen all count as ready, so an empty
        // list can be pulled in either direction.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() <= 0) {
            View first = list.getChildAt(0);
            // Position 0 is the header row added in createRefreshableView, and its top must not be
            // above the list's edge: a top of -12 hides 12 pixels, so the pull is not ready.
            return first != null && first.getTop() >= 0;
        }
        return false;
    }

    @Override
    public boolean isReadyForPullUp() {
        ListView list = refreshableView;
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // With a header added, getAdapter returns ListView's header wrapper, whose count includes
        // the header row: 20 data rows give a count of 21 and lastIndex 20.
        int lastIndex = adapter.getCount() - 1;
        if (list.getLastVisiblePosition() >= lastIndex) {
            View last = list.getChildAt(list.getChildCount() - 1);
            // The last child must end within the list's height: a bottom of 805 in an 800-pixel
            // list is still cut off.
            return last != null && last.getBottom() <= list.getHeight();
        }
        return false;
    }

    /** The list inside; its empty view is set through EmptyViewMethodAccessor. */
    public static class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
