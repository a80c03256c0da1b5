/*
 * Replaces Robolectric's Camera shadow so that takePicture delivers real JPEG bytes. Each call
 * paints a pale 1200x540 bitmap, draws dark text with the next shot number and the amount,
 * compresses it at quality 90 and passes the bytes to the jpeg callback.
 */
package com.aldania.core.activity.deposit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's camera (a device): Robolectric's, whose pictures are photos of a check, each one
 * another (a JPEG drawn here), where Robolectric's own camera hands back no bytes.
 */
@Implements(Camera.class)
public class CheckCamera extends ShadowCamera
{
    /**
     * Static and never reset here, so it counts across every instance and test: the first picture
     * reads CHECK 1 and the next CHECK 2, so no two photos have the same bytes.
     */
    static int shots;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        Bitmap photo = Bitmap.createBitmap(1200, 540, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(236, 240, 230));
        Paint ink = new Paint();
        ink.setColor(Color.rgb(20, 20, 60));
        ink.setTextSize(48);
        new Canvas(photo).drawText("CHECK " + (++shots) + "  $125.50", 80, 200, ink);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
