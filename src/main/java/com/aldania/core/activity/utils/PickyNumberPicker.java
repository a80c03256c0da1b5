package com.aldania.core.activity.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

import java.lang.ref.WeakReference;

/**
 * Spinner over an inclusive integer range whose arrows wrap around. Value changes go only to the
 * listener, which must call setCurrent for the display to move.
 */
public class PickyNumberPicker extends LinearLayout
{
    // display values shown instead of the numbers, or null
    public String[] entries;

    public interface OnChangedListener
    {
        void onValueChanged(PickyNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter
    {
    }

    /**
     * Formatter producing two-digit strings like "01". It reuses its
     * buffers on every call.
     */
    public static final Formatter defaultFormatter = new DefaultFormatter();

    /**
     * One shared instance reuses its buffers, so it must be used from a single thread.
     */
    private static class DefaultFormatter implements Formatter
    {
        public final StringBuilder mBuilder = new StringBuilder();

        public final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

        public final Object[] mArgs = new Object[1];

    }

    public final TextView inputText;

    public OnChangedListener onChangeListener;

    public long speed = 300;

    public Formatter formatter;

    /* The increment button */
    public final PickyNumberPickerButton incrementButton;

    /* The decrement button */
    public final PickyNumberPickerButton decrementButton;
    public final TextView decrementText;
    public final TextView incrementText;

    public boolean incrementing;

    public boolean decrementing;

    /* The start of the range */
    public int beginRange;

    /* The end of the range */
    public int endRange;

    /* The current value */
    public int current;

    /* The step of a single click */
    public int interval = 1;

    public final Handler handler;

    /**
     * Weak references let a pending repeat end without keeping the picker or handler alive. It
     * reposts itself while a direction flag stays set and stops once both are cleared.
     */
    public static class PickyRunnable implements Runnable
    {
        public final WeakReference<PickyNumberPicker> pickerRef;
        public final WeakReference<Handler> handlerRef;

        public PickyRunnable(PickyNumberPicker picker, Handler handler)
        {
            pickerRef = new WeakReference<>(picker);
            handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run()
        {
            final PickyNumberPicker picker = pickerRef.get();
            final Handler handler = handlerRef.get();
            if (picker != null & handler != null)
            {
                if (picker.incrementing)
                {
                    // Repeats always step by 1, regardless of interval.
                    picker.changeValue(picker.current + 1);
                    handler.postDelayed(this, picker.speed);
                }
                else if (picker.decrementing)
                {
                    picker.changeValue(picker.current - 1);
                    handler.postDelayed(this, picker.speed);
                }
            }
        }

    }

    /**
     * @param context The application's environment.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public PickyNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.holo_number_picker, this, true);

        handler = new Handler();

        final OnClickListener onClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // now perform the increment/decrement
                if (R.id.increment == v.getId()
                    || R.id.increment_next_txt == v.getId())
                    changeValue(current + interval);
                else if (R.id.decrement == v.getId()
                    || R.id.decrement_previous_txt == v.getId())
                    changeValue(current - interval);

                // Any tap also ends a running repeat.
                incrementing = decrementing = false;
            }
        };

        final OnLongClickListener longClickListener = new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                /* now perform the increment/decrement */
                inputText.clearFocus();

                if (R.id.increment == v.getId()
                    || R.id.increment_next_txt == v.getId())
                {
                    // Clearing the opposite flag ensures only one direction repeats.
                    incrementing = true;
                    decrementing = false;
                    handler.post(new PickyRunnable(PickyNumberPicker.this, handler));
                }
                else if (R.id.decrement == v.getId()
                    || R.id.decrement_previous_txt == v.getId())
                {
                    decrementing = true;
                    incrementing = false;
                    handler.post(new PickyRunnable(PickyNumberPicker.this, handler));
                }

                // Consuming the long press prevents a click from firing as well.
                return true;
            }
        };

        // The value labels are plain text views, so lifting the finger from a long-pressed one
        // ends its repeat here, as the arrow buttons do themselves.
        final OnTouchListener releaseListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)
                    incrementing = decrementing = false;
                return false;
            }
        };

        incrementButton = (PickyNumberPickerButton) view.findViewById(R.id.increment);
        incrementButton.setOnClickListener(onClickListener);
        incrementButton.setOnLongClickListener(longClickListener);
        incrementButton.setNumberPicker(this);

        decrementButton = (PickyNumberPickerButton) view.findViewById(R.id.decrement);
        decrementButton.setOnClickListener(onClickListener);
        decrementButton.setOnLongClickListener(longClickListener);
        decrementButton.setNumberPicker(this);

        inputText = (TextView) view.findViewById(R.id.timepicker_input);

        decrementText = (TextView) view.findViewById(R.id.decrement_previous_txt);
        decrementText.setOnClickListener(onClickListener);
        decrementText.setOnLongClickListener(longClickListener);
        decrementText.setOnTouchListener(releaseListener);

        incrementText = (TextView) view.findViewById(R.id.increment_next_txt);
        incrementText.setOnClickListener(onClickListener);
        incrementText.setOnLongClickListener(longClickListener);
        incrementText.setOnTouchListener(releaseListener);

        if (!isEnabled())
        {
            setEnabled(false);
        }
    }


    public void setIntervale(int interval)
    {
        this.interval = interval;
    }

    /**
     * Set whether this widget is enabled.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }


    public void setOnChangeListener(OnChangedListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }


    public void setFormatter(Formatter formatter)
    {
        this.formatter = formatter;
    }


    /**
     * Set the range of numbers allowed for the number picker. The current value
     * will be automatically set to the start.
     * 
     * @param start the start of the range (inclusive)
     * @param end the end of the range (inclusive)
     */
    public void setRange(int start, int end, String[] displayedValues)
    {
        // displayedValues, when given, needs at least end - start + 1 entries, indexed from start.
        entries = displayedValues;
        beginRange = start;
        endRange = end;
        // The current value is reset to start on every range change.
        current = start;
        updateViews(current);
    }

    public void setDecrementButtonEnabledState(boolean enabled)
    {
        decrementButton.setEnabled(enabled);
        if (enabled)
        {
            decrementText.setTextColor(getResources().getColor(R.color.zenlero_mid_grey));
        }
        else
        {
            decrementText.setTextColor(getResources().getColor(R.color.zenlero_mid_grey_op25));
        }
    }

    public void setIncrementButtonEnabledState(boolean enabled)
    {
        incrementButton.setEnabled(enabled);
        if (enabled)
        {
            incrementText.setTextColor(getResources().getColor(R.color.zenlero_mid_grey));
        }
        else
        {
            incrementText.setTextColor(getResources().getColor(R.color.zenlero_mid_grey_op25));
        }
    }

    /**
     * Sets the current value of this NumberPicker.
     * 
     * @param current the new value of the NumberPicker
     * @throws IllegalArgumentException if the value is outside the range
     */
    public void setCurrent(int current)
    {
        if (current < beginRange || current > endRange)
        {
            throw new IllegalArgumentException(
                "current should be >= start and <= end");
        }
        this.current = current;
        updateViews(current);
    }


    /**
     * Sets the speed at which the numbers will scroll when the increment and
     * decrement buttons are long pressed. Specifically, the relationship
     * between the time that the button is held down vs. the speed of the number
     * scrolling is controlled by a call to
     * {@link Handler#postDelayed(Runnable,long)}. A smaller value will result in
     * faster scrolling.
     * 
     * @param millis Speed in milliseconds
     */
    public void setSpeed(long millis)
    {
        speed = millis;
    }

    public void changeValue(int val)
    {
        // Wraps but does not store the value. With no listener, nothing changes.
        final int newVal = wrapValue(val);
        final int oldVal = current;
        if (onChangeListener != null)
        {
            onChangeListener.onValueChanged(this, oldVal, newVal);
        }
    }


    public final String formatValue(int value)
    {
        String retVal;
        if (formatter != null)
        {
            // Any non-null formatter must be a DefaultFormatter, or this cast throws. E.g. 7
            // becomes "07".
            DefaultFormatter dformatter = (DefaultFormatter) formatter;
            dformatter.mArgs[0] = value;
            // The builder is reused, so it is emptied first; otherwise results would accumulate.
            dformatter.mBuilder.delete(0, dformatter.mBuilder.length());
            dformatter.mFmt.format("%02d", dformatter.mArgs);
            retVal = dformatter.mFmt.toString();
        }
        else
        {
            retVal = String.valueOf(value);
        }
        return retVal;
    }

    /**
     * @return The wrapped value
     */
    public final int wrapValue(int val)
    {
        // Wraps one lap only, not modulo: for 1..12, 13 and 20 both give 1, and 0 gives 12.
        int result = val;
        if (result > endRange)
        {
            result = beginRange;
        }
        else if (result < beginRange)
        {
            result = endRange;
        }
        return result;
    }


    public final void updateViews(int val)
    {
        current = val;
        if (entries == null)
        {
            inputText.setText(formatValue(val));
            decrementText.setText(formatValue(wrapValue(current - 1)));
            incrementText.setText(formatValue(wrapValue(current + 1)));
        }
        else
        {
            // Offsets by beginRange, e.g. range 1..12 with value 3 reads entries[2].
            inputText.setText(entries[val - beginRange]);
            decrementText.setText(entries[wrapValue(current - 1) - beginRange]);
            incrementText.setText(entries[wrapValue(current + 1) - beginRange]);
        }
    }

    /**
     * @return The current value.
     */
    public int getCurrent()
    {
        return current;
    }

    /**
     * @return The beginning of the range.
     */
    public int getBeginRange()
    {
        return beginRange;
    }

    /**
     * @return The end of the range (inclusive)
     */
    public int getEndRange()
    {
        return endRange;
    }
}
