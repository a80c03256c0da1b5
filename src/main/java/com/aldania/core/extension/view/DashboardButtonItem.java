/*
 * AbstractItemView whose only own part is the choice of the item_dashboard_button layout;
 * inflation, view lookup, XML attributes and click routing all come from the base class.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.greendot.walmart.prepaid.R;

public class DashboardButtonItem extends AbstractItemView {
    public DashboardButtonItem(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardButtonItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dashboard_button;
    }
}
