/*
 * Compound row with an icon, a label and an optional hint, configured from XML attributes when
 * inflated. The constructor inflates the child layout into itself, looks up the four child views,
 * and applies the image, text, hint, background and click attributes; the later setters change the
 * same children. The layout takes every touch before its children see it. Clicks therefore reach
 * only its own listener, which may call a method named in the XML onClick attribute on the hosting
 * context.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StyleableRes;
import com.zenlero.util.LptUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AddItemLayout extends LptAlphaLinearLayout
{
    private View containerView;
    private ImageView imageView;
    private LptTextView textView;
    private LptTextView hintView;

    public AddItemLayout( Context context, AttributeSet attrs )
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.item_add_item_layout, this, true);


        // In the layout editor the lookups and attribute handling are skipped, leaving every view
        // field null.
        if (!isInEditMode())
        {
            containerView = findViewById(IdRes.add_item_layout_container);

            imageView = (ImageView) findViewById(IdRes.add_item_image);

            textView = (LptTextView) findViewById(IdRes.add_item_text);

            hintView = (LptTextView) findViewById(IdRes.add_item_hint);

            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.AddItemLayout);

            try
            {
                // A value of 0 means no image attribute was given, so the inflated image is left
                // as is.
                int resId = a.getResourceId(StyleableRes.AddItemLayout_android_src, 0);

                if (resId != 0)
                {
                    imageView.setImageResource(resId);
                }

                CharSequence text = null;

                if (a.hasValue(StyleableRes.AddItemLayout_android_text))
                {
                    // getNonResourceString gives null when the attribute refers to a resource, so
                    // getText is then used to resolve the resource text.
                    text = a.getNonResourceString(StyleableRes.AddItemLayout_android_text);

                    if (LptUtil.isEmpty(text) == true)
                    {
                        text = a.getText(StyleableRes.AddItemLayout_android_text);
                    }
                }

                // Empty or missing text keeps whatever label the inflated layout already has.
                if (LptUtil.isEmpty(text) == false)
                {
                    textView.setText(text);
                }

                // Reset so the hint does not inherit the label text when no hint attribute is
                // present.
                text = null;

                if (a.hasValue(StyleableRes.AddItemLayout_android_hint))
                {
                    text = a.getNonResourceString(StyleableRes.AddItemLayout_android_hint);

                    if (LptUtil.isEmpty(text) == true)
                    {
                        text = a.getText(StyleableRes.AddItemLayout_android_hint);
                    }
                }

                if (LptUtil.isEmpty(text) == false)
                {
                    // The hint is made visible only when it has text; otherwise its inflated
                    // visibility stands.
                    hintView.setText(text);
                    hintView.setVisibility(View.VISIBLE);
                }

                if (a.getBoolean(StyleableRes.AddItemLayout_disableBackground, false))
                {
                    // Resource id 0 clears the container's background.
                    containerView.setBackgroundResource(0);
                }

                if (a.hasValue(StyleableRes.AddItemLayout_android_onClick))
                {
                    final String methodName = a.getString(StyleableRes.AddItemLayout_android_onClick);

                    if (methodName != null)
                    {
                        // Works like the platform onClick attribute: the named method is looked up
                        // on the context's class on the first click and cached for later clicks.
                        setOnClickListener(new OnClickListener()
                        {
                            private Method clickMethod;

                            @Override
                            public final void onClick(View view)
                            {
                                if (clickMethod == null)
                                {
                                    try
                                    {
                                        // getMethod finds only public methods, so the target must
                                        // be public, take a single View, and be declared on the
                                        // context's class or a superclass.
                                        clickMethod = getContext().getClass().getMethod(methodName, View.class);
                                    }
                                    catch (NoSuchMethodException e)
                                    {
                                        // A missing method surfaces on the first click, not at
                                        // inflation, as an IllegalStateException.
                                        throw new IllegalStateException(e);
                                    }
                                }

                                try
                                {
                                    clickMethod.invoke(getContext(), view);
                                }
                                catch (IllegalAccessException e)
                                {
                                    throw new IllegalStateException(e);
                                }
                                catch (InvocationTargetException e)
                                {
                                    // Exceptions thrown inside the called method arrive wrapped
                                    // and are rethrown as IllegalStateException.
                                    throw new IllegalStateException(e);
                                }
                            }
                        });
                    }
                }
            }
            finally
            {
                // Recycled in finally so the styled attributes are released even if applying one
                // of them throws.
                a.recycle();
            }
        }
    }

    /**
     * Returning true intercepts every gesture, so children never receive touch events and the row
     * itself handles them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Only alow taps on the control. Prevents dragging
        return true;
    }

    public void setText(int resId)
    {
        textView.setText(resId);
    }

    public void setText(CharSequence text)
    {
        textView.setText(text);
    }

    public void setImageResource(int resId)
    {
        imageView.setImageResource(resId);
    }

    public void setHint(int resId)
    {
        // Any id above 0 shows the hint; 0 or below hides it with GONE so it takes no space, and
        // the old text stays in the view.
        if (resId > 0)
        {
            hintView.setText(resId);
            hintView.setVisibility(View.VISIBLE);
        }
        else
        {
            hintView.setVisibility(View.GONE);
        }
    }

    public void setHint( CharSequence text )
    {
        hintView.setText(text);

        // Text is set even when empty; the view is then hidden with GONE so it takes no room.
        if (LptUtil.isEmpty(text))
        {
            hintView.setVisibility(View.GONE);
        }
        else
        {
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
