/*
 * Fills each row of an album list from a cursor. newView inflates an empty row layout, and
 * bindView reads the current cursor row into an AlbumCursorRow, then sets the row's name, media
 * count and cover thumbnail. The placeholder drawable is resolved once from the theme in the
 * constructor and is shared by every row while its cover loads.
 */
package app.album.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldania.conversationsdk.R;

import imageconfig.PickerConfig;
import model.AlbumCursorRow;

public class AlbumCursorAdapter extends CursorAdapter {
    public final Drawable placeholderDrawable;

    public AlbumCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, (Cursor) null, autoRequery);
        // Reads the theme attribute into a one-entry TypedArray, so index 0 below refers to that
        // single attribute; recycle must come after getDrawable so the array is released only once
        // the drawable has been taken.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.album_thumbnail_placeholder});
        this.placeholderDrawable = obtainStyledAttributes.getDrawable(0);
        obtainStyledAttributes.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Converts the cursor's current row. The all-albums row then shows a localized label in
        // place of its stored name, and the count is shown as plain digits.
        AlbumCursorRow fromCursor = AlbumCursorRow.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(fromCursor.isAllAlbums() ? context.getString(R.string.album_name_all) : fromCursor.albumName);
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(fromCursor.mediaCount));
        // Requests the cover at the grid cell size in pixels, so the loader gets a target size,
        // and passes the shared placeholder to show until the image is ready.
        PickerConfig.Holder.INSTANCE.imageLoader.loadThumbnail(context, context.getResources().getDimensionPixelSize(R.dimen.media_grid_size), this.placeholderDrawable, (ImageView) view.findViewById(R.id.album_cover), fromCursor.coverPath);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // attachToRoot is false because the list adds the returned row itself; the parent is still
        // passed so the layout's params are resolved against it.
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, viewGroup, false);
    }
}
