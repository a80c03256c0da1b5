/*
 * Builds a question-and-answer block by inflating a layout into this frame and filling its two
 * HTML text views from XML attributes that are read once, in the constructor. setupUI must run
 * before the attributes are read, because the branches that follow dereference questionView and
 * answerView. An attribute that is missing or empty sets its view to GONE instead of showing blank
 * text.
 */
package com.aldania.core.extension.view.faq;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.extension.HtmlTextView;
import com.aldania.core.util.LptUtil;

public class FaqQAView extends FrameLayout {

    public HtmlTextView questionView;
    public HtmlTextView answerView;

    public FaqQAView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FaqQAView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated children are added to this frame, so setupUI
        // can find them by id.
        View view = inflater.inflate(R.layout.item_faq_qa,this, true);
        setupUI(view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.greendot.walmart.prepaid.R.styleable.FaqQAView, 0, 0);
        try {
            // attribute indices: 1 = question, 0 = answer
            CharSequence question = typedArray.getText(1);
            if(!LptUtil.isEmpty(question)) {
                questionView.setHtmlText(question.toString());
            } else {
                questionView.setVisibility(View.GONE);
            }
            CharSequence answer = typedArray.getText(0);
            if(!LptUtil.isEmpty(answer)) {
                answerView.setHtmlText(answer.toString());
            } else {
                answerView.setVisibility(View.GONE);
            }
        } finally {
            // Recycling in finally releases the styled-attribute array even when setHtmlText
            // throws.
            typedArray.recycle();
        }
    }

    public void setupUI(View v)
    {
        questionView = (HtmlTextView) v.findViewById(R.id.faq_question);
        answerView = (HtmlTextView) v.findViewById(R.id.faq_answer);
    }
}
