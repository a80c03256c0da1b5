/*
 * Title bar variant that inflates a layout with a right-hand amount area and shows a formatted
 * price there. The amount view is looked up in a field initializer. That initializer runs after
 * the superclass constructor returns, so it finds the view only if the layout was inflated by
 * then.
 */
package com.zenlero.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.zenlero.data.Money;

public class CustomPriceTitleBar extends AbstractTitleBar
{

    protected View rightAmountView = findViewById(IdRes.layout_header_right_amount);

    public CustomPriceTitleBar( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    @Override
    public final void inflateContent( Context context )
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( LayoutIds.item_header_bar_custom_price, this, true );
    }

    public void setCustomCardPrice(Money price)
    {
        // Made visible on every call; nothing in this class hides it again.
        rightAmountView.setVisibility( VISIBLE );
        TextView rightAmountTextView = (TextView) rightAmountView.findViewById( IdRes.txt_amount );
        // %.2f keeps the cents, e.g. 12.99 shows as "$12.99".
        rightAmountTextView.setText( String.format( "$%.2f", price ) );
    }

}
