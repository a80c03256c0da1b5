/*
 * Compound amount field that holds an amount in pennies and shows it as grouped dollars plus
 * two-digit cents, with a blinking cursor view. Input comes from a keypad owned by an ancestor
 * AmountInputerLayout, found on the first layout pass; gaining focus hands that layout this
 * field's keypad listener, shows the keypad and cursor, and losing focus can hide them. Each
 * keypad press transforms the current pennies, is capped and may be vetoed by an
 * OnAmountUpdatedListener before the display updates. When a scroll container is set, it is shrunk
 * by the keypad height while the keypad is shown and restored when hidden. Text colour follows
 * error state first, then whether the amount is positive.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.res.AnimRes;
import com.app.res.ColorRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.app.res.StyleableRes;
import com.zenlero.util.LptUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

public class ZenleRoAmountField extends LinearLayout 
    implements View.OnFocusChangeListener {

    /**
     * Consulted on each keypad change; returning false leaves pennies and the display unchanged.
     */
    public interface OnAmountUpdatedListener {
        /**
         * @return true to accept this value, false to reject it.
         */
        boolean onAmountUpdated(long amountInPennies);
    }

    /*
     * UI components.
     */
    private TextView labelView;
    private TextView dollarsView;
    private TextView centsView;
    private TextView currencyView;
    private TextView decimalView;
    View amountRoot;
    
    View blinkyView;
    Animation blinkAnimation;

    /*
     * Styleable attributes.
     */
    private int focusedColor;
    private int unfocusedColor;
    private int errorColor;
    private String labelText;
    private boolean showLabel = true;
    private boolean focusLossDismissesKeypad = true;
    private boolean errorState = false; 

    /**
     * Amount in cents; 12345 is displayed as dollars "123" and cents "45".
     */
    long pennies;

    OnAmountUpdatedListener amountListener;
    /**
     * Null until the first layout pass finds an AmountInputerLayout ancestor; while null,
     * showKeypad and hideKeypad do nothing and return false.
     */
    AmountInputerLayout inputerLayout;

    public ZenleRoAmountField(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.item_zenlero_amount_input, this, true);

        labelView = (TextView) findViewById(IdRes.text_label);
        dollarsView = (TextView) findViewById(IdRes.payment_amount_dollars);
        centsView = (TextView) findViewById(IdRes.payment_amount_cents);
        currencyView = (TextView) findViewById(IdRes.payment_amount_currency_sign);
        decimalView = (TextView) findViewById(IdRes.payment_amount_decimal_separator);

        amountRoot = findViewById(IdRes.deposit_amount);
        blinkyView = findViewById(IdRes.blinky);

        blinkAnimation = AnimationUtils.loadAnimation(context, AnimRes.blink);
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public final void onAnimationStart(Animation a) {}
            @Override public final void onAnimationRepeat(Animation a) {}
            @Override public final void onAnimationEnd(Animation a) {
                // Re-attaches the animation 60 ms after each run ends, so the cursor keeps
                // blinking with a short pause between cycles.
                blinkyView.postDelayed(new Runnable() {
                    public final void run() {
                        blinkyView.setAnimation(blinkAnimation);
                    }
                }, 60);
            }
        });

        hideBlinky();

        pennies = 0;

        // Load styleable attributes.
        final TypedArray attrArray
            = context.obtainStyledAttributes(attrs, StyleableRes.ZenleRoAmountField);
        final Resources res = context.getResources();
        final int grey = res.getColor(ColorRes.zenlero_grey1);
        final int lightGrey = res.getColor(ColorRes.zenlero_light_grey);
        final int warning = res.getColor(ColorRes.zenlero_warning);
        // Each styleable colour falls back to the matching colour resource when the attribute is
        // absent.
        focusedColor = attrArray.getColor(StyleableRes.ZenleRoAmountField_focusedColor, grey);
        unfocusedColor = attrArray.getColor(StyleableRes.ZenleRoAmountField_unfocusedColor, lightGrey);
        errorColor = attrArray.getColor(StyleableRes.ZenleRoAmountField_errorColor, warning);
        showLabel = attrArray.getBoolean(StyleableRes.ZenleRoAmountField_showLabel, true);
        // labelText is read only when the label is shown; otherwise setLabel hides the label and
        // its colon.
        if (showLabel) {
            labelText = attrArray.getString(StyleableRes.ZenleRoAmountField_labelText);
        }
        attrArray.recycle();

        setTextColor(unfocusedColor);
        setLabel(labelText);

        // This hook is so we can find the keypad and attempt to hide it when there is no
        // focus.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewParent parent = getParent();
                // Walks up the parent chain and stops at the nearest AmountInputerLayout.
                while (parent != null) {
                    if (parent instanceof AmountInputerLayout) {
                        inputerLayout = (AmountInputerLayout)parent;
                        break;
                    }
                    parent = parent.getParent();
                }
                // The field starts unfocused, and the listener removes itself so this search runs
                // once.
                ZenleRoAmountField.this.clearFocus();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Associate field with inputer layout.
            if (inputerLayout != null) {
                // Keypad presses reach this field only after it has gained focus and installed its
                // listener.
                inputerLayout.setOnKeypadButtonPressedListener(keypadListener);
            }

            // Hide the soft keyboard if it's already up.
            InputMethodManager imm
                = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Input comes from the custom keypad, so any open soft keyboard is hidden.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            setSelected(true);
            showBlinky();
            showKeypad();
        } else {
            setSelected(false);
            hideBlinky();
            if (focusLossDismissesKeypad) {
                hideKeypad();
            }
        }
        // Colour depends on error state and amount, not on focus itself.
        updateTextColor();
    }

    /** 
     * Delegate of ZenleRoAmountField to dispatch click and focus change to the amount widget 
     * instead of the entire view.
     */
    @Override public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // Focus, click and touch listeners are attached to the amount widget, so callers receive
        // events from that area only.
        amountRoot.setOnFocusChangeListener(l);
    }

    /** 
     * Delegate of ZenleRoAmountField to dispatch click and focus change to the amount widget 
     * instead of the entire view.
     */
    @Override public void setOnClickListener(View.OnClickListener l) {
        amountRoot.setOnClickListener(l);
    }
    
    @Override public void setOnTouchListener(View.OnTouchListener l) {
        amountRoot.setOnTouchListener(l);
    }
    
    public void setFocusLossDismissesKeypad(boolean b) {
        // Passing false keeps the keypad visible when this field loses focus.
        focusLossDismissesKeypad = b;
    }

    /*
     * Blinky cursor hiding, showing and animating.
     */

    private final void hideBlinky() {
        // The animation is cleared before hiding so the blink does not keep running on a gone
        // view.
        blinkyView.clearAnimation();
        if (blinkyView.getVisibility() != GONE) {
            blinkyView.setVisibility(GONE);
        } 
    }
    
    private final void showBlinky() {
        if (blinkyView.getVisibility() != View.VISIBLE) {
            blinkyView.setVisibility(VISIBLE);
        }
        blinkyView.setAnimation(blinkAnimation);
    }
    
    /*
     * Keypad container hiding and showing.
     */
    
    ScrollView scrollView;
    int scrollViewHeight;
    int keypadHeight;
    
    public final boolean showKeypad() {
        boolean changed = false;
        // Acts only when the keypad container is hidden; the return value reports whether anything
        // changed.
        if (inputerLayout != null && !inputerLayout.isContainerVisible()) {
            inputerLayout.setContainerVisibility(View.VISIBLE);
            changed = true;
            showBlinky();

            if (scrollView != null) {
                // Watch for height layout of keypad.
                if (keypadHeight == 0) {
                    inputerLayout.getKeypad().getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            keypadHeight = inputerLayout.getKeypad().getHeight();
                            updateScrollLayout(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                inputerLayout.getKeypad().getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                            } else {
                                inputerLayout.getKeypad().getViewTreeObserver().
                                removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                } else {
                    updateScrollLayout(true);
                }
            }
        }
        return changed;
    }

    public final boolean hideKeypad() {
      boolean changed = false;
      // Mirrors showKeypad: acts only when the container is visible and restores the scroll
      // container's full height.
      if (inputerLayout != null && inputerLayout.isContainerVisible()) {
          inputerLayout.setContainerVisibility(View.GONE);
          changed = true;
          hideBlinky();

          if (scrollView != null) {
              updateScrollLayout(false);
          }
      }
      return changed;
    }

    /*
     * Scroll container height adjustment.
     */

    public void setScrollContainer(ScrollView view) {
        // Records the scroll view's height once on its next layout; this height is what
        // updateScrollLayout shrinks and restores, so it should be measured before the keypad is
        // shown.
        this.scrollView = view;
        this.scrollView.getViewTreeObserver().
        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                scrollViewHeight = scrollView.getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    scrollView.getViewTreeObserver().
                    removeOnGlobalLayoutListener(this);
                } else {
                    scrollView.getViewTreeObserver().
                    removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Requires scrollView to be set. With a 1200 px scroll view and a 400 px keypad, sliding sets
     * its height to 800 and scrolls to this field's bottom; otherwise the full 1200 is restored.
     * The width is read now but applied in the posted runnable.
     */
    public final void updateScrollLayout(boolean slide) {
        // Shrink the scroll container by the keypad height while the keypad is shown.
        final LinearLayout.LayoutParams p
            = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        if (slide) {
            scrollView.post(new Runnable() { public void run() {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        p.width, scrollViewHeight - keypadHeight));
                // Fill-viewport is turned off while shrunk and back on when the full height is
                // restored.
                scrollView.setFillViewport(false);
                scrollView.scrollTo(0, getBottom());
            }});
        } else {
            scrollView.post(new Runnable() { public void run() {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        p.width, scrollViewHeight));
                scrollView.setFillViewport(true);
            }});
        }
    }

    /**
     * The error and focused setters take colour resource ids, while setUnfocusedColor takes a
     * colour value; none repaints until the colour is next updated.
     */
    public void setErrorColor(int colorId) {
        this.errorColor = resolveColor(colorId);
    }

    public void setFocusedColor(int colorId) {
        this.focusedColor = resolveColor(colorId);
    }
    
    public void setUnfocusedColor(int color) {
        this.unfocusedColor = color;
    }

    private final int resolveColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public void setOnAmountUpdatedListener(OnAmountUpdatedListener l) {
        this.amountListener = l;
    }

    public void setErrorState(boolean error) {
        this.errorState = error;
        updateTextColor();
    }

    /*
     * Keypad listener built into custom view.
     */

    private AmountInputerLayout.OnKeypadButtonPressedListener keypadListener
    = new AmountInputerLayout.OnKeypadButtonPressedListener() {
        @Override
        public final void onKeypadButtonPressed(Func<Long, Long> tracker) {
            // Ignored unless the amount widget has focus; tracker maps the current pennies to the
            // new value for the pressed key.
            if (amountRoot.isFocused()) {
                long update = tracker.apply(pennies);
                // Values above 1,000,000,000 pennies are dropped without calling the listener.
                if (update <= 1000000000L) {
                    if (amountListener != null) {
                        if (amountListener.onAmountUpdated(update)) {
                            pennies = update;
                            updateDisplay();
                        }
                    } else {
                        pennies = update;
                        updateDisplay();
                    }
                }
            }
        }
    };

    final void updateDisplay() {
        // Dollars use locale grouping and cents are zero-padded; 123456705 shows "1,234,567" in a
        // US locale and "05".
        NumberFormat nf = NumberFormat.getInstance();
        long dollars = pennies / 100;
        long cents = pennies % 100;
        dollarsView.setText(nf.format(dollars));
        centsView.setText(String.format("%02d", cents));

        updateTextColor();
    }

    private void setTextColor(int color) {
        dollarsView.setTextColor(color);
        centsView.setTextColor(color);
        currencyView.setTextColor(color);
        decimalView.setTextColor(color);
    }

    private void updateTextColor() {
        // Error colour wins; otherwise a positive amount uses the focused colour and zero or less
        // uses the unfocused one.
        if (errorState) {
            setTextColor(errorColor);
        } else {
            if (pennies > 0) {
                setTextColor(focusedColor);
            } else {
                setTextColor(unfocusedColor);
            }
        }
    }

    public long getPennies() {
        return pennies;
    }

    public void setPennies(long pennies) {
        // Sets the amount directly, without the cap or the listener's approval.
        this.pennies = pennies;
        updateDisplay();
    }

    public static String formatLimitMessage(long ctAmount) {
        // ctAmount is in cents and becomes dollars as a float, formatted as USD in the default
        // locale's currency style; 950000 becomes 9500.0, and the stated maximum is the fixed
        // 9000.0.
        DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("USD"));

        return String.format("You've attempted to enter %s, but the most you can enter is %s.",
                format.format(ctAmount / 100f), format.format(9000.0));
    }

    public void setLabel(String text) {
        if (!showLabel) {
            labelView.setVisibility(View.GONE);
            findViewById(IdRes.text_colon).setVisibility(View.GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            // An empty or null text falls back to the default payment amount string.
            if (!LptUtil.isNullOrEmpty(text))
                labelView.setText(text);
            else
                labelView.setText(StringRes.payment_amount);

            findViewById(IdRes.text_colon).setVisibility(View.VISIBLE);
        }
    }
}
