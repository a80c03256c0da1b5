package com.aldania.core.extension.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to setting the empty view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view to show when there is no content.
     *
     * @param emptyView - view to set as empty view
     */
    void setEmptyView(View emptyView);

}
