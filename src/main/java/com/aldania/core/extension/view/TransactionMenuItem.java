/*
 * A menu row with collapsible detail text. initAttributes reads the detail text from the view's
 * attributes and puts it in detailView. When the text is non-empty, a click on the row toggles
 * detailView between GONE and VISIBLE. This depends on setupUI having set detailView before
 * initAttributes reads the attribute. If detailView is still null, the text is ignored and the row
 * gets no click listener.
 */
package com.aldania.core.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.LptTextView;

public class TransactionMenuItem extends AbstractItemView
{
    public LptTextView detailView;

    public TransactionMenuItem(Context context, AttributeSet attrs)
    {
        // Passes 0 straight to super rather than going through the three-argument constructor.
        super(context, attrs, 0);
    }

    public TransactionMenuItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.item_transaction_menu;
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        super.initAttributes(context, attrs, defStyle);
        // The passed defStyle is not used for this lookup, so only the XML attributes apply.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.TransactionMenuItem, 0, 0);

        try
        {
            if (detailView != null)
            {
                CharSequence text = styledAttrs.getText(0);
                detailView.setText(text);
                // Null or empty text leaves the row without this click listener, so it never
                // expands.
                if (text != null && text.length() > 0)
                {
                    setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (detailView != null)
                            {
                                // A detail view that starts GONE is shown by the first click; one
                                // that starts VISIBLE is hidden by it.
                                if (detailView.getVisibility() == GONE)
                                {
                                    detailView.setVisibility(VISIBLE);
                                }
                                else
                                {
                                    detailView.setVisibility(GONE);
                                }
                            }
                        }
                    });
                }
            }
        }
        finally
        {
            // The array is recycled in the finally block, even if setting the text throws.
            styledAttrs.recycle();
        }
    }

    @Override
    public void setupUI(View view)
    {
        super.setupUI(view);
        detailView = (LptTextView)view.findViewById(R.id.item_detail);
    }
}
