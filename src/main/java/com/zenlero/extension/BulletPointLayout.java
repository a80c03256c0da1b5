/*
 * Row showing a bullet image beside a text, inflated into itself and styled from XML attributes.
 * The constructor inflates the child layout and keeps both child views. It then walks only the
 * attributes actually set and applies the image, text, color or size to the matching child.
 */
package com.zenlero.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.res.ColorRes;
import com.app.res.DimenRes;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StyleableRes;

public class BulletPointLayout extends RelativeLayout
{
    TextView textView;
    ImageView imageView;

    public BulletPointLayout( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( LayoutIds.item_bullet_point, this, true );

        textView = (TextView) findViewById( IdRes.bullet_txt );
        imageView = (ImageView) findViewById( IdRes.bullet_img );

        // maybe set from attrs
        applyAttributes( context, attrs );
    }


    /**
     * Exposes the label so callers can change its text or style after inflation.
     */
    public TextView getTextView()
    {
        return textView;
    }


    private void applyAttributes( Context context, AttributeSet attrs )
    {
        TypedArray ta = context.obtainStyledAttributes( attrs, StyleableRes.BulletPointLayout );

        // getIndexCount counts only attributes that were set, so unset ones are never touched and
        // keep the inflated defaults.
        int maxIdx = ta.getIndexCount();
        for( int x = 0 ; x < maxIdx ; ++x )
        {
            int idx = ta.getIndex( x );
            if( idx == StyleableRes.BulletPointLayout_android_src )
            {
                // Replaces the bullet image with the drawable from the src attribute.
                imageView.setImageDrawable( ta.getDrawable( idx ) );
            }
            else if( idx == StyleableRes.BulletPointLayout_android_text )
            {
                textView.setText( ta.getText( idx ) );
            }
            else if( idx == StyleableRes.BulletPointLayout_android_textColor )
            {
                textView.setTextColor( ta.getColor( idx, ColorRes.zenlero_mid_grey ) );
            }
            else if( idx == StyleableRes.BulletPointLayout_android_textSize )
            {
                // The fallback is a resource id used as a dimension; the dimension is set in
                // pixels.
                textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, ta.getDimension( idx, DimenRes.text_size_small ) );
            }
        }
        // Returns the typed array to the system after the loop; it must not be read afterwards.
        ta.recycle();
    }

}
