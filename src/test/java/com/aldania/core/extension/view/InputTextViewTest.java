package com.aldania.core.extension.view;

import android.app.Activity;

import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The labelled input field takes the text size that its layout gives. */
@RunWith(RobolectricTestRunner.class)
public class InputTextViewTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void aTextSizeInSpIsScaledOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextView input = new InputTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.itvTextSize, "20sp").build());

        // 20sp at twice the base density is 40 pixels.
        assertEquals(40f, input.editText.getTextSize(), 0.01f);
    }
}
