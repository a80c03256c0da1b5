/*
 * Checks that the strength score from the password helper drives the field's error display. A
 * too-short score turns the error state on, which adds a drawable state and a right-hand compound
 * drawable; a strong score turns both off again through the same setter.
 */
package com.aldania.core.extension;

import android.app.Activity;

import com.aldania.core.util.LptUtil;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A password field in error shows the error icon and the input-error drawable state, which its
 * error background draws in red; a strong password clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordStrengthFieldTest {

    @Test
    public void aTooShortPasswordPutsTheFieldInErrorAndAStrongOneClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LptErrorEditText field = new LptErrorEditText(activity, Robolectric.buildAttributeSet().build());
        field.setBackgroundResource(R.drawable.edit_text_error_holo_light);

        // Five characters, which the helper scores as too short.
        field.setText("abc12");
        int weak = LptUtil.getPasswordStrength(field.getText().toString());
        assertEquals(LptUtil.PASSWORD_TOO_SHORT, weak);
        field.setErrorState(weak == LptUtil.PASSWORD_TOO_SHORT);
        assertTrue(hasErrorState(field));
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the error icon sits.
        assertNotNull(field.getCompoundDrawables()[2]);

        // Fifteen characters mixing upper case, lower case and digits, which the helper scores as
        // strong.
        field.setText("Prepaid2024Card");
        int strong = LptUtil.getPasswordStrength(field.getText().toString());
        assertEquals(LptUtil.PASSWORD_STRONG, strong);
        // The comparison is false here, so setErrorState(false) is what clears the state; no
        // separate reset call exists in this path.
        field.setErrorState(strong == LptUtil.PASSWORD_TOO_SHORT);
        assertFalse(hasErrorState(field));
        assertNull(field.getCompoundDrawables()[2]);
    }

    /**
     * Scans the current drawable state array for the custom input-error attribute, which the field
     * reports only while it is in error.
     */
    private static boolean hasErrorState(LptErrorEditText field) {
        for (int state : field.getDrawableState()) {
            if (state == R.attr.state_input_error) {
                return true;
            }
        }
        return false;
    }
}
