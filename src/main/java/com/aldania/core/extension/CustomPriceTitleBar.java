/*
 * Title bar variant whose layout adds an amount area on the right; setCustomCardPrice shows that
 * area and fills it with the formatted amount.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.Money;
import com.aldania.core.util.LptUtil;

/**
 * An implementation of the {@link AbstractTitleBar} that includes the price of a custom card.
 */
public class CustomPriceTitleBar extends AbstractTitleBar
{
	public final View rightAmountLayout;

	public CustomPriceTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Looked up after super returns, because the base constructor has already called
		// inflateContent below to inflate the layout.
		rightAmountLayout = findViewById(R.id.layout_header_right_amount);
	}
	
	@Override
	public void inflateContent(Context context)
	{
		//inflate the layout
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_header_bar_custom_price, this, true);
	}
	
	public void setCustomCardPrice(Money amount)
	{
		rightAmountLayout.setVisibility(View.VISIBLE);
		
		TextView amountText = (TextView)rightAmountLayout.findViewById(R.id.txt_amount);
		amountText.setText(LptUtil.formatMoney(amount));
	}
}
