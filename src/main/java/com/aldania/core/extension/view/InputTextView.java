/*
 * Builds a labelled input field. It inflates a top label, an EditText, a bottom label and a right
 * icon into this layout, then configures them from XML attributes. The constructor also wires the
 * listeners: text changes toggle the top label and are forwarded to textAfterChangedListener,
 * focus changes go to focusChangedListener, and the IME Done action hides the keyboard. All of
 * this happens only when attrs is non-null. Without attrs, the children keep their layout defaults
 * and get no listeners. Editability and the maximum length can still be changed later through
 * setEditable and setInputMaxLength.
 */
package com.aldania.core.extension.view;

import app.callbacks.ActionClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.Collections;

import listeners.InputTextKeyListener;

public class InputTextView extends ConstraintLayout
{
    public static final int UNSET_CODE = 0;

    public AppCompatTextView topLabel;
    public AppCompatTextView bottomLabel;
    public EditText editText;
    public AppCompatImageView rightIcon;
    public ConstraintLayout contentLayout;
    /**
     * The text sizes are in sp and the minimum height is in dp; the constructor converts all of
     * them to pixels before use.
     */
    public float defaultTopLabelTextSize = 11;
    public float defaultBottomLabelTextSize = 11;
    public float defaultContentTextSize = 15;
    public float defaultMinHeight = 48;
    /**
     * Replaced by the background attribute's resource id when one is given. onDetachedFromWindow
     * restores this resource.
     */
    public int contentBackgroundRes = R . drawable . shape_curve_content_background_with_shadow;
    public Context context;
    /**
     * Kept so that setEditable(true) can restore typing after the listener was removed to block
     * input.
     */
    public KeyListener defaultKeyListener;
    /**
     * When true, the Done action also clears focus from the EditText after hiding the keyboard.
     */
    public boolean clearFocusOnDone;
    public OnRightIconClickListener rightIconClickListener;
    public OnFocusChangedListener focusChangedListener;

    /**
     * When false, the top label is never configured, and the text watcher hides it after every
     * edit.
     */
    public boolean hasTopLabel;
    public boolean hasBottomLabel;
    /**
     * When true, the label stays visible even while the field is empty, provided the label has
     * text.
     */
    public boolean showTopLabel;

    public OnTextAfterChangedListener textAfterChangedListener;

    public InputTextView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this . context = context;

        Log . e("***", "initView");

        // Inflating with this as the root attaches the children to this view, so the lookups below
        // search this view's own subtree.
        View view = LayoutInflater . from(this . context) . inflate(R . layout . view_input_text, this);
        topLabel = view . findViewById(R . id . tv_top_label);
        bottomLabel = view . findViewById(R . id . tv_bottom_label);
        editText = view . findViewById(R . id . edit_text);
        rightIcon = view . findViewById(R . id . iv_right_icon);
        contentLayout = view . findViewById(R . id . layout_input_content);

        if (attrs != null)
        {
            TypedArray a = this . context . obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.InputTextView);

            // Both label flags default to true when the attribute is missing.
            hasTopLabel = a . getBoolean(18, true);
            if (hasTopLabel)
            {
                showTopLabel = a . getBoolean(12, true);
                float topLabelTextSize = a . getDimension(16, TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_SP, defaultTopLabelTextSize, getResources() . getDisplayMetrics()));
                String topLabelText = a . getString(15);
                // getDimension returns pixels, so the sizes are applied as pixels; the field
                // defaults of 11 and 15 sp are converted to pixels above.
                topLabel . setTextSize(TypedValue . COMPLEX_UNIT_PX, topLabelTextSize);
                topLabel . setText(topLabelText);

                if (showTopLabel)
                {
                    setTopLabelVisibility(View . VISIBLE);
                }
                else
                {
                    setTopLabelVisibility(View . GONE);
                }
            }

            hasBottomLabel = a . getBoolean(17, true);
            if (hasBottomLabel)
            {
                float bottomLabelTextSize = a . getDimension(2, TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_SP, defaultBottomLabelTextSize, getResources() . getDisplayMetrics()));
                String bottomLabelText = a . getString(1);
                bottomLabel . setTextSize(TypedValue . COMPLEX_UNIT_PX, bottomLabelTextSize);
                bottomLabel . setText(bottomLabelText);
            }

            float contentTextSize = a . getDimension(11, TypedValue . applyDimension(TypedValue . COMPLEX_UNIT_SP, defaultContentTextSize, getResources() . getDisplayMetrics()));
            // The minimum height is applied to the content container, not to the EditText.
            float contentMinHeight = a . getDimension(8, LptUtil . dpToPx(context, defaultMinHeight));
            String contentText = a . getString(10);
            String hintText = a . getString(7);
            // The default of 0 makes setInputMaxLength add no length filter.
            int maxTextLength = a . getInt(9, 0);
            int inputType = a . getInt(0, InputType . TYPE_CLASS_TEXT);

            boolean isEditable = a . getBoolean(5, true);
            boolean isFocusable = a . getBoolean(6, true);

            clearFocusOnDone = a . getBoolean(3, true);
            // 获取background属性
            Drawable background = a . getDrawable(4);
            // The drawable and its resource id come from the same index. With no attribute, both
            // fall back to the same default drawable, so the detach reset matches what is shown.
            contentBackgroundRes = a . getResourceId(4, contentBackgroundRes);
            if (background == null)
            {
                background = ContextCompat . getDrawable(context, R . drawable . shape_curve_content_background_with_shadow);
            }

            editText . setTextSize(TypedValue . COMPLEX_UNIT_PX, contentTextSize);
            editText . setInputType(inputType);
            editText . setHint(hintText);
            editText . setText(contentText);
            contentLayout . setMinHeight((int)contentMinHeight);
            contentLayout . setBackground(background);

            // 设置InputTextView的focusable
            if (Build . VERSION . SDK_INT >= Build . VERSION_CODES . O)
            {
                // setFocusable(int) exists only from API 26, so on older devices the focusable
                // attribute has no effect here.
                editText . setFocusable(isFocusable ? View . FOCUSABLE : View . NOT_FOCUSABLE);
            }

            // The Done action set here is the one the editor action listener below checks for.
            editText . setImeOptions(EditorInfo . IME_ACTION_DONE);

            setInputMaxLength(maxTextLength);

            // 监听输入框内容变化事件，动态控制顶部标签的可见性
            editText . addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // The label shows only if labels are enabled, it has text of its own, and
                    // either showTopLabel is set or the field is non-empty. Example: with
                    // showTopLabel false, typing "a" shows it and deleting back to empty hides it.
                    if (hasTopLabel && (showTopLabel || ! TextUtils . isEmpty(s)) && ! TextUtils . isEmpty(topLabel . getText()))
                    {
                        if (topLabel . getVisibility() != VISIBLE)
                        {
                            setTopLabelVisibility(View . VISIBLE);
                        }
                    }
                    else
                    {
                        setTopLabelVisibility(View . GONE);
                    }

                    if (textAfterChangedListener != null)
                    {
                        // Forwarded after the label update, so the listener sees the label already
                        // adjusted.
                        textAfterChangedListener . afterTextChanged(s);
                    }
                }
            });

            editText . setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (focusChangedListener != null)
                    {
                        focusChangedListener.onFocusChanged(hasFocus);
                    }
                }
            });

            editText . setOnKeyListener(new InputTextKeyListener(this));

            editText . setOnEditorActionListener(new TextView . OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Returning false for other actions leaves them to the default editor
                    // handling; Done is consumed.
                    if (actionId == EditorInfo . IME_ACTION_DONE)
                    {
                        InputMethodManager inputMethodManager = (InputMethodManager)context
                                                                                            . getSystemService(Context . INPUT_METHOD_SERVICE);
                        inputMethodManager . hideSoftInputFromWindow(editText . getWindowToken(), 0);

                        if (clearFocusOnDone)
                        {
                            editText . clearFocus();
                        }
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            });

            // Captured before the non-editable branch removes it, so setEditable(true) has a
            // listener to restore.
            defaultKeyListener = editText . getKeyListener();

            if (!isEditable)
            {
                defaultKeyListener = editText . getKeyListener();
                // A null key listener blocks typing; dropping focusability also stops the field
                // taking focus.
                editText . setKeyListener(null);
                editText . setFocusable(false);
            }

            // The icon is shown only when the attribute supplies a drawable; otherwise it is GONE.
            Drawable rightIconDrawable = a . getDrawable(13);
            if (rightIconDrawable != null)
            {
                rightIcon . setVisibility(VISIBLE);
                rightIcon . setImageDrawable(rightIconDrawable);
            }
            else
            {
                rightIcon . setVisibility(GONE);
            }

            rightIcon . setOnClickListener(new ActionClickListener(this));

            a . recycle();
        }
    }

    public EditText getOriginEditText()
    {
        return editText;
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Resets the content background on detach to the one from the attributes, or the default.
        contentLayout . setBackgroundResource(contentBackgroundRes);
        super . onDetachedFromWindow();
    }

    /**
     * Can be toggled at any time after construction; the listener saved last is the one restored.
     */
    public void setEditable(boolean isEditable)
    {
        if (isEditable)
        {
            editText . setKeyListener(defaultKeyListener);
            editText . setFocusable(true);
            // Touch-mode focusability is set explicitly, because setFocusable(true) alone does not
            // grant it.
            editText . setFocusableInTouchMode(true);
        }
        else
        {
            // keep the saved listener when the text is already not editable
            KeyListener currentKeyListener = editText . getKeyListener();
            if (currentKeyListener != null)
            {
                defaultKeyListener = currentKeyListener;
            }
            editText . setKeyListener(null);
            editText . setFocusable(false);
        }
    }

    public void setTopLabelVisibility(int topLabelVisibility)
    {
        topLabel . setVisibility(topLabelVisibility);
    }

    public void setInputMaxLength(int length)
    {
        // A length of 0 or less leaves the filters unchanged, so an existing limit cannot be
        // removed this way.
        if (length > 0)
        {
            ArrayList<InputFilter> filterList = new ArrayList <InputFilter>(editText . getFilters() . length);

            //first add others if any
            Collections . addAll(filterList, editText . getFilters());

            InputFilter lengthFilter = null;
            //find length filter from the list if any
            for (InputFilter filter : filterList)
            {
                if (filter instanceof InputFilter . LengthFilter)
                {
                    lengthFilter = filter;
                    break;
                }
            }
            //remove old length filter from the list
            if (lengthFilter != null)
            {
                filterList . remove(lengthFilter);
            }
            //add new length filter
            filterList . add(new InputFilter.LengthFilter(length));
            // Other filters keep their order and the new limit goes last. Example: [AllCaps,
            // LengthFilter(10)] with a length of 20 becomes [AllCaps, LengthFilter(20)].
            editText . setFilters(filterList . toArray(new InputFilter[0]));
        }
    }

    public void setRightIconVisibility(int rightIconVisibility)
    {
        rightIcon . setVisibility(rightIconVisibility);
    }

    public void setRightIconRes(@DrawableRes int rightIconRes)
    {
        rightIcon . setImageResource(rightIconRes);
    }

    /**
     * Declares no methods.
     */
    public interface OnRightIconClickListener
    {
    }

    public interface OnFocusChangedListener
    {
        void onFocusChanged(boolean hasFocus);
    }

    public void setRightIconClickListener(OnRightIconClickListener listener)
    {
        rightIconClickListener = listener;
    }

    public void setOnFocusChangedListener(OnFocusChangedListener focusChangedListener)
    {
        this . focusChangedListener = focusChangedListener;
    }

    /**
     * Each setter replaces the previous listener. Passing null stops the forwarding, because every
     * call site checks for null.
     */
    public void setOnTextAfterChangedListener(OnTextAfterChangedListener textAfterChangedListener)
    {
        this . textAfterChangedListener = textAfterChangedListener;
    }

    public interface OnTextAfterChangedListener
    {
        void afterTextChanged(Editable s);
    }
}
