/*
 * A labelled input whose field is an LptTextView rather than an EditText: when the field gains
 * focus, that focus is passed on to the click listener, so tapping the field and focusing it lead
 * to the same action. Nearly every text, hint, filter, watcher and drawable call is delegated
 * straight to inputView. Focus flows from inputView's own listener, which marks this view
 * selected, to focusChangeListener. That listener is a wrapper built by setOnFocusChangeListener
 * that first calls the caller's listener and then decides whether to fire clickListener.
 * requestInputFocus focuses the field without firing the click, by clearing the suppressClick
 * flag.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.Styleable;
import com.zenlero.util.LptUtil;

public class ZenleRoDialogInput extends ZenleRoTextInput {

    /**
     * The actual field, assigned in initViews; every delegating method below dereferences it, so
     * they need initViews to have run first.
     */
    LptTextView inputView;
    /**
     * Kept in addition to being set on inputView, so the focus wrapper can call it when the field
     * gains focus.
     */
    View.OnClickListener clickListener;

    /**
     * While true, gaining focus forwards to the click listener. requestInputFocus() clears it
     * for a single focus change.
     */
    boolean suppressClick = true;

    public ZenleRoDialogInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById lookups below find them.
        inflater.inflate(LayoutIds.item_zenlero_dialog_input, this, true);
        label = (LptTextView) findViewById(IdRes.text_label);
        inputView = (LptTextView) findViewById(IdRes.text_input);
        wrapper = findViewById(IdRes.layout_wrapper);
        // Focusable in touch mode, so a first tap focuses the field instead of clicking it, and
        // the click arrives through the focus forwarding.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        // Attributes are applied only after inputView exists, since most of them write to it.
        applyAttributes(context, attrs);
        // Installs the click-forwarding wrapper with no caller listener, so a focus gain fires
        // clickListener even if setOnFocusChangeListener is never called from outside.
        setOnFocusChangeListener(null);
        setupFocusListener();
    }

    @Override
    protected final void setupFocusListener() {
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ZenleRoDialogInput.this.setSelected(hasFocus);
                // focusChangeListener is read on each change, so replacing it later through
                // setOnFocusChangeListener takes effect without reinstalling this listener.
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(inputView, hasFocus);
                }
            }
        });
    }

    @Override
    protected final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ZenleRoTextInput);
        int attrsCount = a.getIndexCount();
        // getIndexCount covers only the attributes actually present, so any absent attribute
        // leaves inputView's setting untouched.
        for (int i = 0; i < attrsCount; i++) {
            int attr = a.getIndex(i);
            if (attr == Styleable.ZenleRoTextInput_labelText) {
                setLabel(a.getText(attr));
            } else if (attr == Styleable.ZenleRoTextInput_android_lines) {
                Integer lines = a.getInteger(attr, 1);
                // A value of 1 or less is ignored, leaving the layout's own line setting.
                if (lines > 1) {
                    inputView.setLines(lines);
                }
            } else if (attr == Styleable.ZenleRoTextInput_android_hint) {
                inputView.setHint(a.getText(attr));
            } else if (attr == Styleable.ZenleRoTextInput_android_inputType) {
                // setRawInputType changes only the content type, without the key listener change
                // that setInputType makes.
                inputView.setRawInputType(a.getInt(attr, 0));
            } else if (attr == Styleable.ZenleRoTextInput_android_imeOptions) {
                inputView.setImeOptions(a.getInt(attr, 0x00000001));
            } else if (attr == Styleable.ZenleRoTextInput_android_singleLine) {
                if (a.getBoolean(attr, false)) {
                    inputView.setSingleLine();
                }
            }
        }
        a.recycle();
    }

    @Override
    public void setEditableContentDescription(CharSequence description) {
        // An empty description is dropped, so the previous description stays.
        if (!LptUtil.isEmpty(description)) {
            inputView.setContentDescription(description);
        }
    }

    @Override
    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    @Override
    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
    }

    @Override
    public void setHint(int hintId) {
        inputView.setHint(hintId);
    }

    @Override
    public CharSequence getHint() {
        return inputView.getHint();
    }

    @Override
    public final void removeLabel() {
        inputView.setPadding(0, 0, 0, 0);
        label.setVisibility(GONE);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    @Override
    public String getInputText() {
        return inputView.getText().toString();
    }

    @Override
    public void clearFocus() {
        inputView.clearFocus();
    }

    @Override
    public final boolean requestInputFocus() {
        // Cleared so the focus gain this request causes fires no click; the wrapper sets the flag
        // back to true on that change. If the request causes no focus change, the flag stays false
        // until the next change, which only restores it.
        suppressClick = false;
        return inputView.requestFocus();
    }

    @Override
    public Drawable[] getCompoundDrawables() {
        return inputView.getCompoundDrawables();
    }

    @Override
    public void setErrorState(boolean state) {
        this.errorState = state;
        if (errorState) {
            // errorIcon goes in the right compound slot. Clearing passes 0 to every slot, which
            // also removes a drawable set by setErrorDrawable.
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, errorIcon, 0);
        } else {
            inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refreshDrawableState();
    }

    @Override
    public void setErrorDrawable(int res) {
        // Shows the given drawable while leaving errorState false.
        errorState = false;
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        refreshDrawableState();
    }

    @Override
    public final void removeTextWatcher(TextWatcher textWatcher) {
        inputView.removeTextChangedListener(textWatcher);
    }

    @Override
    public final void clearErrorState() {
        errorState = false;
        inputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        refreshDrawableState();
    }

    @Override
    public int getSelectionStart() {
        return inputView.getSelectionStart();
    }

    @Override
    public final void addTextWatcher(TextWatcher textWatcher) {
        inputView.addTextChangedListener(textWatcher);
    }

    @Override
    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    @Override
    public void setRawInputType(int type) {
        inputView.setRawInputType(type);
    }

    @Override
    public Editable getEditableText() {
        return inputView.getEditableText();
    }

    @Override
    public void setTransformationMethod(TransformationMethod method) {
        inputView.setTransformationMethod(method);
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        inputView.setKeyListener(keyListener);
    }

    @Override
    public void setMaxLines(int maxLines) {
        inputView.setMaxLines(maxLines);
    }

    @Override
    public void setTextColor(int color) {
        inputView.setTextColor(color);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Both a click on the field and a focus gain reach this same listener.
        clickListener = listener;
        inputView.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state lives on inputView only; isEnabled reads it back from there, not from this
        // container.
        inputView.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return inputView.isEnabled();
    }

    @Override
    public void setSelection(int pos) {
        // Always throws, so the cursor cannot be moved through this widget.
        throw new RuntimeException("Don't call me since LptTextView can set Selection");
    }

    @Override
    public void setOnFocusChangeListener(final View.OnFocusChangeListener listener) {
        // The caller's listener runs first, then the click forwarding. If no click listener is
        // set yet, a focus gain while suppressClick is true forwards nothing.
        focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (listener != null) {
                    listener.onFocusChange(view, hasFocus);
                }
                // Example: a tap focuses the field while suppressClick is true, so clickListener
                // runs. After requestInputFocus, the focus gain finds the flag false and only
                // resets it. Losing focus also resets it.
                if (suppressClick && hasFocus) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                } else {
                    suppressClick = true;
                }
            }
        };
    }

    @Override
    public Editable getText() {
        return inputView.getEditableText();
    }

    @Override
    public EditText getEditText() {
        // Always throws; read the content through getText or getEditableText instead.
        throw new RuntimeException("I'm using LptTextView, no EditText here!");
    }

}
