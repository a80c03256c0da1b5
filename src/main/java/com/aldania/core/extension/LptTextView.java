/*
 * Sets the typeface of a text view from a font file in assets, chosen by an XML attribute or by
 * the setter methods and loaded through the shared LptTypefaces cache; "Roboto-Light" is used when
 * no name is given.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.aldania.core.R$styleable;

/**
 * Text view that applies a font loaded from the app's assets.
 *
 */
public class LptTextView extends AppCompatTextView {

    public LptTextView(Context context) {
        super(context);
        this.applyFont(context, "Roboto-Light");
    }

    public LptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview skips font loading and keeps the default typeface.
        if(!this.isInEditMode()) {
            TypedArray types = context.obtainStyledAttributes(attrs, R$styleable.LptTextView);
            // The name is a bare font name; LptTypefaces adds the folder and extension.
            String key = types.getString(0);
            if(key == null) {
                this.applyFont(context, "Roboto-Light");
            }
            else {
                this.applyFont(context, key);
            }
            types.recycle();
        }
    }

    public void applyFont(Context context, String font) {
        Typeface tf = LptTypefaces.loadTypeface(context, font);
        // When the font cannot be loaded, the current typeface is left unchanged.
        if(tf != null){
            this.setTypeface(tf);
        }
    }

    public void setDefaultDinFont(Context context) {
        this.applyFont(context, "Roboto-Light");
    }
    public void setFontRegular(Context context) { this.applyFont(context, "Roboto-Regular");}
    public void setFontBold(Context context) { this.applyFont(context, "Roboto-Bold");}
}
