/*
 * Supplies place-search suggestions for an auto-complete field. As the user types,
 * runQueryOnBackgroundThread fetches rows from the place-search content URI. newView inflates one
 * row layout per item, and bindView fills its two texts and icon. convertToString turns the chosen
 * row into the field's text and first notifies an optional listener. Unless a FilterQueryProvider
 * is set, rows come only from the provider query.
 */
package com.aldania.core.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.provider.CityZipSuggestionProvider;

/**
 *
 * This class handles the place search auto suggestion Cursor Adapter
 */
public class PlaceAutoCompleteCursorAdapter extends CursorAdapter
{
    public final LayoutInflater layoutInflater;
    public final Context context;
    public final ContentResolver contentResolver;
    public final OnConvertToStringListener convertListener;

    /**
     * Called from convertToString with the cursor on the picked row, before that row's title is
     * returned as the field text.
     */
    public interface OnConvertToStringListener
    {
        void convert(Cursor cursor);
    }
    public PlaceAutoCompleteCursorAdapter(Context context,
                                          final Cursor cursor,
                                          OnConvertToStringListener convertToStringListener)
    {
        super(context, null);
        this.context = context;
        this.contentResolver = this.context.getContentResolver();
        this.layoutInflater = LayoutInflater.from(context);
        this.convertListener = convertToStringListener;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // The cursor must carry the suggest_text_1, suggest_text_2 and suggest_icon_1 columns read
        // here.
        String title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
        TextView text1 = view.findViewById(R.id.suggest_text_1);
        text1.setText(title);

        String sub = cursor.getString(cursor.getColumnIndex("suggest_text_2"));
        TextView text2 = view.findViewById(R.id.suggest_text_2);
        text2.setText(sub);

        // The icon column holds an int drawable resource id, which is passed straight to
        // setImageResource.
        int icon = cursor.getInt(cursor.getColumnIndex("suggest_icon_1"));
        ImageView iv = view.findViewById(R.id.suggest_icon_1);
        iv.setImageResource(icon);
    }

    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        final int columnIndex = cursor.getColumnIndex("suggest_text_1");

        if(convertListener != null)
        {
            convertListener.convert(cursor);
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; the list adds the row itself.
        return layoutInflater.inflate(R.layout.item_place_search_suggestion_view, viewGroup, false);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        FilterQueryProvider filter = getFilterQueryProvider();
        if (filter != null) {
            return filter.runQuery(constraint);
        }

        Cursor cursor = null;

        // A null or empty constraint skips the query and returns null, so no suggestions show;
        // otherwise the typed text is the only selection argument.
        if (constraint != null && constraint.toString().length() > 0) {
            // the place search uri is built once and cached on the provider
            if (CityZipSuggestionProvider.placeSearchUri == null) {
                CityZipSuggestionProvider.placeSearchUri = Uri.parse(new StringBuilder("content://")
                        .append(CityZipSuggestionProvider.getAuthority(context))
                        .append("/").append("placeSearch").toString());
            }
            cursor = contentResolver.query(CityZipSuggestionProvider.placeSearchUri,
                    null,
                    null,
                    new String[]{constraint.toString()},
                    null);
        }

        return cursor;
    }
}
