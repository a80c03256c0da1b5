/*
 * Appends one blank-space item to the activity's alert list when it is constructed. The object has
 * no other behavior, so creating it is its whole effect.
 */
package com.zenlero.activity.settings;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.res.IdRes;
import com.app.res.LayoutIds;

final class SettingsAlertsActivity$BlankSpaceUI {
    final SettingsAlertsActivity activity;

    public SettingsAlertsActivity$BlankSpaceUI(SettingsAlertsActivity activity) {
        super();
        LinearLayout container;
        this.activity = activity;
        container = (LinearLayout) activity.findViewById(IdRes.alert_list_view);
        container.addView((LinearLayout) ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(LayoutIds.item_alert_blank_space, null));
    }
}
