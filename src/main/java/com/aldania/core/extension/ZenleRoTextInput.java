/*
 * Wraps a labeled auto-complete input in a LinearLayout inflated from item_zenlero_text_input,
 * with a rotating spinner and an info button on the right. Most text, focus, enable and click
 * calls are forwarded to the inner inputField. XML attributes are read once during init, before
 * the focus listener is attached and the info icon is shown or hidden. Error state, spinner and
 * info icon share the right-hand area: showing one hides the others, and errorState records which
 * mode is active.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.util.LptUtil;

public class ZenleRoTextInput
    extends LinearLayout
{
    public LptTextView labelText;
    public ZenleRoAutoCompleteTextView inputField;
    public View wrapperLayout;
    public ImageView rightSpinner;
    public ImageButton infoIcon;
    public RotateAnimation spinnerAnimation;
    /**
     * Set only from XML attribute index 5; updateInfoIconVisibility uses it whenever no error or
     * spinner is shown.
     */
    public boolean showInfoIcon;

    public boolean errorState;
    /**
     * Stored here instead of on the layout itself; the inner field's focus callback forwards to
     * it.
     */
    public OnFocusChangeListener focusChangeListener = null;

    /**
     * In the layout editor init is skipped, so every child field stays null there.
     */
    public ZenleRoTextInput(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        init(context, attrs);
    }

    public void addTextWatcher(TextWatcher watcher)
    {
        inputField.addTextChangedListener(watcher);
    }

    /**
     * Clears all right-hand drawables and restores the info icon according to showInfoIcon.
     */
    public void clearErrorState()
    {
        errorState = false;
        inputField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        updateInfoIconVisibility();
        refreshDrawableState();
    }

    /**
     * Hides the label and removes the padding.
     */
    public void hideLabel(){
        // Removing the padding lets the field use the space the label had taken.
        inputField.setPadding(0,0,0,0);
        labelText.setVisibility(GONE);
    }

    /**
     * Clears focus on the inner field only, since that is the view that holds focus.
     */
    @Override
    public void clearFocus()
    {
        inputField.clearFocus();
    }

    public void removeTextWatcher(TextWatcher watcher)
    {
        inputField.removeTextChangedListener(watcher);
    }

    public void requestInputFocus()
    {
        inputField.requestFocus();
    }

    /**
     * Maps styleable indices to settings: 6 label, 1 line count, 0 hint, 3 raw input type, 4 IME
     * options, 2 single line, 8 hide label, 5 info icon, 7 label text size. Attributes are handled
     * in the order the TypedArray returns them, and only attributes present in the XML are
     * visited.
     */
    public void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(
            attrs,
                R$styleable.ZenleRoTextInput);

        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            if (attr == 6) {
                setLabel(a.getText(attr));
            } else if (attr == 1) {
                int lines = a.getInteger(attr, 1);
                // A line count of 1 or less is ignored, so the field keeps its default line
                // setting.
                if (lines > 1) {
                    inputField.setLines(lines);
                }
            } else if (attr == 0) {
                inputField.setHint(a.getText(attr));
            } else if (attr == 3) {
                inputField.setRawInputType(a.getInt(attr, InputType.TYPE_NULL));
            } else if (attr == 4) {
                inputField.setImeOptions(a.getInt(attr, EditorInfo.IME_ACTION_NONE));
            } else if (attr == 2) {
                if (a.getBoolean(attr, false)) {
                    inputField.setSingleLine();
                }
            } else if (attr == 8) {
                if (a.getBoolean(attr, false)) {
                    hideLabel();
                }
            } else if (attr == 5) {
                showInfoIcon = a.getBoolean(attr, false);
            }else if (attr == 7){
                // The size is read in pixels and applied with COMPLEX_UNIT_PX, so no second
                // density scaling takes place; without the attribute it falls back to the
                // text_size_small_medium dimension.
                float labelSize = a.getDimension(attr, getContext().getResources()
                        .getDimension(R.dimen.text_size_small_medium));
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
            }
        }
        a.recycle();
    }

    public void setupFocusListener()
    {
        // Mirrors the field's focus into this layout's selected state, so selector drawables on
        // the wrapper can react, and then passes the inner field, not this layout, to the stored
        // listener.
        inputField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setSelected(hasFocus);
                if (focusChangeListener != null)
                {
                    focusChangeListener.onFocusChange(inputField, hasFocus);
                }
            }
        });
    }

    public Drawable[] getCompoundDrawables()
    {
        return inputField.getCompoundDrawables();
    }

    public EditText getEditText()
    {
        return inputField;
    }

    public Editable getEditableText()
    {
        return inputField.getEditableText();
    }

    public boolean getErrorState()
    {
        return errorState;
    }

    public CharSequence getHint()
    {
        return inputField.getHint();
    }

    public String getInputText()
    {
        return inputField.getText().toString();
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener()
    {
        return focusChangeListener;
    }

    public int getSelectionStart()
    {
        return inputField.getSelectionStart();
    }

    public Editable getText()
    {
        return inputField.getText();
    }

    /**
     * Inflates the child layout into this view and looks up its parts, so readAttributes can use
     * labelText and inputField; showInfoIcon is only known after readAttributes, which is why the
     * icon is updated last.
     */
    public void init(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_zenlero_text_input, this, true);

        labelText = (LptTextView) findViewById(R.id.text_label);
        inputField = (ZenleRoAutoCompleteTextView) findViewById(R.id.text_input);
        wrapperLayout = findViewById(R.id.layout_wrapper);
        rightSpinner = (ImageView) findViewById(R.id.img_right_spinner);
        infoIcon = (ImageButton) findViewById(R.id.btn_info_icon);

        readAttributes(context, attrs);
        setupFocusListener();
        updateInfoIconVisibility();
    }

    public final void updateInfoIconVisibility() {
        infoIcon.setVisibility(showInfoIcon ? VISIBLE : GONE);
    }

    @Override
    public boolean isEnabled()
    {
        return inputField.isEnabled();
    }

    /**
     * Any value other than GONE, including INVISIBLE, shows and starts the spinner.
     */
    public void setSpinnerVisible(int visibility)
    {
        if (visibility == GONE)
        {
            rightSpinner.clearAnimation();
            rightSpinner.setVisibility(GONE);
        } else {
            // The animation is built once and reused: it turns one full circle about the view's
            // center every 1200 ms at constant speed and repeats without end.
            if (spinnerAnimation == null) {
                LinearInterpolator interpolator = new LinearInterpolator();

                spinnerAnimation = new RotateAnimation(
                        0f, 360f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f,
                        RotateAnimation.RELATIVE_TO_SELF,
                        0.5f
                );

                spinnerAnimation.setInterpolator(interpolator);
                spinnerAnimation.setDuration(1200);
                spinnerAnimation.setRepeatCount(Animation.INFINITE);
                spinnerAnimation.setRepeatMode(Animation.RESTART);
            }

            // Clears the error drawable, the error state and the info icon before the spinner
            // appears.
            setErrorDrawable(0);
            rightSpinner.startAnimation(spinnerAnimation);
            rightSpinner.setVisibility(VISIBLE);
        }
    }

    public void setEditableContentDescription(CharSequence str)
    {
        // Empty text leaves the previous content description in place.
        if (!LptUtil.isEmpty(str))
        {
            inputField.setContentDescription(str);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        inputField.setEnabled(enabled);
    }

    /**
     * Replaces the right drawable with resId (0 removes it) and resets errorState, even when an
     * error drawable is passed.
     */
    public void setErrorDrawable(@DrawableRes int resId)
    {
        errorState = false;
        inputField.setCompoundDrawablesWithIntrinsicBounds(0,0, resId, 0);
        infoIcon.setVisibility(GONE);
        refreshDrawableState();
    }

    public void setErrorState(boolean enabled)
    {
        errorState = enabled;

        // Entering error stops the spinner and hides the info icon so the exclamation mark alone
        // occupies the right side; leaving error restores the info icon from showInfoIcon.
        if (errorState)
        {
            setSpinnerVisible(GONE);
            infoIcon.setVisibility(GONE);
            inputField.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_exclamation_failure, 0);
        } else {
            updateInfoIconVisibility();
            inputField.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        refreshDrawableState();
    }

    public void setFilters(InputFilter[] inputFilter)
    {
        inputField.setFilters(inputFilter);
    }

    public void setHint(@StringRes int resId)
    {
        inputField.setHint(resId);
    }

    public void setHint(CharSequence hint)
    {
        inputField.setHint(hint);
    }

    public void setInfoIconOnClickListener(OnClickListener listener) {
        infoIcon.setOnClickListener(listener);
    }

    public void setInputType(int type)
    {
        inputField.setInputType(type);
    }

    public void setKeyListener(KeyListener keyListener)
    {
        inputField.setKeyListener(keyListener);
    }

    /**
     * Non-empty labels are formatted through the add_colon string; an empty label clears the text
     * but keeps the old content description.
     */
    public void setLabel(CharSequence label)
    {
        if (LptUtil.isEmpty(label))
        {
            labelText.setText("");
        } else {
            labelText.setText(getContext().getString(R.string.add_colon, label));
        }

        setEditableContentDescription(label);
    }

    public void setMaxLines(int maxLines)
    {
        inputField.setMaxLines(maxLines);
    }

    /**
     * Clicks register on the inner field, so taps on the label or padding of this layout do not
     * reach the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        inputField.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener)
    {
        this.focusChangeListener = listener;
    }

    public void setRawInputType(int type)
    {
        inputField.setRawInputType(type);
    }

    /**
     * Same as setLabel but shows the text unformatted.
     */
    public void setSecondLineLabel(CharSequence label)
    {
        if (LptUtil.isEmpty(label))
        {
            labelText.setText("");
        } else {
            labelText.setText(label);
        }

        setEditableContentDescription(label);
    }

    public void setSelection(int position)
    {
        inputField.setSelection(position);
    }

    public void setText(CharSequence text)
    {
        inputField.setText(text);
    }

    public void setTextColor(@ColorInt int color)
    {
        inputField.setTextColor(color);
    }

    public void setTransformationMethod(TransformationMethod trans)
    {
        inputField.setTransformationMethod(trans);
    }
}
