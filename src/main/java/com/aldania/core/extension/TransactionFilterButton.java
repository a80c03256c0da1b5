/*
 * A horizontal filter button made of an optional icon, a label that takes the remaining width, and
 * a check mark. The check mark shows only while the button is selected and
 * showCheckBoxWhenSelected is on. The label text comes from the styled attribute at index 1, and
 * all child views are built in code. Each button carries a FilterTypeEnum and a predicate over
 * TransactionFields for other code to read; the button never evaluates the predicate itself.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.FilterTypeEnum;
import com.aldania.core.util.LptUtil;

public class TransactionFilterButton extends ZenleRoDisableChildLinearLayout {

    public float density = 1f;

    public LptTextView labelView;
    public ImageView iconView;
    public ImageView checkBoxView;
    /**
     * Until setPredicate is called, the default predicate is Predicates.AlwaysFalse.
     */
    public Pred<TransactionFields> predicate = (Pred<TransactionFields>) (Pred) new Predicates.AlwaysFalse();
    public CharSequence labelText = "";
    public boolean showCheckBoxWhenSelected;
    public FilterTypeEnum filterType = null;

    public TransactionFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the editor preview nothing is built, so labelView and both image views stay null.
        if (isInEditMode()) {
            return;
        }

        showCheckBoxWhenSelected = false;

        //Read the attributes for the specific control.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R$styleable.TransactionFilterButton);
        // getNonResourceString returns null when the value is a resource reference, which is why
        // the getText fallback below resolves it.
        if (attributes.hasValue(1)) {
            labelText = attributes.getNonResourceString(1);

            //Fall back to the styled text when there is no non-resource string.
            if (LptUtil.isEmpty(labelText))
                labelText = attributes.getText(1);
        }

        attributes.recycle();

        Resources res = context.getResources();
        float size = res.getDimension(R.dimen.text_size_large);
        int textColor = res.getColor(R.color.zenlero_white);

        density = res.getDisplayMetrics().density;

        labelView = new LptTextView(context);
        iconView = new ImageView(context);
        checkBoxView = new ImageView(context);
        // The check mark drawable is fixed here; only its visibility changes afterwards.
        checkBoxView.setImageDrawable(res.getDrawable(R.drawable.ic_filter_checked));

        setOrientation(HORIZONTAL);
        int padding = dpToPx(10);
        setPadding(padding, padding, padding, padding);

        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        labelView.setTextColor(textColor);
        UpgradeFont.applyFont(context, labelView);
        labelView.setGravity(Gravity.CENTER_VERTICAL);

        if (!LptUtil.isEmpty(labelText)) {
            this.setText(labelText);
        }

        iconView.setVisibility(GONE);
        checkBoxView.setVisibility(GONE);

        // Zero width with weight 1 lets the label fill whatever space the icon and check mark
        // leave.
        LayoutParams labelParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        LayoutParams imageParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams checkBoxPadding = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        imageParam.setMargins(0, 0, dpToPx(10), 0);
        checkBoxPadding.setMargins(dpToPx(10), 0, 0, 0);

        labelParam.gravity = Gravity.CENTER_VERTICAL;
        imageParam.gravity = Gravity.CENTER_VERTICAL;
        checkBoxPadding.gravity = Gravity.CENTER_VERTICAL;

        // The order of adds sets the left-to-right layout: icon, then label, then check mark.
        addView(iconView, imageParam);
        addView(labelView, labelParam);
        addView(checkBoxView, checkBoxPadding);

        setFocusableInTouchMode(false);
        // Called once the children exist, because the override uses iconView and checkBoxView; it
        // also starts the check mark hidden.
        setSelected(false);
    }

    /**
     * Mirrors selection onto the icon so a selector drawable can follow it. Changing
     * showCheckBoxWhenSelected takes effect only on the next call here.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        if (showCheckBoxWhenSelected && selected) {
            checkBoxView.setVisibility(VISIBLE);
        } else {
            checkBoxView.setVisibility(GONE);
        }
    }

    public final int dpToPx(int dp) {
        // Adds 0.5 before truncating so the result rounds; 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28px.
        return (int) (dp * density + 0.5f);
    }

    public void setText(int resid) {
        labelView.setText(resid);
    }

    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    public void setImageResource(int resod) {
        this.setImageDrawable(getResources().getDrawable(resod));
    }

    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        // Setting any image reveals the icon, which starts hidden.
        iconView.setVisibility(VISIBLE);
    }

    public FilterTypeEnum getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterTypeEnum filterType) {
        this.filterType = filterType;
    }

    public void setShowCheckBoxWhenSelected(boolean showCheckBoxWhenSelected) {
        this.showCheckBoxWhenSelected = showCheckBoxWhenSelected;
    }

    public String getLabelName() {
        return labelView.getText().toString();
    }

    public Pred<TransactionFields> getPredicate() {
        return this.predicate;
    }

    public void setPredicate(Pred<TransactionFields> predicate) {
        this.predicate = predicate;
    }
}
