/*
 * Filter button laid out horizontally as a left icon, a label that fills the remaining width and a
 * check icon; it also carries a transaction predicate and a filter type that callers set and read
 * back. The constructor reads the label text from the text styled attribute and builds and adds
 * the three children, but does none of this in layout-editor previews, where those children stay
 * null. The check icon depends both on selection and on setShowCheckBoxWhenSelected.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.res.ColorRes;
import com.app.res.DimenRes;
import com.app.res.DrawableResources;
import com.app.res.Styleables;
import com.zenlero.activity.utils.UpgradeFont;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.enums.FilterTypeEnum;
import com.zenlero.util.LptUtil;

public class TransactionFilterButton extends ZenleRoDisableChildLinearLayout
{
  public LptTextView labelView;
  private ImageView leftIcon;
  /**
   * Stays 1.0 in layout-editor previews, since only the non-preview constructor path reads the
   * real density.
   */
  private float density = 1.0F;
  private Pred<TransactionFields> predicate = new Predicates$2();
  private int textResId = 0;
  private CharSequence text = "";
  private FilterTypeEnum filterType = null;
  private boolean showCheckWhenSelected;
  private ImageView checkedIcon;

  public TransactionFilterButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    if (!isInEditMode())
    {
      showCheckWhenSelected = false;
      TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.TransactionFilter);
      if (typedArray.hasValue(Styleables.TransactionFilter_text))
      {
        // getNonResourceString gives nothing for a value that refers to a string resource, so
        // getText is tried to resolve it.
        this.text = typedArray.getNonResourceString(Styleables.TransactionFilter_text);
        if (LptUtil.isEmpty(this.text))
          this.text = typedArray.getText(Styleables.TransactionFilter_text);
      }
      typedArray.recycle();
      Resources resources = context.getResources();
      float textSize = resources.getDimension(DimenRes.text_size_large);
      int textColor = resources.getColor(ColorRes.zenlero_white);
      this.density = resources.getDisplayMetrics().density;
      this.labelView = new LptTextView(context);
      this.leftIcon = new ImageView(context);
      this.checkedIcon = new ImageView(context);
      this.checkedIcon.setImageDrawable(resources.getDrawable(DrawableResources.ic_filter_checked));
      setOrientation(HORIZONTAL);
      // Ten dp in pixels, used for the button padding and for the gaps beside both icons.
      int padding = paddingPx();
      setPadding(padding, padding, padding, padding);
      // Pixels, matching the pixel value from getDimension.
      this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      this.labelView.setTextColor(textColor);
      UpgradeFont.applyFont(context, (View) this.labelView);
      this.labelView.setGravity(Gravity.CENTER_VERTICAL);
      if (this.textResId != 0)
        setText(this.textResId);
      else if (!LptUtil.isEmpty(this.text))
        setText(this.text);
      // Icons show only after setImageDrawable or selection.
      this.leftIcon.setVisibility(GONE);
      this.checkedIcon.setVisibility(GONE);
      // Width 0 with weight 1 lets the label take whatever width the icons leave; -2 is
      // WRAP_CONTENT.
      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
      LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(-2, -2);
      LinearLayout.LayoutParams checkedIconParams = new LinearLayout.LayoutParams(-2, -2);
      leftIconParams.setMargins(0, 0, paddingPx(), 0);
      checkedIconParams.setMargins(paddingPx(), 0, 0, 0);
      // 16 is Gravity.CENTER_VERTICAL, centering each child in the row height.
      labelParams.gravity = 16;
      leftIconParams.gravity = 16;
      checkedIconParams.gravity = 16;
      addView(this.leftIcon, leftIconParams);
      addView(this.labelView, labelParams);
      addView(this.checkedIcon, checkedIconParams);
      setFocusableInTouchMode(false);
      // Applies the unselected state to the icons; the check stays hidden since
      // showCheckWhenSelected is false at this point.
      setSelected(false);
    }
  }

  public void setText(int resId)
  {
    this.labelView.setText(resId);
  }

  public void setText(CharSequence label)
  {
    this.labelView.setText(label);
  }

  public void setImageResource(int resId)
  {
    // Goes through setImageDrawable so the left icon also becomes visible.
    setImageDrawable(getResources().getDrawable(resId));
  }

  public void setImageDrawable(Drawable drawable)
  {
    this.leftIcon.setImageDrawable(drawable);
    this.leftIcon.setVisibility(VISIBLE);
  }

  public void setPredicate(Pred<TransactionFields> predicate)
  {
    this.predicate = predicate;
  }

  public Pred<TransactionFields> getPredicate()
  {
    return this.predicate;
  }

  public void setFilterType(FilterTypeEnum filterType)
  {
    this.filterType = filterType;
  }

  public void setShowCheckBoxWhenSelected(boolean showCheck)
  {
    this.showCheckWhenSelected = showCheck;
  }

  public FilterTypeEnum getFilterType()
  {
    return this.filterType;
  }

  public String getLabelName()
  {
    return this.labelView.getText().toString();
  }

  @Override
  public void setSelected(boolean selected)
  {
    // The left icon's selected state follows the button so state-based drawables switch with it. A
    // change to showCheckWhenSelected shows only at the next setSelected call.
    super.setSelected(selected);
    this.leftIcon.setSelected(selected);
    if ((this.showCheckWhenSelected) && (selected))
    {
      this.checkedIcon.setVisibility(VISIBLE);
      return;
    }
    this.checkedIcon.setVisibility(GONE);
  }

  private int paddingPx()
  {
    // Rounds ten dp to the nearest pixel: density 1.5 gives 15 + 0.5, cast to 15; density 2.75
    // gives 27.5 + 0.5, cast to 28.
    return (int)(10.0F * this.density + 0.5F);
  }
}
