package com.aldania.core.activity.customcard;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A custom card from a gallery photo: pick custom, choose the photo, and it opens to be customised. */
@RunWith(RobolectricTestRunner.class)
public class CustomCardPhotoTest
{
    @Rule
    public final TestRule seeded = seededBank();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    static String photo;

    /** The gallery: the one picked photo, with its file path and orientation. */
    public static class Gallery extends ContentProvider
    {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            cursor.addRow(new Object[] {photo, 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aChosenPhotoOpensToBeCustomised() throws Exception
    {
        // a photo large enough for a card (at least 200 x 313 and 100 KB)
        BufferedImage image = new BufferedImage(400, 640, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 640; y++) for (int x = 0; x < 400; x++) image.setRGB(x, y, random.nextInt());
        File file = folder.newFile("photo.png");
        ImageIO.write(image, "png", file);
        photo = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomCardPickActivity pick = Robolectric.buildActivity(CustomCardPickActivity.class).setup().get();
        tap(pick, R.id.layout_custom);
        CustomCardOptionActivity option = follow(CustomCardOptionActivity.class);
        tap(option, R.id.layout_choose_photo);
        Intent gallery = awaitStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(option).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/photo/1")));

        CustomCardCustomizeActivity customize = follow(CustomCardCustomizeActivity.class);
        assertEquals(photo, customize.getIntent().getStringExtra("image_file_path"));
    }
}
