/*
 * Sets an EditText's text cursor drawable, doing nothing when either argument is null.
 */
package textcursor;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * Gives an EditText its cursor drawable (the themed cursor of the chat's inputs).
 */
public final class CursorDrawableSetter {
    private CursorDrawableSetter() {
    }

    public static void setCursorDrawable(EditText editText, Drawable drawable) {
        if (editText != null && drawable != null) {
            // setTextCursorDrawable exists only from API level 29, so this call needs that
            // platform level.
            editText.setTextCursorDrawable(drawable);
        }
    }
}
