package com.aldania.core.activity.settings;

import com.aldania.core.extension.ZenleRoSelectPayMoneyView;

/**
 * Index listener of the fee slider. ZenleRoSelectPayMoneyView reads this$0 from it on every user
 * change to enable the set-price button and relabel it with the chosen amount.
 */
public class SettingsPWYWActivity$4 implements ZenleRoSelectPayMoneyView.OnIndexChangeListener
{
    public final SettingsPWYWActivity this$0;

    public SettingsPWYWActivity$4(SettingsPWYWActivity activity)
    {
        this.this$0 = activity;
    }
}
