/*
 * A linear layout that keeps references to its address input children as they are added, so
 * setAddress can fill all five fields in one call. Children are matched by id in addView, which
 * also runs for children inflated from XML. A city/state wrapper child is searched for its nested
 * city and state inputs instead of being stored itself.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.R;

public class StaticAddressLayout extends ZenleRoDisableChildLinearLayout {

    public ZenleRoTextInput line1Input;
    public ZenleRoTextInput line2Input;
    public ZenleRoTextInput cityInput;
    public ZenleRoTextInput stateInput;
    public ZenleRoTextInput zipInput;

    public StaticAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Super runs first so the child is attached before a reference is kept. A child with any other
     * id is added but not tracked, and a second child with a tracked id replaces the earlier
     * reference.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (child.getId() == R.id.line1) {
            this.line1Input = (ZenleRoTextInput)child;
        } else if (child.getId() == com.greendot.walmart.prepaid.R.id.line2) {
            this.line2Input = (ZenleRoTextInput)child;
        } else if (child.getId() == com.greendot.walmart.prepaid.R.id.city) {
            this.cityInput = (ZenleRoTextInput)child;
        } else if (child.getId() == com.greendot.walmart.prepaid.R.id.state) {
            this.stateInput = (ZenleRoTextInput)child;
        } else if (child.getId() == com.greendot.walmart.prepaid.R.id.zip) {
            this.zipInput = (ZenleRoTextInput)child;
        } else if (child.getId() == com.greendot.walmart.prepaid.R.id.city_state_layout) {
            this.cityInput = (ZenleRoTextInput)child.findViewById(com.greendot.walmart.prepaid.R.id.city);
            this.stateInput = (ZenleRoTextInput)child.findViewById(com.greendot.walmart.prepaid.R.id.state);
        }
    }

    /**
     * Each of the five inputs is dereferenced without a check, so all of them must have been
     * captured by addView before this is called.
     */
    public void setAddress(String line1, String line2, String city, String state, String zip) {

        line1Input.setText(line1);
        line2Input.setText(line2);
        cityInput.setText(city);
        stateInput.setText(state);
        zipInput.setText(zip);

    }
}
