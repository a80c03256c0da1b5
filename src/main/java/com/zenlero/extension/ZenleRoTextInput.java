/*
 * Compound input field: it inflates a label and an EditText into this LinearLayout and forwards
 * most text, hint, input-type, selection and listener calls to the EditText. initViews looks up
 * the children, applies the XML attributes and installs a focus relay, and the constructor skips
 * it in the layout editor. The error icon (the EditText's right compound drawable) and the spinner
 * (the separate rightIcon view) exclude each other: showing one clears the other, and errorState
 * records whether the error icon was set through setErrorState.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.Styleables;
import com.zenlero.util.LptUtil;

// A labelled EditText wrapped in a LinearLayout.
public class ZenleRoTextInput extends LinearLayout {
  LptTextView label; 
  EditText input; 
  View wrapper;
  
  /**
   * Held here rather than registered on this view, and invoked by the EditText's focus listener.
   */
  View.OnFocusChangeListener focusChangeListener = null;
  private RotateAnimation spinAnimation;
  boolean errorState;
  ImageView rightIcon;  // Shows the progress spinner.
  /**
   * Drawable resource shown as the EditText's right compound drawable while in the error state.
   */
  int errorIcon = DrawableResources.ic_exclamation_failure;

  public ZenleRoTextInput(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      initViews(context, attrs);
    }
  }

  public void initViews(Context context, AttributeSet attrs) {
    final LayoutInflater inflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true, the inflated views become children of this layout.
    inflater.inflate(LayoutIds.item_zenlero_text_input, this, true);

    label = (LptTextView)(findViewById(IdRes.text_label));
    input = (EditText)findViewById(IdRes.text_input);
    wrapper = findViewById(IdRes.layout_wrapper);
    rightIcon = (ImageView)findViewById(IdRes.right_icon);
    // Attributes are applied after the lookups because their handlers write to the label and the
    // EditText.
    applyAttributes(context, attrs);
    setupFocusListener();
  }
  

  protected void setupFocusListener() {
    // Forward focus changes of the EditText to this view's listener.
    input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors the EditText's focus onto this layout's selected state.
        setSelected(hasFocus);
        if (focusChangeListener != null) { // in case a listener was set.
          // The EditText, not this layout, is passed as the focused view.
          focusChangeListener.onFocusChange(input, hasFocus);
        }
      }
    });
  }

  protected void applyAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ZenleRoTextInput);
    // getIndexCount covers only the attributes actually set, so an absent attribute leaves the
    // EditText's default untouched.
    for (int i = 0, count = a.getIndexCount(); i < count; ++i) {
      int attr = a.getIndex(i);
      if (attr == Styleables.ZenleRoTextInput_labelText) {
        CharSequence labelText = a.getText(attr);
        setLabel(labelText);
      } else if (attr == Styleables.ZenleRoTextInput_android_lines) {  // Multi-line component.  
        Integer lines = a.getInteger(attr, 1);
        // A value of 1 or less leaves the EditText's own line setting.
        if (lines.intValue() > 1) {
          input.setLines(lines.intValue());
        }
      } else if (attr == Styleables.ZenleRoTextInput_android_hint) {
        CharSequence hint = a.getText(attr);
        input.setHint(hint);
      } else if (attr == Styleables.ZenleRoTextInput_android_inputType) {
        int inputType = a.getInt(attr, 0);
        // setRawInputType sets the keyboard type without replacing the key listener or
        // transformation.
        input.setRawInputType(inputType);
      } else if (attr == Styleables.ZenleRoTextInput_android_imeOptions) {
        int imeOptions = a.getInt(attr, EditorInfo.IME_ACTION_NONE);
        input.setImeOptions(imeOptions);
      } else if (attr == Styleables.ZenleRoTextInput_android_singleLine) {
        boolean singleLine = a.getBoolean(attr, false);
        if (singleLine) {
          input.setSingleLine();
        }
      } else if (attr == Styleables.ZenleRoTextInput_removeLabel) {
        // Only a true value removes the label; false or absent keeps it.
        boolean hasLabel = a.getBoolean(attr, false);
        if (hasLabel) {
          removeLabel();
        }
      }

    }
    a.recycle();
  }

  public void setLabel(CharSequence label) {
    // An empty label blanks the text; otherwise a colon is appended, e.g. "Amount" becomes
    // "Amount:". The content description gets the label without the colon.
    if (LptUtil.isEmpty(label)) {
      this.label.setText("");
    } else {
      this.label.setText(label + ":");
    }
    setEditableContentDescription(label);
  }

  public void setEditableContentDescription(CharSequence label) {
    if (!LptUtil.isEmpty(label)) {
        input.setContentDescription(label);
    }
  }

  public void setText(CharSequence text) {
    input.setText(text);
  }
  
  public void setHint(CharSequence hint) {
    input.setHint(hint);
  }

  public void setHint(int resId) {
    input.setHint(resId);
  }
  
  public CharSequence getHint() {
    return input.getHint();
  }
  
  // Hides the label and clears the input padding.
  public void removeLabel() {
    // The padding is cleared together with hiding the label, leaving the EditText with no inset at
    // all.
    input.setPadding(0,0,0,0);
    label.setVisibility(View.GONE);
  }

  
  public void setFilters(InputFilter[] filters) {
    input.setFilters(filters);
  }
  
  public Editable getText() {
    return input.getText();
  }
  
  public String getInputText() {
    return input.getText().toString();
  }

  /**
   * Because of this override, the listener fires on the EditText's focus changes instead of this
   * layout's.
   */
  @Override
  public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener listener) {
    // Stored here and called from the EditText's focus listener (setupFocusListener).
    this.focusChangeListener = listener;
  }
  
  public OnFocusChangeListener getOnFocusChangeListener() {
    return this.focusChangeListener;
  }

  @Override
  public void clearFocus() {
    // Only the EditText's focus is cleared; super.clearFocus is not called for this layout.
    input.clearFocus();
  }
  
  public boolean requestInputFocus() {
    return input.requestFocus();
  }
  
  public boolean getErrorState() {
    return errorState;
  }
  
  // Returns the EditText's compound drawables.
  public Drawable[] getCompoundDrawables () {
    return input.getCompoundDrawables();
  }

  /**
   * Shows or clears the error icon; showing it hides the spinner.
   */ 
  public void setErrorState(boolean errorState) {
    // true hides the spinner and shows errorIcon on the right; false removes all four compound
    // drawables. refreshDrawableState re-evaluates state-dependent drawables.
    this.errorState = errorState;
    if (this.errorState) {
      setSpinnerVisibility(View.GONE);
      input.setCompoundDrawablesWithIntrinsicBounds(0,0,errorIcon,0);
    } else {
        input.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }
    refreshDrawableState();
  }
  
  // Sets the right drawable and clears the error state.
  public void setErrorDrawable(int resource) {
    // Also used by the spinner with 0, which clears the right drawable so the error icon and the
    // spinner never show together.
    this.errorState = false;
    this.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, resource, 0);
    refreshDrawableState();
  }
  
  public void removeTextWatcher(TextWatcher textWatcher) {
    input.removeTextChangedListener(textWatcher);
  }
  
  
  /**
   * Clears the error state and its icon.
   */
  public void clearErrorState() {
    this.errorState = false;
    input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    refreshDrawableState(); 
  }

  public void setSelection(int index) {
    input.setSelection(index);
  }
  
  public int getSelectionStart() {
    return input.getSelectionStart();
  }
  
  // Adds a watcher to the EditText that is notified when its text changes.
  public void addTextWatcher(TextWatcher textWatcher) {
    input.addTextChangedListener(textWatcher);
  }

  public void setInputType(int inputType) {
    input.setInputType(inputType);
  }

  public void setRawInputType(int inputType) {
    input.setRawInputType(inputType);
  }

  public Editable getEditableText() {
    return input.getEditableText();
  }

  public void setTransformationMethod(TransformationMethod transformationMethod){
    input.setTransformationMethod(transformationMethod);
  }
  public void setKeyListener(KeyListener keyListener) {
    input.setKeyListener(keyListener);
  }
  public void setMaxLines(int maxlines) {
    input.setMaxLines(maxlines);
  }
  
  public void setTextColor(int color) {
  	input.setTextColor(color);
  }
  
  public EditText getEditText() {
    return this.input;
  }
  
  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    input.setOnClickListener(onClickListener);
  }

public  void setEnabled(boolean enabled) {
  // Only the EditText is enabled or disabled; this layout's own flag is unchanged, and isEnabled
  // reports the EditText's.
  input.setEnabled(enabled);
}

public boolean isEnabled() {
  return input.isEnabled();
}

  /**
   * If visibility is View.GONE, the spinner is stopped and hidden. For any other value the right
   * drawable is cleared and the spinner is shown.
   * <p>
   * @param visibility Must be View.VISIBLE, VIEW.INVISIBLE, or VIEW.GONE
   */
  public final void setSpinnerVisibility(int visibility) {
    if (visibility == View.GONE) {
      rightIcon.clearAnimation();
      rightIcon.setVisibility(View.GONE);
    } else {
      // The spinning animation is created once and reused: a full turn about the view's centre
      // every 1200 ms, repeating forever.
      if (spinAnimation == null) {
        LinearInterpolator interpolator = new LinearInterpolator();
        spinAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(interpolator);
        spinAnimation.setDuration(1200);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
      }
      setErrorDrawable(0);
      rightIcon.startAnimation(spinAnimation);
      // Any value other than GONE, INVISIBLE included, makes the spinner visible.
      rightIcon.setVisibility(View.VISIBLE);
    }
  }
}
