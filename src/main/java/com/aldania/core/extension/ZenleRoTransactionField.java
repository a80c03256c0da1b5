/*
 * Shows a label and a value as two text views inflated from item_transaction_field, with their
 * initial text taken from XML attributes and setters to change them later.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

public class ZenleRoTransactionField
    extends LinearLayout
{
    public final TextView labelView;
    public final TextView textView;

    /**
     * Attribute index 0 sets the value text and index 1 sets the label; only attributes present in
     * the XML are visited, and the TypedArray is recycled afterward.
     */
    public ZenleRoTransactionField(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_transaction_field, this, true);

        labelView = (TextView) findViewById(R.id.transaction_field_label);
        textView = (TextView) findViewById(R.id.transaction_field_text);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R$styleable.ZenleRoTransactionField);

        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                textView.setText(a.getText(attr));
            } else if (attr == 1) {
                labelView.setText(a.getText(attr));
            }
        }
        a.recycle();
    }

    public void setLabel(@StringRes int label)
    {
        labelView.setText(label);
    }

    /**
     * Despite the parameter name, both setText overloads change the value view, not the label.
     */
    public void setText(CharSequence label)
    {
        textView.setText(label);
    }

    public void setText(@StringRes int label)
    {
        textView.setText(label);
    }

}
