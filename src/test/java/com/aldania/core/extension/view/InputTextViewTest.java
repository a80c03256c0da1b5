/*
 * Checks two InputTextView attributes given through a Robolectric attribute set on a bare
 * activity. The text size must reach the inner edit text scaled by density exactly once. The
 * content background named in the attributes must still be on the content layout after the view is
 * taken out of its parent and put back.
 */
package com.aldania.core.extension.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The labelled input field takes the text size and the background that its layout gives. */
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

    @Test
    public void aCustomBackgroundStaysAfterReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextView input = new InputTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itvContentBackground, "@drawable/shape_curve_error_background_with_shadow").build());
        // Setting the view as content gives it a parent, and removing and re-adding it runs a
        // detach and attach cycle. After that, the shadow must still report the drawable's
        // resource id.
        activity.setContentView(input);
        ViewGroup parent = (ViewGroup) input.getParent();
        parent.removeView(input);
        parent.addView(input);

        assertEquals(R.drawable.shape_curve_error_background_with_shadow,
                shadowOf(input.contentLayout.getBackground()).getCreatedFromResId());
    }
}
