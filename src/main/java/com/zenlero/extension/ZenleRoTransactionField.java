/*
 * Label and value pair: the constructor inflates a layout holding two TextViews into this
 * LinearLayout, looks both up, then applies the XML text and labelText attributes, and the setters
 * later replace either text.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.Styleables;

/**
 * A text field with a label.
 */
public class ZenleRoTransactionField extends LinearLayout {
  TextView labelView;
  TextView textView;

  public ZenleRoTransactionField(Context context, AttributeSet attrs) {
    super(context, attrs);
    final LayoutInflater inflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, the layout's views become children of this one, so findViewById
    // finds them.
    inflater.inflate(LayoutIds.item_transaction_field, this, true);
    labelView = (TextView)findViewById(IdRes.transaction_field_label);
    textView = (TextView)findViewById(IdRes.transaction_field_text);

    applyAttributes(context, attrs);
  }

  public void setText(CharSequence text) {
    textView.setText(text);
  }

  public void setText(int textResourceId) {
    textView.setText(textResourceId);
  }

  /**
   * Sets the label from a string resource.
   */
  public void setLabel(int labelResId) {
    labelView.setText(labelResId);
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ZenleRoTransactionField);
    // Only attributes actually set in XML are visited; an absent one leaves the inflated text
    // unchanged.
    for (int i = 0, count = a.getIndexCount(); i < count; ++i) {
      int attr = a.getIndex(i);
      if (attr == Styleables.ZenleRoTransactionField_android_text) {
        CharSequence textText = a.getText(attr);
        textView.setText(textText);
      } else if (attr == Styleables.ZenleRoTransactionField_labelText) {
        CharSequence labelText = a.getText(attr);
        labelView.setText(labelText);
      }
    }
    a.recycle();
  }
}
