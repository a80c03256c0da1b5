/*
 * A menu row built from a toggle layout. setupUI looks up the toggle, the loading spinner and the
 * alert icon. setLoading then swaps the toggle for a rotating spinner and back again. setupUI must
 * have run before setLoading or getToggle is used, or the fields are still null. The alert icon is
 * hidden in both states.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;

public class ToggleStyleMenuItem extends AbstractItemView
{
    public CompoundButton toggle;
    public ImageView loadingSpinner;
    public ImageView alertIcon;
    /**
     * Created on the first setLoading(true) call and reused for every later one.
     */
    public RotateAnimation loadingAnimation;

    public ToggleStyleMenuItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ToggleStyleMenuItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_menu_toggle_style;
    }

    public CompoundButton getToggle()
    {
        return toggle;
    }

    public void setItemTitle(@StringRes int id)
    {
        // The title view is looked up on every call; id must be a string resource.
        TextView itemText = (TextView)findViewById(R.id.item_text);
        itemText.setText(id);
    }

    public void setLoading(final boolean loading)
    {
        if (loading)
        {
            toggle.setVisibility(GONE);
            // This animation systems bases on change of rotation value
            if (loadingAnimation == null)
            {
                final LinearInterpolator interpolator = new LinearInterpolator();
                // Rotates a full turn about the view's centre. RELATIVE_TO_SELF with 0.5 means
                // half the spinner's own width and height.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setInterpolator(interpolator);
                // One turn takes 1200 ms at constant speed.
                loadingAnimation.setDuration(1200);
                loadingAnimation.setRepeatCount(Animation.INFINITE);  // Repeat animation
                // indefinitely
                loadingAnimation.setRepeatMode(Animation.RESTART);  // Start from the beginning every time

            }
            loadingSpinner.startAnimation(loadingAnimation);
            loadingSpinner.setVisibility(VISIBLE);
            alertIcon.setVisibility(GONE);
        }
        else
        {
            toggle.setVisibility(VISIBLE);
            // Clearing the animation stops the infinite rotation; hiding the spinner alone would
            // not.
            loadingSpinner.clearAnimation();
            loadingSpinner.setVisibility(GONE);
            alertIcon.setVisibility(GONE);
        }
    }

    @Override
    public void setupUI(View view)
    {
        super.setupUI(view);
        // super.setupUI runs first, so the base class sets up its own views before these lookups.
        toggle = (CompoundButton)view.findViewById(R.id.item_toggle);
        loadingSpinner = (ImageView)view.findViewById(R.id.item_loading_spinner);
        alertIcon = (ImageView)view.findViewById(R.id.item_alert_icon);
    }
}
