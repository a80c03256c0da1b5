/*
 * Builds a text input in a bare activity, gives it a length filter and a card-number watcher, then
 * sets raw digit strings and checks the grouped text the input reports.
 */
package com.aldania.core.extension;

import android.app.Activity;
import android.text.InputFilter;

import com.aldania.core.data.gdc.enums.ExternalCardTypeEnum;
import com.aldania.core.util.CardNumberWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A card-number text input groups the digits in fours and its length filter stops extra input. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberFieldTest {

    @Test
    public void digitsAreGroupedAndInputPastTheFullNumberIsCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenleRoTextInput input = new ZenleRoTextInput(activity, Robolectric.buildAttributeSet().build());
        // 19 is sixteen digits plus the three spaces between four groups, the length of a fully
        // grouped 16-digit number.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(19)});
        // The watcher is bound to the inner field, the same one setText targets below.
        input.addTextWatcher(new CardNumberWatcher(input.inputField, ExternalCardTypeEnum.VISA));

        input.inputField.setText("41111111");
        assertEquals("4111 1111", input.getInputText());

        // Twenty digits would group past 19 characters, so only the first sixteen digits and their
        // spaces are kept and the trailing four are dropped.
        input.inputField.setText("41111111111111112222");
        assertEquals("4111 1111 1111 1111", input.getInputText());
    }
}
