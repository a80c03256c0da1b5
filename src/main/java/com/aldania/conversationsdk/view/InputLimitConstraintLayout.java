/*
 * Shows a live character counter and a label for an input field while it holds text, and keeps an
 * attached scroll view scrolled to the bottom. After inflation it looks up the label, counter and
 * edit text by id. It then registers itself as the field's text watcher, focus listener and touch
 * handler, so every edit, focus change and tap passes through it before reaching the listeners set
 * by callers.
 */
package com.aldania.conversationsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.a_2;
import androidx.core.widget.NestedScrollView;

import com.aldania.conversationsdk.R;

import java.util.ArrayList;
import java.util.List;

import listener.InputLengthListener;

public class InputLimitConstraintLayout extends ConstraintLayout implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Stays at Integer.MAX_VALUE until setInputMaxLength runs, so until then the counter shows the
     * length against that value.
     */
    public int maxLength = Integer.MAX_VALUE;
    public InputLengthListener watcherListener = null;
    public TextView labelView;
    public TextView countView;
    public View.OnFocusChangeListener focusChangeListener;
    @Nullable
    public EditText editText;
    public final Context context;
    /**
     * Both scroll setters write this field, so the later call wins; while it is null, auto-scroll
     * does nothing.
     */
    public FrameLayout autoScrollView = null;

    public InputLimitConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputLimitConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        labelView = findViewById(R.id.inputLimitLabelView);
        countView = findViewById(R.id.inputLimitCountView);
        editText = findViewById(R.id.inputLimitEditTextView);

        // Any of the three ids may be missing from the layout; if the edit text is absent, no
        // listener is attached and the counter, scrolling and focus forwarding never run.
        if (editText != null) {
            editText.addTextChangedListener(this);
            editText.setOnFocusChangeListener(this);
            editText.setOnTouchListener(this::handleTouch);
        }
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // While the field has focus, the parent is told not to intercept touches so the field can
        // scroll its own text; returning false below leaves normal text handling to the EditText.
        if (v.hasFocus()) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_SCROLL:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                default:
                    break;
            }
        }
        // Each finger lift schedules a scroll to the bottom 180 ms later.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollDelayed(true,180);
        }
        return false;
    }

    public EditText getInputView() {
        return editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit schedules a bottom scroll 100 ms later.
        scrollDelayed(true,100);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) return;
        int value = s.length();
        String inputLimit = "";
        if (context != null) {
            // A length past maxLength is shown as maxLength: with a limit of 500 and 520
            // characters, the counter string is formatted with 500 and 500.
            if (value <= maxLength) {
                inputLimit = context.getString(R.string.conversation_input_limit, value, maxLength);
            } else {
                inputLimit = context.getString(R.string.conversation_input_limit, maxLength, maxLength);
            }
        }

        // Non-empty text shows label and counter and calls updateActionButton with true and the
        // length; empty text hides both views and passes false instead.
        if (!TextUtils.isEmpty(s)) {
            if (labelView != null) {
                labelView.setVisibility(VISIBLE);
            }
            if (countView != null) {
                countView.setVisibility(VISIBLE);
                countView.setText(inputLimit);
            }

            if (watcherListener != null) {
                ((a_2) watcherListener).updateActionButton(true, value);
            }
        } else {
            if (labelView != null) {
                labelView.setVisibility(GONE);
            }
            if (countView != null) {
                countView.setVisibility(GONE);
            }

            if (watcherListener != null) {
                ((a_2) watcherListener).updateActionButton(false, value);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setInputFocusChangeListener(View.OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * Forwards the field's focus changes, because this layout fills the field's own focus listener
     * slot; outside code registers through setInputFocusChangeListener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    public void setInputMaxLength(int maxLength) {
        // Does nothing, not even storing the limit, until onFinishInflate has found the edit text.
        if (editText == null) {
            return;
        }
        this.maxLength = maxLength;
        // A zero or negative limit is stored for the counter but leaves the filters as they are; a
        // positive one replaces any earlier LengthFilter and keeps all other filters, so repeated
        // calls never stack limits.
        if (maxLength > 0) {
            List<InputFilter> filterList = new ArrayList<>();
            for (InputFilter filter : editText.getFilters()) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filterList.add(filter);
                }
            }
            filterList.add(new InputFilter.LengthFilter(maxLength));
            InputFilter[] filters = filterList.toArray(new InputFilter[0]);
            editText.setFilters(filters);
        }
    }

    public void setScrollViewAutoScroll(ScrollView sv) {
        this.autoScrollView = sv;
    }

    private void scrollScrollViewToBottom() {
        ((ScrollView) autoScrollView).fullScroll(ScrollView.FOCUS_DOWN);
    }

    public void setNestedScrollViewAutoScroll(NestedScrollView sv){
        this.autoScrollView = sv;
    }

    private void scrollNestedScrollViewToBottom() {
        ((NestedScrollView) autoScrollView).fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Posts the scroll on the attached view after delayTime ms; if isDelay is false or no view is
     * attached, nothing happens.
     */
    public final void scrollDelayed(boolean isDelay, long delayTime) {
        if (isDelay && autoScrollView instanceof ScrollView) {
            autoScrollView.postDelayed(this::scrollScrollViewToBottom, delayTime);
        } else if (isDelay && autoScrollView instanceof NestedScrollView) {
            autoScrollView.postDelayed(this::scrollNestedScrollViewToBottom, delayTime);
        }

    }

    public void setTextWatcherListener(InputLengthListener listener) {
        this.watcherListener = listener;
    }
}
