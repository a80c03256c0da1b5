/*
 * Lets the user pick chat images. It queries the device's JPEG and PNG images once, keeps those
 * the picker config accepts by size and dimensions, and builds album rows in memory from them. The
 * grid shows the chosen album's subset. Taps toggle paths in a selection that survives album
 * switches. Apply returns the selected paths and finishes. The config singleton supplies the
 * theme, the sort order, the acceptance filter and the thumbnail loader.
 */
package com.aldania.conversationsdk.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldania.conversationsdk.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.album.ui.AlbumCursorAdapter;
import imageconfig.PickerConfig;
import loader.PickerImageLoader;
import model.AlbumCursorRow;

/**
 * The chat's picture picker: the albums of the device's pictures and the pictures of the chosen
 * one (all of them first). Pictures the picker's filters refuse are left out. Apply returns the
 * chosen pictures' paths in "extra_result_selection_path".
 */
public class ImageEntryActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    /** One picture: its path and album. */
    static final class Picture {
        final String path;
        final String albumId;
        final String albumName;

        Picture(String path, String albumId, String albumName) {
            this.path = path;
            this.albumId = albumId;
            this.albumName = albumName;
        }
    }

    /**
     * Every accepted image, in query order; albums and the grid are derived from this list and
     * never re-query.
     */
    public final List<Picture> pictures = new ArrayList<>();
    /**
     * The current album's images, in the same order; the grid adapter reads positions from this
     * list.
     */
    public final List<Picture> shown = new ArrayList<>();
    /**
     * Selected paths in the order they were picked. The list is not cleared when the album
     * changes.
     */
    public final ArrayList<String> selected = new ArrayList<>();
    public GridView grid;
    public Button applyButton;
    public BaseAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PickerConfig.Holder config = PickerConfig.Holder.INSTANCE;
        // The theme must be set before super.onCreate so the views built from the layout use it.
        if (config.themeRes != 0) setTheme(config.themeRes);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse);
        // Must run before albumsCursor, which builds its rows from the loaded list.
        loadPictures();
        ListView albums = findViewById(R.id.selected_album);
        final Cursor albumCursor = albumsCursor();
        AlbumCursorAdapter albumAdapter = new AlbumCursorAdapter(this, null, false);
        albumAdapter.changeCursor(albumCursor);
        albums.setAdapter(albumAdapter);
        albums.setOnItemClickListener((parent, view, position, id) -> {
            // List position equals cursor row, so position 0 is the all-images row and 1 onward
            // are folders.
            albumCursor.moveToPosition(position);
            showAlbum(AlbumCursorRow.fromCursor(albumCursor));
        });
        grid = findViewById(R.id.recyclerview);
        gridAdapter = new PictureAdapter();
        grid.setAdapter(gridAdapter);
        grid.setEmptyView(findViewById(R.id.empty_view));
        // Reads from shown, so the tapped position resolves against the album on screen.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(shown.get(position).path));
        applyButton = findViewById(R.id.button_apply);
        applyButton.setOnClickListener(v -> apply());
        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        // Runs last because it needs gridAdapter and applyButton, which are set just above.
        showAlbum(null);
    }

    private void loadPictures() {
        PickerConfig.Holder config = PickerConfig.Holder.INSTANCE;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
        // A defaultOrder of 1 lists newest first; any other value lists oldest first.
        String order = MediaStore.Images.Media.DATE_ADDED + (config.defaultOrder == 1 ? " DESC" : " ASC");
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.MIME_TYPE + " IN (?, ?)", new String[]{"image/jpeg", "image/png"}, order)) {
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 3 to 5 are width, height and size, in projection order; rejected images
                // are skipped.
                if (!config.accepts(cursor.getInt(3), cursor.getInt(4), cursor.getLong(5))) continue;
                pictures.add(new Picture(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (RuntimeException ignored) {
            // no readable pictures
        }
    }

    /** The albums: all pictures, then each folder, with its cover (newest picture) and count. */
    private Cursor albumsCursor() {
        // Each row's five values must match AlbumCursorRow.COLUMNS in count and order: id, album
        // id, name, cover path and count.
        MatrixCursor cursor = new MatrixCursor(AlbumCursorRow.COLUMNS);
        // LinkedHashMap keeps folders in the order their first image appears in the query.
        Map<String, List<Picture>> byAlbum = new LinkedHashMap<>();
        for (Picture p : pictures) {
            List<Picture> list = byAlbum.get(p.albumId);
            if (list == null) byAlbum.put(p.albumId, list = new ArrayList<>());
            list.add(p);
        }
        cursor.addRow(new Object[]{0, AlbumCursorRow.ALL_ALBUMS_ID, getString(R.string.album_name_all),
                pictures.isEmpty() ? null : pictures.get(0).path, pictures.size()});
        int id = 1;
        for (Map.Entry<String, List<Picture>> e : byAlbum.entrySet()) {
            // Folder ids run from 1 in first-seen order. Each folder's cover is its first image in
            // query order, so it is the newest only when the order is descending.
            cursor.addRow(new Object[]{id++, e.getKey(), e.getValue().get(0).albumName, e.getValue().get(0).path, e.getValue().size()});
        }
        return cursor;
    }

    private void showAlbum(AlbumCursorRow album) {
        shown.clear();
        for (Picture p : pictures) {
            // A null album, as passed at startup, shows every image, like the all-images row.
            if (album == null || album.isAllAlbums() || album.albumId.equals(p.albumId)) shown.add(p);
        }
        gridAdapter.notifyDataSetChanged();
        updateApply();
    }

    public void toggle(String path) {
        // remove returns true if the path was selected, which deselects it; otherwise the path is
        // added. Tapping the same image twice leaves the selection as it was.
        if (!selected.remove(path)) selected.add(path);
        gridAdapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        applyButton.setEnabled(!selected.isEmpty());
        // With three selected, the label is button_apply formatted with 3; with none, the default
        // label shows and the button is disabled.
        applyButton.setText(selected.isEmpty() ? getString(R.string.button_apply_default) : getString(R.string.button_apply, selected.size()));
    }

    public void apply() {
        if (selected.isEmpty()) return;
        Intent result = new Intent();
        // A copy is returned, so later changes to selected do not affect the result.
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(selected));
        setResult(RESULT_OK, result);
        finish();
    }

    private final class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageEntryActivity.this);
            // Each cell is a square sized by media_grid_size, and that size is also passed to the
            // loader as the thumbnail size.
            int size = getResources().getDimensionPixelSize(R.dimen.media_grid_size);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = shown.get(position).path;
            PickerImageLoader loader = PickerConfig.Holder.INSTANCE.imageLoader;
            ColorDrawable placeholder = new ColorDrawable(getColor(R.color.gd_item_placeholder));
            // Without a configured loader the cell shows only the placeholder colour.
            if (loader != null) loader.loadThumbnail(ImageEntryActivity.this, size, placeholder, view, path);
            else view.setImageDrawable(placeholder);
            // Selected images are drawn at half opacity; this is the only selection marker.
            view.setAlpha(selected.contains(path) ? 0.5f : 1f);
            return view;
        }
    }
}
