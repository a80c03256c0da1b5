/*
 * Shows a row of digit boxes backed by an EditText with a hidden cursor that holds the typed code.
 * Its watcher compares the new text length with the previous inputText to fill or clear one box at
 * a time, and reports completion once the text reaches the number of boxes. Tapping a box or
 * clearing the input calls onInputAction with the EditText.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;

import java.util.ArrayList;
import java.util.List;

public class MFAInputLayout extends LinearLayout  {
	public EditText inputEditText;
	public List<TextView> digitViews = new ArrayList<>();
	/**
	 * Parallel to digitViews: index i holds the indicator shown under box i once that box has a
	 * digit.
	 */
	public List<View> colorViews = new ArrayList<>();
	/**
	 * Last text seen by the watcher; its length is the index of the next empty box.
	 */
	public String inputText = "";

	public OnInputFinishListener inputFinishListener;
	public OnClickListener itemClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (inputFinishListener != null)
				inputFinishListener.onInputAction(inputEditText);
		}
	};

	public MFAInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_mfa_input, this);

		LinearLayout layoutInput = (LinearLayout) v.findViewById(R.id.linear_mfa_layout_input);
		// Each child of the input row is one box, and its text view and indicator are added at the
		// same index.
		for (int i = 0; i < layoutInput.getChildCount(); i++) {
			//add digit view
			View digitItem = layoutInput.getChildAt(i);
			TextView textView = (TextView) digitItem.findViewById(R.id.text_mfa_item_input);
			textView.setOnClickListener(itemClickListener);
			digitViews.add(textView);
			//add color view
			View view = layoutInput.getChildAt(i).findViewById(R.id.view_mfa_item_color);
			colorViews.add(view);
		}

		inputEditText = (EditText) v.findViewById(R.id.edit_mfa_layout_input);
		inputEditText.setCursorVisible(false);
		inputEditText.requestFocus();
		inputEditText.addTextChangedListener(new TextWatcher()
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
			public void afterTextChanged(Editable editable)
			{
				int index = inputText.length();

				// Only a one-character append or delete updates the boxes; for example inputText
				// "12" and new text "123" put "3" in box 2. Larger jumps, such as a paste, change
				// inputText without filling boxes.
				if (index < digitViews.size() && editable.length() == index + 1) {
					//add number
					String strString = "" + editable.charAt(index);
					digitViews.get(index).setText(strString);
					colorViews.get(index).setVisibility(View.VISIBLE);
				}
				else if (index <= digitViews.size() && editable.length() == index - 1) {
					//Delete number
					digitViews.get(index - 1).setText("");
					colorViews.get(index - 1).setVisibility(View.INVISIBLE);
				}

				inputText = editable.toString();

				// Fires on every change while the length is at or beyond the box count, not only
				// the first time.
				if (inputText.length() >= digitViews.size() && inputFinishListener != null)
				{
					inputFinishListener.onInputComplete(inputText);
				}
			}
		});
	}

	public void clearInput() {
		// Reset before setText so the watcher sees index 0 and empty text, which matches neither
		// branch; the loops below clear the boxes.
		inputText = "";
		inputEditText.setText("");

		for (View view : colorViews)
		{
			view.setVisibility(View.INVISIBLE);
		}

		for (TextView view : digitViews)
		{
			view.setText("");
		}

		if (inputFinishListener != null)
			inputFinishListener.onInputAction(inputEditText);
	}

	public void setInputContent(String content) {
		clearInput();

		// Feeding growing prefixes, such as "4", "48", "482", "4821", makes each change a
		// one-character append, the only case in which the watcher fills boxes.
		for (int i = 0; i < content.length(); i++) {
			inputEditText.setText(content.substring(0, i + 1));
		}
	}

	public void setInputFinishListener(OnInputFinishListener inputFinishListener)
	{
		this.inputFinishListener = inputFinishListener;
	}

	public interface OnInputFinishListener
	{
		void onInputComplete(String text);
		void onInputAction(EditText inputEdit);
	}
}
