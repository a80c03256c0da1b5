/*
 * Linear layout that acts as one Checkable and mirrors its checked state onto every Checkable
 * descendant. After inflation it walks the child tree once to collect those descendants.
 * setChecked and toggle then update its own flag and forward the change to each collected view.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private boolean _checked;
    private List<Checkable> _checkables;

    public CheckableLinearLayout(Context cxt, AttributeSet attrs)
    {
        super(cxt, attrs);
        initialize();
    }

    public CheckableLinearLayout(Context context)
    {
        super(context);
        initialize();
    }

    public boolean isChecked()
    {
        return _checked;
    }

    public void setChecked(boolean checked)
    {
        _checked = checked;

        // Each descendant gets the same value, so all end in sync with this layout.
        for (Checkable c : _checkables)
        {
            c.setChecked(checked);
        }
    }

    public void toggle()
    {
        _checked = !_checked;

        // Each descendant toggles from its own state, so descendants that differed from this
        // layout keep differing.
        for (Checkable c : _checkables)
        {
            c.toggle();
        }
    }

    @Override
    protected void onFinishInflate()
    {
        // Only views present at inflation are collected; children added later, or layouts built in
        // code, are not tracked.
        super.onFinishInflate();
        final int childCount = getChildCount();
        for (int i=0; i < childCount; ++i)
        {
            collectCheckables(getChildAt(i));
        }

    }

    private void collectCheckables(View v)
    {
        // A Checkable that is also a ViewGroup is recorded and still searched, so checkables
        // nested inside it are driven too.
        if (v instanceof Checkable)
        {
            _checkables.add((Checkable)v);
        }

        if (v instanceof ViewGroup)
        {
            ViewGroup g = (ViewGroup)v;

            final int childCount = g.getChildCount();
            for (int i=0; i < childCount; ++i)
            {
                collectCheckables(g.getChildAt(i));
            }

        }

    }

    private void initialize()
    {
        this._checked = false;
        this._checkables = new ArrayList<Checkable>(5);
    }
}
