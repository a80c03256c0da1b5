/*
 * A compound row made of an image, a title and an optional hint, set up from XML attributes in the
 * constructor. Those attributes can also clear the container background and name a handler method,
 * which is wired up through AddItemClickListener. The layout intercepts every touch, so the whole
 * row acts as one clickable view.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;
import com.aldania.core.util.LptUtil;

public class AddItemLayout extends LptAlphaLinearLayout
{
	public View container;
	public ImageView image;
	public LptTextView titleText;
	public LptTextView hintText;
	public AddItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//inflate the layout
		inflater.inflate(R.layout.item_add_item_layout, this, true);

		// In the layout editor the fields stay null and no attributes are read.
		if (isInEditMode())
			return;
		container = findViewById(R.id.add_item_layout_container);

		//find components
		image = (ImageView) findViewById(R.id.add_item_image);
		titleText = (LptTextView) findViewById(R.id.add_item_text);
		hintText = (LptTextView) findViewById(R.id.add_item_hint);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.AddItemLayout);
		try {
			int resId = a.getResourceId(0, 0);
			if(resId != 0){
				image.setImageResource(resId);
			}

			CharSequence title = null;
			if(a.hasValue(1)){
				// getNonResourceString returns null for a resource reference, so getText is the
				// fallback that resolves a string resource.
				title = a.getNonResourceString(1);
				if(LptUtil.isNullOrEmpty(title)){
					title = a.getText(1);
				}
			}
			if(!LptUtil.isNullOrEmpty(title)){
				titleText.setText(title);
			}

			CharSequence hint = null;
			if(a.hasValue(2)){
				hint = a.getNonResourceString(2);
				if(LptUtil.isNullOrEmpty(hint)){
					hint = a.getText(2);
				}
			}
			if(!LptUtil.isNullOrEmpty(hint)){
				hintText.setText(hint);
				// The hint is shown only when it is non-empty; otherwise it keeps the visibility
				// it has in the inflated layout.
				hintText.setVisibility(VISIBLE);
			}

			boolean clean = a.getBoolean(4, false);
			if(clean) {
				container.setBackgroundResource(0);
			}
			
			// the attribute names a handler method on the context, resolved on click.
            if (a.hasValue(3)) {
                final String handlerName = a.getString(3);
                if (handlerName != null) {
                	setOnClickListener(new AddItemClickListener(this, handlerName));
                }
            }
			
		}
		finally{
			// recycle is in finally, so the TypedArray is returned even if applying an attribute
			// throws.
			a.recycle();
		}
	}
	public void setHint(@StringRes int stringIdentifier)
	{
		// Unlike setHint(CharSequence), this shows the hint even when the string resource is
		// empty.
		hintText.setText(stringIdentifier);
		hintText.setVisibility(View.VISIBLE);
	}

	public void setImageResource(@DrawableRes int resId)
	{
		image.setImageResource(resId);
	}
	
	public void setText(@StringRes int resId)
	{
		titleText.setText(resId);
	}
	
	public void setText(CharSequence str)
	{
		titleText.setText(str);
	}
	
	public void setHint(CharSequence str)
	{
		hintText.setText(str);
		if(LptUtil.isNullOrEmpty(str)){
			this.hintText.setVisibility(View.GONE);
		}else{
			this.hintText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning true sends every touch, starting at the down event, to this layout's own
		// onTouchEvent. Children never receive touches, and the click listener set on this layout
		// handles a tap anywhere in the row.
		return true; // don't let child views consume touches
	}

}
