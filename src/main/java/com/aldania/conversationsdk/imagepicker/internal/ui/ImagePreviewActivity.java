/*
 * Shows one image full screen from a path or file URL passed in the intent, and closes on a tap.
 */
package com.aldania.conversationsdk.imagepicker.internal.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.aldania.conversationsdk.R;

/**
 * Shows one picture of the chat full screen: the path or file URL in "preview_Item". A tap closes it.
 */
public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_PREVIEW_ITEM = "preview_Item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_preview_image);
        ImageView image = findViewById(R.id.image_view);
        String item = getIntent().getStringExtra(EXTRA_PREVIEW_ITEM);
        if (item != null) {
            Uri uri = Uri.parse(item);
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : item;
            // decodeFile returns null when the file cannot be decoded, which leaves the view
            // empty.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // The close handler is set even when no item was given, so the screen can always be
        // dismissed.
        image.setOnClickListener(v -> finish());
    }
}
