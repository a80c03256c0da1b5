/*
 * Colours the rows of a picker list. The row that matches the picked position gets the centre
 * colour, is marked selected and, when a typeface is set, is drawn in bold. Every other row uses
 * the plain colour in the normal style.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** The rows of a picker: the picked row in the centre colour, the others in the plain colour. */
public class PickerAdapter extends ArrayAdapter<String> {
    public int centerTextColor;
    public int noCenterTextColor;
    @Nullable
    public Typeface typeface;
    /** The picked row plus 2. */
    public int centerOffset;

    public PickerAdapter(Context context, int layoutRes, List<String> items, int position) {
        super(context, layoutRes, items);
        // For example, picking position 3 stores 5, and getView then matches row 5 - 2 = 3.
        centerOffset = position + 2;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A row that is not a TextView is left as ArrayAdapter made it.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean center = position == centerOffset - 2;
            // Colours are set on every bind, because recycled views keep whatever was set on them
            // before.
            text.setTextColor(center ? centerTextColor : noCenterTextColor);
            text.setSelected(center);
            // Without a typeface the row keeps its font, and the bold style is not applied.
            if (typeface != null) {
                text.setTypeface(typeface, center ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        return view;
    }
}
