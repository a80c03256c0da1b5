/*
 * Array adapter over countries that uses the platform's one-line list item; each row shows the
 * country's toString text and is restyled with the SDK style every time it is bound.
 */
package co.lorbemex.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** The countries of the region picker, one row each. */
public class CountryListAdapter extends ArrayAdapter<Country> {
    public final UjetStyle style;

    public CountryListAdapter(Context context, UjetStyle style, List<Country> countries) {
        super(context, android.R.layout.simple_list_item_1, countries);
        this.style = style;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // simple_list_item_1 inflates a TextView, so this check normally passes; recycled rows are
        // styled again as well.
        if (view instanceof TextView) {
            ViewStyler.styleTextView(style, (TextView) view);
        }
        return view;
    }
}
