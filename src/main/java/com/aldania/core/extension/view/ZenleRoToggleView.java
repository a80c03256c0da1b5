/*
 * Two-choice toggle that inflates item_toggle_view into itself, reads labels, background resources
 * and text colours from the ZenleRoToggleView styleable, and keeps the chosen side in
 * selectedLeft. Taps on either label go through selectChoice to setupChoice, which swaps the two
 * text colours and sets the container background. The constructor ends with the left side chosen.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;

public class ZenleRoToggleView extends RelativeLayout {
    public LptTextView leftText;
    public LptTextView rightText;
    public View toggleContainer;

    /**
     * -1 marks a background not given in XML; both must be present for any background change to
     * happen.
     */
    public int unselectedBackgroundRes = -1;
    public int selectedBackgroundRes = -1;
    public int unselectedTextColor;
    public int selectedTextColor;
    public boolean selectedLeft;


    public ZenleRoToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenleRoToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout)mInflate.inflate(R.layout.item_toggle_view, this, true);

        String leftTextStr = null;
        String rightTextStr = null;

        TypedArray a = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.ZenleRoToggleView, 0, 0);
        try {
            selectedBackgroundRes = a.getResourceId(2, -1);
            unselectedBackgroundRes = a.getResourceId(3, -1);
            // Colours default to 0, which is fully transparent, when the attribute is absent.
            unselectedTextColor = a.getColor(4, 0);
            selectedTextColor = a.getColor(5, 0);

            leftTextStr = a.getString(0);
            rightTextStr = a.getString(1);
        } finally {
            a.recycle();
        }

        toggleContainer = view.findViewById(R.id.toggle_container);
        leftText = view.findViewById(R.id.toggle_left);
        rightText = view.findViewById(R.id.toggle_right);
        if (leftTextStr != null)
            leftText.setText(leftTextStr);
        if (rightTextStr != null)
            rightText.setText(rightTextStr);

        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChoice(ZenleRoToggleView.this, true);
            };
        });

        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChoice(ZenleRoToggleView.this, false);
            }
        });

        // selectedLeft starts false, so this call is not skipped and applies the left-selected
        // colours and background once at start-up.
        setupChoice(true);
    }

    public boolean getSelectedLeft() {return selectedLeft;};

    private void setupChoice(boolean isLeft) {
        // Choosing the side that is already chosen does nothing, so repeated taps on the chosen
        // label change nothing.
        if (selectedLeft == isLeft)
            return;

        selectedLeft = isLeft;
        if (isLeft) {
            leftText.setTextColor(selectedTextColor);
            rightText.setTextColor(unselectedTextColor);
        }
        else {
            leftText.setTextColor(unselectedTextColor);
            rightText.setTextColor(selectedTextColor);
        }
        setSelectedBackground(selectedLeft);
    }

    private void setSelectedBackground(boolean selected) {
        if (selectedBackgroundRes == -1 || unselectedBackgroundRes == -1)
            return;
        // The background follows the left side: selectedBackgroundRes while left is chosen,
        // unselectedBackgroundRes while right is.
        toggleContainer.setBackgroundResource((selected) ? selectedBackgroundRes : unselectedBackgroundRes);
    }

    /**
     * Static entry point used by the label listeners; it forwards to the instance's setupChoice.
     */
    public static void selectChoice(ZenleRoToggleView instance, boolean isLeft) {
        instance.setupChoice(isLeft);
    }
}
