/*
 * Replaces an EditText's cursor drawable. On API 29 and later it uses the public setter, and on
 * older releases it uses reflection to write a drawable array into the text view's private editor
 * object.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Sets the text cursor drawable of an EditText.
 */
public class CursorDrawableSetter {

    public static void applyCursorDrawable(final EditText editText, Drawable drawable) {
        // A null drawable leaves the current cursor untouched.
        if (drawable == null) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29+ exposes a public setter for the cursor drawable.
                editText.setTextCursorDrawable(drawable);
            } else {
                Field drawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
                drawableResField.setAccessible(true);
                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                Object editor = editorField.get(editText);

                // Without an editor object there is nothing to update, so the method returns.
                if (editor == null) return;
                // Cursor Drawable
                Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
                drawableField.setAccessible(true);
                // Both array slots receive the same drawable.
                drawableField.set(editor, new Drawable[]{drawable, drawable});
            }
        } catch (Exception ignored) {
            // Any reflection failure is printed, and the cursor stays as it was.
            ignored.printStackTrace();
        }
    }
}
