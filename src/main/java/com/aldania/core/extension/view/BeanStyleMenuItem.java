/*
 * Menu item view built on AbstractItemView with the item_menu_bean_style layout, adding a balance
 * label, a loading spinner and an alert icon. showBalance puts the row into its balance state by
 * showing the label, stopping and hiding the spinner and hiding the icon.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;

public class BeanStyleMenuItem extends AbstractItemView {

    /**
     * Assigned by setupUI while the base constructor runs; these fields have no initialisers, so
     * the values are not reset once this subclass's construction continues.
     */
    public LptTextView balanceText;
    public ImageView loadingSpinner;
    public ImageView alertIcon;
    public RotateAnimation spinAnimation;

    public void showBalance(String balance) {
        balanceText.setVisibility(View.VISIBLE);

        loadingSpinner.clearAnimation();
        loadingSpinner.setVisibility(View.GONE);
        alertIcon.setVisibility(View.GONE);

        balanceText.setText(balance);
    }

    public LptTextView getBalance() {
        return balanceText;
    }

    @Override
    public void setupUI(View view) {
        super.setupUI(view);

        balanceText = view.findViewById(R.id.item_balance);
        loadingSpinner = view.findViewById(R.id.item_loading_spinner);
        alertIcon = view.findViewById(R.id.item_alert_icon);
    }

    /**
     * Looks the title view up by id in the inflated hierarchy instead of using the itemText field.
     */
    public void setItemTitle(@StringRes int resource) {
        ((TextView) findViewById(R.id.item_text)).setText(resource);
    }

    public BeanStyleMenuItem(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeanStyleMenuItem(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu_bean_style;
    }


}
