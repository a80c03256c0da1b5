package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for {@link LinearLayout} that searches the entire sub-tree for {@link Checkable} views. 
 * 
 * @see LinearLayout
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
	/**
	 * The view's own state is kept separately from its children.
	 */
	public boolean checked = false;
	public List<Checkable> checkables = new ArrayList<Checkable>(5);
	
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Recursively collects {@link Checkable} from entire view subtree rooted by {@code view}.
	 * 
	 * @param view the root of the subtree to be looked for {@link Checkable} views
	 */
	public final void collectCheckables(View view) {
		// A Checkable ViewGroup is both added and searched, so nested checkables are collected
		// too.
		if (view instanceof Checkable) {
			checkables.add((Checkable)view);
		}
		
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup)view;
			int size = parent.getChildCount();
			for (int i = 0; i < size; i++) {
				collectCheckables(parent.getChildAt(i));
			}
		}
	}
	
	@Override
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		int childrenCount = getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			View child = getChildAt(i);
			collectCheckables(child);
		}
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	
		for (Checkable checkable : checkables) {
			checkable.setChecked(checked);
		}
	}
	
	@Override
	public void toggle() {
		// Each child toggles independently, so children that were out of sync stay out of sync,
		// unlike with setChecked.
		this.checked = !checked;
		for (Checkable checkable : checkables) {
			checkable.toggle();
		}
	}
}
