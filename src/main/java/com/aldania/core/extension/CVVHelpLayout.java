/*
 * Supplies a LinearLayout as the popup view and puts a single CVV help image, aligned right, into
 * the inherited popupView. The popup starts invisible, and a tap on it hides it.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.greendot.walmart.prepaid.R;

public class CVVHelpLayout extends PopupContainerLayout
{
	public ImageView helpImage;

	public CVVHelpLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);	

		this.isInEditMode();
	}
	
	@Override
    public LinearLayout createPopupView(Context context)
    {
	    return new LinearLayout(context);
    }

	@Override
    public void setupPopup(Context context)
    {
		helpImage = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// dpToPx(20) margins above and below the image, and none at the sides.
		params.setMargins(0, dpToPx(20), 0, dpToPx(20));
		params.gravity = Gravity.RIGHT;
		helpImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cvv_pop));
		
		popupView.addView(helpImage, params);
		popupView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// INVISIBLE keeps the popup's layout space; the tap listener below sets GONE, which also
		// gives up that space.
		popupView.setVisibility(View.INVISIBLE);
		popupView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				popupView.setVisibility(View.GONE);
			}
		});

		
    }
}
