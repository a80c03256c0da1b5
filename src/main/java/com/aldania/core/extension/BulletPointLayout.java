/*
 * A row showing a bullet image beside text. It inflates its layout into itself and then applies
 * only the XML attributes actually set on the view: styleable index 2 sets the image, 3 the text,
 * 1 the text color and 0 the text size.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.R$styleable;

/**
 * A "compound" view used to display a bullet image followed by some text.
 */
public class BulletPointLayout extends RelativeLayout
{
	public final TextView bulletText;
	public final ImageView bulletImage;

	public BulletPointLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_bullet_point, this, true);
		
		this.bulletText = (TextView)findViewById(R.id.bullet_txt);
		this.bulletImage = (ImageView)findViewById(R.id.bullet_img);

		final TypedArray ta = context.obtainStyledAttributes(attrs, R$styleable.BulletPointLayout);
		final int aCount = ta.getIndexCount();
		
		// getIndexCount and getIndex walk only the attributes that are present, so unset ones keep
		// the inflated layout's values. The mid-grey and small-size defaults are only fallbacks
		// inside getColor and getDimension.
		for (int i = 0; i < aCount; i++) 
		{
            int attr = ta.getIndex(i);
            if (attr == 2)
			{
				bulletImage.setImageDrawable(ta.getDrawable(attr));
            } 
			else if (attr == 3)
			{
            	bulletText.setText(ta.getText(attr));
            }
			else if (attr == 1)
			{
				bulletText.setTextColor(ta.getColor(attr, ContextCompat.getColor(context, R.color.zenlero_mid_grey)));
			}
			else if (attr == 0)
            {
            	// The size is applied in pixels because getDimension already returns a pixel
            	// value.
            	bulletText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(attr, context.getResources().getDimension(R.dimen.text_size_small)));
            }
        }
		ta.recycle();
	}
	
	public TextView getTextView()
	{
		return bulletText;
	}

}
