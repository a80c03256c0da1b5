/*
 * A dialog-style input field keeps the ZenleRoTextInput API but hands every call to an LptTextView
 * rather than an EditText. init inflates the layout, reads the styled attributes and installs a
 * focus wrapper. When focus is gained, the view's own focus listener marks the view selected and
 * then calls the stored focusChangeListener, which forwards to the caller's listener and may fire
 * the click listener. suppressClick lets requestInputFocus move focus without firing that click,
 * because the next focus event resets the flag to true. getEditText and setSelection always throw,
 * because there is no EditText to hand out.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.util.LptUtil;

/**
 * Calls that act on text, hint, filters, input type and drawables go to inputView rather than to
 * this container.
 */
public class ZenleRoDialogInput extends ZenleRoTextInput {
    /**
     * Assigned in init, which the methods below dereference without null checks.
     */
    public LptTextView inputView;
    /**
     * Stored here as well as on inputView, so that the focus wrapper can call the same listener
     * when focus is gained.
     */
    public OnClickListener clickListener;
    public boolean suppressClick = true;//when true, gaining focus triggers the click listener

    public ZenleRoDialogInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the current contents as a String, taken from the LptTextView's text.
     */
    @Override
    public String getInputText() {
        return inputView.getText().toString();
    }

    @Override
    public void setErrorDrawable(@DrawableRes int resId) {
        // Shows the given icon on the right while leaving the error flag false, so an icon can
        // appear without the field counting as in error.
        errorState = false;
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        refreshDrawableState();
    }

    @Override
    public void requestInputFocus() {
        // Clearing the flag first means the focus gain caused by this call does not fire the click
        // listener. The wrapper then restores the flag to true.
        suppressClick = false;
        inputView.requestFocus();
    }

    @Override
    public void setRawInputType(int type) {
        inputView.setRawInputType(type);
    }

    /**
     * Attaches the same forwarding focus listener that init installs, replacing whatever listener
     * inputView had.
     */
    @Override
    public void setupFocusListener() {
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);

                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(inputView, hasFocus);
                }
            }
        });
    }

    /**
     * Callers must use getText or getEditableText, which return the LptTextView's editable.
     */
    @Override
    public EditText getEditText() {//note: we need to call getText for editable because we have a custom LptTextView
        throw new RuntimeException("I'm using LptTextView, no EditText here!");
    }

    @Override
    public void init(Context context, AttributeSet attrs){
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, so the lookups below resolve the label, input and
        // wrapper as its children.
        inflater.inflate(R.layout.item_zenlero_dialog_input, this, true);

        labelText = findViewById(R.id.text_label);
        inputView = findViewById(R.id.text_input);
        wrapperLayout = findViewById(R.id.layout_wrapper);

        // Focus in touch mode lets a single tap give the field focus, which is the event the focus
        // wrapper turns into a click.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);

        // Attributes are applied after inputView is found, because readAttributes writes straight
        // to it.
        readAttributes(context, attrs);
        // Passing null still installs the wrapper, so gaining focus can fire the click listener
        // even before any caller registers a focus listener.
        setOnFocusChangeListener(null);

        // The view-level listener first updates the selected state, then defers to the wrapper
        // stored in focusChangeListener.
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSelected(hasFocus);

                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(inputView, hasFocus);

                }
            }
        });
    }

    @Override
    public Editable getText(){

        // Returns the LptTextView's editable, so text watchers and callers see the same object.
        return inputView.getEditableText();
    }

    @Override
    public void addTextWatcher(TextWatcher listener) {
        inputView.addTextChangedListener(listener);
    }

    @Override
    public void removeTextWatcher(TextWatcher listener) {
        inputView.removeTextChangedListener(listener);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    @Override
    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    @Override
    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    @Override
    public void setHint(CharSequence hint){
        inputView.setHint(hint);
    }

    @Override
    public void setHint(@StringRes int hint) {
        inputView.setHint(hint);
    }

    @Override
    public CharSequence getHint(){
        return inputView.getHint();
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        inputView.setKeyListener(keyListener);
    }

    @Override
    public int getSelectionStart() {
        return inputView.getSelectionStart();
    }

    //Note: use setSelection in LptTextView instead
    @Override
    public void setSelection(int start) {
        // Always throws, because the selection is set on inputView instead.
        throw new RuntimeException("Don't call me since LptTextView can set Selection");
    }

    @Override
    public Editable getEditableText() {
        return inputView.getEditableText();
    }

    @Override
    public void clearErrorState(){
        errorState = false;
        // Removes all four compound drawables, not only the error icon, and resets the flag.
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        refreshDrawableState();
    }

    @Override
    public void setErrorState(boolean error){
        errorState = error;

        if (error) {
            // The failure icon goes in the right-hand drawable slot; the other slots are cleared.
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_exclamation_failure, 0);
        } else {
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        refreshDrawableState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled(){
        return inputView.isEnabled();
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
        // Registered on inputView, so taps on the text view itself reach the listener.
        inputView.setOnClickListener(this.clickListener);
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener focusListener){

        // Replaces the stored wrapper each time; only the newest outer listener is forwarded.
        this.focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }

                // Example: after requestInputFocus the flag is false, so the focus gain takes the
                // else branch and sets it back to true without a click. A later user tap that
                // gains focus then fires the click.
                if (suppressClick && hasFocus) {
                    // With no click listener set yet, the focus gain forwards nothing.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                } else {
                    // Also runs on every focus loss, so the flag can never stay false past one
                    // focus event.
                    suppressClick = true;
                }
            }
        };
    }

    @Override
    public Drawable[] getCompoundDrawables(){
        return inputView.getCompoundDrawables();
    }

    @Override
    public void setMaxLines(int maxLines) {
        inputView.setMaxLines(maxLines);
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        // The attribute set is read against the ZenleRoTextInput styleable, the same one the
        // parent type declares.
        TypedArray array = context.obtainStyledAttributes(attrs, R$styleable.ZenleRoTextInput);
        // Only the attributes actually set in the XML are iterated. Index 5 and any others are
        // ignored.
        final int N = array.getIndexCount();

        // indices into the styleable array
        for (int i = 0; i < N; i++) {
            int attributeId = array.getIndex(i);

            if(attributeId == 0){
                inputView.setHint(array.getText(attributeId));
            }else if (attributeId == 3) {
                inputView.setRawInputType(array.getInt(attributeId, InputType.TYPE_NULL));
            } else if (attributeId == 4) {
                inputView.setImeOptions(array.getInt(attributeId, EditorInfo.IME_ACTION_NONE));
            } else if(attributeId == 6)    {
                setLabel(array.getText(attributeId));
            } else if (attributeId == 2) {
                // Only true switches to single line; false leaves the current setting unchanged.
                if(array.getBoolean(attributeId, false)){
                    inputView.setSingleLine();
                }
            } else if (attributeId == 1) {
                // The default is 1, and only values above 1 are applied. For example, 3 calls
                // setLines(3), while 1 or 0 leave the view as it is.
                Integer lines = array.getInteger(attributeId, 1);
                if(lines > 1){
                    inputView.setLines(lines);
                }
            }
        }

        // The TypedArray must be recycled once it has been read and must not be used after this
        // call.
        array.recycle();
    }

    @Override
    public void setTransformationMethod(TransformationMethod method) {
        inputView.setTransformationMethod(method);
    }

    @Override
    public void setEditableContentDescription(CharSequence contentDescription) {
        // A null or empty description is skipped, so the previous description stays in place.
        if(!LptUtil.isNullOrEmptyText(contentDescription)){
            inputView.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        inputView.setTextColor(color);
    }

    @Override
    public void hideLabel() {
        // The input's padding is cleared together with hiding the label, so that no gap is left
        // where the label was.
        inputView.setPadding(0, 0, 0, 0);
        labelText.setVisibility(GONE);
    }

    @Override
    public void clearFocus() {
        inputView.clearFocus();
    }
}
