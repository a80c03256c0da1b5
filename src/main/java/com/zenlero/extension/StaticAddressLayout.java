/*
 * Layout that records its five address inputs as children are added, matching each child by id, so
 * setAddress can fill them all. A field stays null until its child arrives, and setAddress writes
 * to all five, so each one must be present.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.res.IdRes;

public class StaticAddressLayout extends ZenleRoDisableChildLinearLayout {
	public ZenleRoTextInput cityInput;
	public ZenleRoTextInput line1Input;
	public ZenleRoTextInput line2Input;
	public ZenleRoTextInput stateInput;
	public ZenleRoTextInput zipInput;

	public StaticAddressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		int childId = child.getId();
		// Each id is cast to ZenleRoTextInput; a child with one of these ids but another type
		// throws ClassCastException.
		if (childId == IdRes.line1) {
			line1Input = (ZenleRoTextInput) child;
		} else if (childId == IdRes.line2) {
			line2Input = (ZenleRoTextInput) child;
		} else if (childId == IdRes.city) {
			cityInput = (ZenleRoTextInput) child;
		} else if (childId == IdRes.state) {
			stateInput = (ZenleRoTextInput) child;
		} else if (childId == IdRes.zip) {
			zipInput = (ZenleRoTextInput) child;
		} else if (childId == IdRes.city_state_layout) {
			cityInput = (ZenleRoTextInput) child.findViewById(IdRes.city);
			stateInput = (ZenleRoTextInput) child.findViewById(IdRes.state);
		}

	}

	public final void setAddress(String line1, String line2, String city,
			String state, String zip) {
		line1Input.setText(line1);
		line2Input.setText(line2);
		cityInput.setText(city);
		stateInput.setText(state);
		zipInput.setText(zip);
	}
}
