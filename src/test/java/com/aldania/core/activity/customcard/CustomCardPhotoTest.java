/*
 * Runs the custom card photo path with a real image file. customize() writes a random PNG of the
 * requested size into a temporary folder and publishes its path through the static photo field. It
 * also registers Gallery as a content provider, so the picked URI resolves to that file. It then
 * signs in, grants media permissions, goes from the pick screen through the option screen and
 * answers the gallery pick intent with a URI on that provider. Finally it waits until the
 * customise screen has its bitmap and a laid-out crop window. The tests then confirm with a
 * landscape photo that fills the card and with an upright one that does not.
 */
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

import com.aldania.core.extension.HoloDialog;
import com.greendot.walmart.prepaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.aldania.core.activity.ScreenFlow.*;
import static com.aldania.core.activity.payment.PayFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A custom card from a gallery photo: pick custom, choose the photo, customise it in the card's
 * crop window, and confirm: the cropped photo goes up to the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCardPhotoTest
{
    @Rule
    public final TestRule seeded = seededBank();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because Robolectric creates the provider instance, so the test can only reach the
     * provider's query through shared state. It is set before the provider is registered.
     */
    static String photo;

    /** The gallery: the one picked photo, with its file path and orientation. */
    public static class Gallery extends ContentProvider
    {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever URI, columns or selection are asked for, it returns one row: the image file
         * path and an orientation of 0 degrees.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            cursor.addRow(new Object[] {photo, 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Inserts, deletes and updates do nothing; only query matters here.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks custom, chooses a photo of the size from the gallery, and returns the customise screen once laid out. */
    CustomCardCustomizeActivity customize(int width, int height) throws Exception
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 gives the same pixels on every run.
        Random random = new Random(7);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, random.nextInt());
        // newFile throws if the name already exists. Each test calls customize() once, so one
        // fixed name is enough.
        File file = folder.newFile("photo.png");
        ImageIO.write(image, "png", file);
        photo = file.getPath();
        // The authority must match the one in the URI handed to the option screen below.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        signedIn();
        // The permissions are granted before the screens open, so tapping choose photo leads
        // straight to the pick intent that awaitStarted() expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CustomCardPickActivity pick = Robolectric.buildActivity(CustomCardPickActivity.class).setup().get();
        tap(pick, R.id.layout_custom);
        CustomCardOptionActivity option = follow(CustomCardOptionActivity.class);
        tap(option, R.id.layout_choose_photo);
        Intent gallery = awaitStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer is delivered as the system would deliver it; the URI's authority
        // routes the screen's lookup to Gallery.
        shadowOf(option).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/photo/1")));

        CustomCardCustomizeActivity customize = follow(CustomCardCustomizeActivity.class);
        // The customise screen gets the file path taken from the provider's DATA column, not the
        // content URI.
        assertEquals(photo, customize.getIntent().getStringExtra("image_file_path"));
        // Both conditions are needed: the bitmap must be decoded and the middle view laid out with
        // a non-zero height before the crop can be taken.
        assertTrue(await(() -> customize.imageView.getBitmap() != null && customize.middleView.getHeight() > 0));
        return customize;
    }

    @Test
    public void aChosenPhotoIsCroppedAndSubmitted() throws Exception
    {
        // a card-shaped photo large enough for a card (at least 938 x 600)
        CustomCardCustomizeActivity customize = customize(960, 600);
        // the photo fills the crop window, which cuts it out
        tap(customize, R.id.layout_header_right_btn);
        // The crop is saved in the app's files directory as cropImage.jpg, and that name is handed
        // to the confirm screen.
        CustomCardConfirmActivity confirm = follow(CustomCardConfirmActivity.class);
        assertEquals("cropImage.jpg", confirm.photo_file);
        // A non-empty file shows the crop was actually written, not just named.
        assertTrue(new File(confirm.getFilesDir(), "cropImage.jpg").length() > 0);

        // onSubmit is called directly with no view.
        confirm.onSubmit(null);
        // Success means the message equals the custom-card-from-settings string exactly.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof HoloDialog && ((HoloDialog) ShadowDialog.getLatestDialog()).messageText
                .getText().toString().equals(confirm.getString(R.string.registration_card_custom_success_2_from_setting))));
    }

    @Test
    public void aPhotoNotFillingTheCardIsNotCut() throws Exception
    {
        // upright, the photo leaves the card window's sides empty
        CustomCardCustomizeActivity customize = customize(600, 960);
        tap(customize, R.id.layout_header_right_btn);
        // A refusal keeps the user on the customise screen: a message, no next activity, and the
        // screen not finishing.
        assertEquals(customize.getString(R.string.registration_card_not_valid_cut),
                ((HoloDialog) ShadowDialog.getLatestDialog()).messageText.getText().toString());
        assertNull(shadowOf(customize).getNextStartedActivity());
        assertFalse(customize.isFinishing());
    }
}
