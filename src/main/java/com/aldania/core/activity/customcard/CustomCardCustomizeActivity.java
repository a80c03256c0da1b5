/*
 * Lets the user position a decoded photo behind a fixed crop window and, when the title-bar right
 * button is pressed, cuts the window's area out of the photo, saves it as a JPEG in app-private
 * storage and opens the confirm screen. onCreate reads the image path and rotation from the
 * intent, decodes the file with a power-of-two sample size bounded by the app's memory class,
 * applies the rotation and hands the bitmap to the touch view. The crop listener maps the image's
 * four corners through the view matrix, checks that the crop window lies inside them, and then
 * crops directly when the image edges are axis-aligned, or through point-to-line distances when
 * the image sits at another angle. The line helpers serve that geometry. onPause and onResume park
 * the bitmap in pausedBitmap, and buildDialog supplies the dialogs requested by id through
 * showAlertDialog.
 */
package com.aldania.core.activity.customcard;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.extension.ZenleRoImageViewTouchBase;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil$3;

import java.io.FileOutputStream;

public class CustomCardCustomizeActivity extends BaseActivity
{
    /**
     * Touch view holding the working bitmap; its supportMatrix and image matrix supply all crop
     * geometry in the click listener.
     */
    public ZenleRoImageViewTouchBase imageView = null;
    public String imageFilePath = null;
    /**
     * Degrees read from the "image_rotation" extra (default 0); applied once to the decoded bitmap
     * in onCreate.
     */
    public int imageRotation = 0;
    public RegistrationDataManager registrationDataManager = null;
    public boolean isFreeCard = false;
    public View middleView;
    public TextView helpText;
    /**
     * Replaced in onCreate by ActivityManager.getMemoryClass(), in megabytes, which sets the byte
     * budget for decoding.
     */
    public int memoryClass = 16;
    /**
     * Non-null only between onPause and the next onResume.
     */
    private Bitmap pausedBitmap = null;

    /**
     * Registered as the title bar's right-button listener in onCreate.
     */
    public final View.OnClickListener cropClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Determine the four corners of the image
            final float viewOriginalCoord[] = new float[2];
            final float viewWidthCoord[] = new float[2];
            final float viewHeightCoord[] = new float[2];
            final float viewFarCoord[] = new float[2];

            // Determine the four corners of the crop window border
            final float topLeftBorder[] = new float[2];
            final float topRightBorder[] = new float[2];
            final float bottomLeftBorder[] = new float[2];
            final float bottomRightBorder[] = new float[2];

            // Source for every crop below; its unmapped pixel size gives the four image corners
            // before the matrix is applied.
            final Bitmap b = imageView.getBitmap();
            final int originalImageWidth = b.getWidth();
            final int	originalImageHeight = b.getHeight();

            // Crop window border widths
            final float borderLeft, borderTop, borderRight, borderBottom;

            // Example: a middle view of 1080 x 636 gives widthScale 1.5 and heightScale 1.5, so
            // borderLeft = borderRight = 52.5 and borderTop = borderBottom = 12.
            if (720 != middleView.getWidth())
            { // Scale the borders to the middle view's size
                float widthScale = middleView.getWidth()/720.0f;
                float heightScale = middleView.getHeight()/424.0f;

                borderTop = 8.0f * heightScale;
                borderLeft = 35 * widthScale;
                borderRight = borderLeft;
                borderBottom = borderTop;
            }
            else
            {
                borderTop = 8;
                borderLeft = 35;
                borderRight = borderLeft;
                borderBottom = borderTop;
            }

            // set the coordinates of the four corners of the picture
            viewOriginalCoord[0] = 0;
            viewOriginalCoord[1] = 0;
            viewWidthCoord[0] = originalImageWidth;
            viewWidthCoord[1] = 0;
            viewHeightCoord[0] = 0;
            viewHeightCoord[1] = originalImageHeight;
            viewFarCoord[0] = originalImageWidth;
            viewFarCoord[1] = originalImageHeight;

            // The support matrix is post-scaled by the inverse base scale before the view matrix
            // is read. The invalid-crop branch scales it back by the base scale, so these two
            // steps must stay paired.
            final float ZOOM_SCALE = 1 / imageView.getBaseScale();

            imageView.supportMatrix.postScale(ZOOM_SCALE, ZOOM_SCALE);
            // Each crop-window coordinate and the final crop size are divided by this value, so it
            // must be non-zero.
            final float currentScale = imageView.getBaseScale();
            final Matrix m = imageView.getImageViewMatrix();

            // Each call maps one corner in place from bitmap pixels through m. The four mapped
            // corners drive both the validity test and the crop; an identity matrix would leave
            // (width, 0) at (width, 0).
            m.mapPoints(viewOriginalCoord, viewOriginalCoord);
            m.mapPoints(viewWidthCoord, viewWidthCoord);
            m.mapPoints(viewHeightCoord, viewHeightCoord);
            m.mapPoints(viewFarCoord, viewFarCoord);

            // Set the coordinates of four corners of the crop window border
            topLeftBorder[0] = borderLeft / currentScale;
            topLeftBorder[1] = middleView.getTop() / currentScale;

            topRightBorder[0] = (middleView.getWidth() - borderRight) / currentScale;
            topRightBorder[1] = topLeftBorder[1];

            bottomLeftBorder[0] = topLeftBorder[0];
            bottomLeftBorder[1] =  topLeftBorder[1] + (middleView.getHeight() - borderBottom) / currentScale;

            bottomRightBorder[0] = topRightBorder[0];
            bottomRightBorder[1] = bottomLeftBorder[1];

            boolean validCroppedArea = false;
            float correctedScale = 1.0f;
            // True when the top image edge (origin to width corner) is exactly vertical or
            // horizontal. Each sub-branch compares the crop corners with whichever mapped corners
            // bound the image on that side for that orientation. The comparisons are strict, so a
            // crop edge touching an image edge counts as invalid.
            if (viewOriginalCoord[0] == viewWidthCoord[0] || viewOriginalCoord[1] == viewWidthCoord[1])
            {
                // The image edges are axis-aligned
                if (viewOriginalCoord[1] == viewWidthCoord[1])
                {
                    if (viewOriginalCoord[0] < viewWidthCoord[0])
                    {
                        validCroppedArea = (topLeftBorder[0] > viewOriginalCoord[0] && topLeftBorder[1] > viewOriginalCoord[1] && topRightBorder[0] < viewWidthCoord[0] && bottomLeftBorder[1] < viewHeightCoord[1]);
                    }
                    else
                    {
                        validCroppedArea = (topLeftBorder[0] > viewFarCoord[0] && topLeftBorder[1] > viewFarCoord[1] && topRightBorder[0] < viewHeightCoord[0] && bottomLeftBorder[1] < viewWidthCoord[1]);
                    }
                }
                else
                {
                    if (viewOriginalCoord[1] < viewWidthCoord[1])
                    {
                        validCroppedArea = (topLeftBorder[0] > viewHeightCoord[0] && topLeftBorder[1] > viewHeightCoord[1] && topRightBorder[0] < viewOriginalCoord[0] && bottomLeftBorder[1] < viewFarCoord[1]);
                    }
                    else
                    {
                        validCroppedArea = (topLeftBorder[0] > viewWidthCoord[0] && topLeftBorder[1] > viewWidthCoord[1] && topRightBorder[0] < viewFarCoord[0] && bottomLeftBorder[1] < viewOriginalCoord[1]);
                    }
                }
            }
            else
            {
                // The image is rotated by an arbitrary angle: every crop corner has to lie inside the image edges
                float slope = computeSlope(viewOriginalCoord[0], viewOriginalCoord[1], viewWidthCoord[0], viewWidthCoord[1]);
                // dy * (dy / dx) has the sign of dx, so this tests whether the width corner lies
                // to the right of the origin. Example: origin (0,0) and width corner (100,50) give
                // slope 0.5 and product 25 > 0.
                if ((viewWidthCoord[1] - viewOriginalCoord[1]) * slope > 0)
                {
                    // The slope sign then picks which image edges neighbour each crop corner; each
                    // corner is tested against the two edges nearest to it.
                    if (slope < 0)
                    {
                        validCroppedArea = isPointInsideEdge(viewOriginalCoord, viewWidthCoord, topLeftBorder) && isPointInsideEdge(viewOriginalCoord, viewHeightCoord, bottomLeftBorder)
                                && isPointInsideEdge(viewFarCoord, viewWidthCoord, topRightBorder) && isPointInsideEdge(viewFarCoord, viewHeightCoord, bottomRightBorder);
                    }
                    else
                    {
                        validCroppedArea = isPointInsideEdge(viewWidthCoord, viewOriginalCoord, topRightBorder) && isPointInsideEdge(viewHeightCoord, viewOriginalCoord, topLeftBorder)
                                && isPointInsideEdge(viewWidthCoord, viewFarCoord, bottomRightBorder) && isPointInsideEdge(viewHeightCoord, viewFarCoord, bottomLeftBorder);
                    }
                }
                else
                {
                    // Here the width corner lies left of the origin, so the pairings of corners
                    // and edges are mirrored.
                    if (slope > 0)
                    {
                        validCroppedArea = isPointInsideEdge(viewWidthCoord, viewOriginalCoord, bottomLeftBorder) && isPointInsideEdge(viewHeightCoord, viewOriginalCoord, bottomRightBorder)
                                && isPointInsideEdge(viewWidthCoord, viewFarCoord, topLeftBorder) && isPointInsideEdge(viewHeightCoord, viewFarCoord, topRightBorder);
                    }
                    else
                    {
                        validCroppedArea = isPointInsideEdge(viewOriginalCoord, viewWidthCoord, bottomRightBorder) && isPointInsideEdge(viewOriginalCoord, viewHeightCoord, topRightBorder)
                                && isPointInsideEdge(viewFarCoord, viewWidthCoord, bottomLeftBorder) && isPointInsideEdge(viewFarCoord, viewHeightCoord, topLeftBorder);
                    }
                }
            }

            // The crop window lies inside the image
            if (validCroppedArea)
            {
                // The image edges are axis-aligned
                if ((viewOriginalCoord[0] == viewWidthCoord[0] || viewOriginalCoord[1] == viewWidthCoord[1]))
                {
                    final float cropWidth = topRightBorder[0] - topLeftBorder[0];
                    final float cropHeight = bottomLeftBorder[1] - topLeftBorder[1];

                    float newCornerX = 0.0f;
                    float newCornerY = 0.0f;

                    // Calculate the new crop rectangle position
                    if (viewOriginalCoord[1] == viewWidthCoord[1])
                    {
                        if (viewOriginalCoord[0] < viewWidthCoord[0])
                        {
                            newCornerX = topLeftBorder[0] - viewOriginalCoord[0];
                            newCornerY = topLeftBorder[1] - viewOriginalCoord[1];
                        }
                        else
                        {
                            newCornerX = viewOriginalCoord[0] - bottomRightBorder[0];
                            newCornerY = -bottomRightBorder[1]+ viewOriginalCoord[1];
                        }
                    }
                    else if (viewOriginalCoord[1] < viewWidthCoord[1])
                    {
                        newCornerX = topRightBorder[1] - viewOriginalCoord[1];
                        newCornerY = -topRightBorder[0] + viewOriginalCoord[0];
                    }
                    else
                    {
                        newCornerX = -bottomLeftBorder[1] + viewOriginalCoord[1];
                        newCornerY = bottomLeftBorder[0] - viewOriginalCoord[0];
                    }
                    correctedScale = imageView.getAbsCorrectedScale();
                    Bitmap croppedImage = null;
                    // Offsets and sizes are divided by the corrected scale to get source pixels.
                    // Example: origin at (10,50), top-left border at (35,100) and scale 0.5 give
                    // source x 50 and y 100. Bitmap.createBitmap throws if the rounded subset
                    // extends past b.
                    croppedImage = Bitmap.createBitmap(b, (int)Math.round(newCornerX / correctedScale), (int)Math.round(newCornerY / correctedScale),
                            (int)Math.round(cropWidth / correctedScale), (int)Math.round(cropHeight / correctedScale), m, true);
                    saveCroppedImage(croppedImage);
                }
                else
                {
                    // Distances of the crop corners to the image edges give the area to cut out of the rotated image
                    float slope = computeSlope(viewOriginalCoord[0], viewOriginalCoord[1], viewWidthCoord[0], viewWidthCoord[1]);
                    float intercept = computeIntercept(viewOriginalCoord[0], viewOriginalCoord[1], viewWidthCoord[0], viewWidthCoord[1]);
                    float cropLeft;
                    float cropRight;
                    float cropTop;
                    float cropBottom;
                    float offsetX;
                    float offsetY;

                    if ((viewWidthCoord[1] - viewOriginalCoord[1]) * slope > 0)
                    {
                        // 1/sqrt(k^2+1) converts a perpendicular distance difference into a
                        // distance along the image axis; for slope -1 it is about 0.7071.
                        float inverseLength = computeInverseLength(slope);
                        float bottomOffset;
                        if (slope < 0)
                        {
                            // cropTop and cropBottom are the perpendicular distances from the
                            // nearest and farthest crop corners to the top edge. The third
                            // corner's distance splits that span into offsetY and the part used
                            // for offsetX.
                            cropTop = distanceToLine(topLeftBorder, slope, intercept);
                            cropBottom = distanceToLine(bottomRightBorder, slope, intercept);
                            offsetY = (distanceToLine(topRightBorder, slope, intercept) - cropTop) * inverseLength;
                            bottomOffset = (cropBottom - distanceToLine(topRightBorder, slope, intercept)) * inverseLength;
                        }
                        else
                        {
                            cropTop = distanceToLine(topRightBorder, slope, intercept);
                            cropBottom = distanceToLine(bottomLeftBorder, slope, intercept);
                            offsetY = (distanceToLine(topLeftBorder, slope, intercept) - cropTop) * inverseLength;
                            bottomOffset = (cropBottom - distanceToLine(topLeftBorder, slope, intercept)) * inverseLength;
                        }
                        offsetX = Math.abs(slope) * bottomOffset;

                        // Slope of the left edge (origin to height corner), which is finite
                        // because the image is not axis-aligned; distances to it give cropLeft and
                        // cropRight.
                        float sideSlope = computeSlope(viewOriginalCoord[0], viewOriginalCoord[1], viewHeightCoord[0], viewHeightCoord[1]);
                        float sideIntercept = computeIntercept(viewOriginalCoord[0], viewOriginalCoord[1], viewHeightCoord[0], viewHeightCoord[1]);
                        if (sideSlope < 0)
                        {
                            cropLeft = distanceToLine(topLeftBorder, sideSlope, sideIntercept);
                            cropRight = distanceToLine(bottomRightBorder, sideSlope, sideIntercept);
                        }
                        else
                        {
                            cropLeft = distanceToLine(bottomLeftBorder, sideSlope, sideIntercept);
                            cropRight = distanceToLine(topRightBorder, sideSlope, sideIntercept);
                        }
                    }
                    else
                    {
                        float inverseLength = computeInverseLength(slope);
                        if (slope > 0)
                        {
                            cropTop = distanceToLine(bottomLeftBorder, slope, intercept);
                            cropBottom = distanceToLine(topRightBorder, slope, intercept);
                            offsetY = (cropBottom - distanceToLine(topLeftBorder, slope, intercept)) * inverseLength;
                            float bottomOffset = (distanceToLine(topLeftBorder, slope, intercept) - cropTop) * inverseLength;
                            offsetX = Math.abs(slope) * bottomOffset;
                        }
                        else
                        {
                            cropTop = distanceToLine(bottomRightBorder, slope, intercept);
                            cropBottom = distanceToLine(topLeftBorder, slope, intercept);
                            // Offsets start at zero here and are replaced further down when the
                            // side slope is not negative.
                            offsetX = 0.0f;
                            offsetY = 0.0f;
                        }

                        float sideSlope = computeSlope(viewOriginalCoord[0], viewOriginalCoord[1], viewHeightCoord[0], viewHeightCoord[1]);
                        float sideIntercept = computeIntercept(viewOriginalCoord[0], viewOriginalCoord[1], viewHeightCoord[0], viewHeightCoord[1]);
                        float sideInverseLength = computeInverseLength(sideSlope);
                        if (sideSlope < 0)
                        {
                            cropLeft = distanceToLine(bottomRightBorder, sideSlope, sideIntercept);
                            cropRight = distanceToLine(topLeftBorder, sideSlope, sideIntercept);
                        }
                        else
                        {
                            cropLeft = distanceToLine(topRightBorder, sideSlope, sideIntercept);
                            cropRight = distanceToLine(bottomLeftBorder, sideSlope, sideIntercept);
                            // When the side slope is not negative, both offsets are recomputed
                            // from side-edge distances, overwriting any value set in the branch
                            // above.
                            offsetY = (distanceToLine(topLeftBorder, sideSlope, sideIntercept) - cropLeft) * sideInverseLength;
                            float sideOffset = (cropRight - distanceToLine(topLeftBorder, sideSlope, sideIntercept)) * sideInverseLength;
                            offsetX = Math.abs(sideSlope) * sideOffset;
                        }
                    }

                    correctedScale = imageView.getAbsCorrectedScale();
                    // Cuts the bounding span of the crop window out of b and applies m. srcLeft
                    // and srcTop then locate the window inside this intermediate bitmap.
                    Bitmap rotatedImage = Bitmap.createBitmap(b, Math.round(cropLeft / correctedScale),
                            Math.round(cropTop / correctedScale), Math.round((cropRight - cropLeft) / correctedScale),
                            Math.round((cropBottom - cropTop) / correctedScale), m, true);

                    int srcLeft = Math.round(offsetX);
                    int srcTop = Math.round(offsetY);
                    // Width subtracts both side borders and height only the bottom border,
                    // matching the crop corners above. Example: 720 x 424 at scale 1 gives 650 x
                    // 416.
                    int cropWidth = Math.round((middleView.getWidth() - borderLeft - borderRight) / currentScale);
                    int cropHeight = Math.round((middleView.getHeight() - borderBottom) / currentScale);

                    // RGB_565 matches the decode configuration; drawBitmap copies the window's
                    // rectangle from rotatedImage into the new bitmap.
                    Bitmap croppedImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
                    new Canvas(croppedImage).drawBitmap(rotatedImage, new Rect(srcLeft, srcTop, srcLeft + cropWidth, srcTop + cropHeight),
                            new Rect(0, 0, cropWidth, cropHeight), null);
                    // Only croppedImage is kept, so the intermediate bitmap is recycled right
                    // after drawing.
                    if (rotatedImage != null)
                    {
                        rotatedImage.recycle();
                    }

                    saveCroppedImage(croppedImage);
                }
            }
            else
            {
                // Undo the zoom correction applied above
                imageView.supportMatrix.postScale(imageView.getBaseScale(), imageView.getBaseScale());
                showAlertDialog(1307);
                return;
            }

            // The same file name that saveCroppedImage writes is stored in the manager and sent as
            // the "photo_file" extra. CLEAR_TOP followed by finish removes this screen.
            registrationDataManager.postcardImagePath = "cropImage.jpg";

            Intent intent = new Intent(CustomCardCustomizeActivity.this, CustomCardConfirmActivity.class);

            intent.putExtra("free_card", false);
            intent.putExtra("photo_file", "cropImage.jpg");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    // Distance from a point to the line y = k * x + b
    public final float distanceToLine(float point[], float k, float b)
    {
        float deno = computeInverseLength(k);
        float nume = (float) Math.abs((k * point[0] + b - point[1]) * deno);

        return nume;
    }

    // 1 / sqrt(k^2 + 1) for a line with slope k
    public final float computeInverseLength(float k)
    {
        return (float) Math.sqrt(1.0f / (k * k + 1.0f));
    }

    /**
     * y-intercept of the line through two points. Example: (0,2) and (2,6) give (0 - 4) / -2 = 2.
     * Equal x values divide by zero in float arithmetic, giving an infinite or NaN result rather
     * than an exception.
     */
    public final float computeIntercept(float x1, float y1, float x2, float y2)
    {
        return (y2 * x1 - y1 * x2) / (x1 - x2);
    }

    /**
     * Rise over run; (0,2) and (2,6) give 2. Equal x values give an infinite or NaN float.
     */
    public final float computeSlope(float x1, float y1, float x2, float y2)
    {
        return (y2 - y1) / (x2 - x1);
    }

    // Whether pt lies on the inner side of the edge running from left to right
    public final boolean isPointInsideEdge(float[] left, float[] right, float[] pt)
    {
        float intc = computeIntercept(left[0], left[1], right[0], right[1]);
        float slope = computeSlope(left[0], left[1], right[0], right[1]);

        float deno = computeInverseLength(slope);
        float nume = (slope * pt[0] + intc - pt[1]) * deno;

        if (right[1] - left[1] < 0)
        {
            nume = -nume;
        }

        return nume > 0;
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to the private file "cropImage.jpg", replacing any
     * earlier file. Exceptions are printed and swallowed, so the caller continues to the confirm
     * screen either way.
     */
    public final void saveCroppedImage(Bitmap bm)
    {
        try
        {
            FileOutputStream out = openFileOutput("cropImage.jpg", Context.MODE_PRIVATE);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Bitmap.createBitmap can return its source when no change is needed, so the view's
            // own bitmap is never recycled here; any other bitmap is recycled once saved.
            if (bm != imageView.getBitmap())
            {
                if (bm != null)
                {
                    bm.recycle();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back press opens the exit confirmation (dialog 1914) instead of closing directly.
        showAlertDialog(1914);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutWithType(R.layout.activity_custom_card_customize, 5);

        titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);
        titleBar.setTitleAndRightTextOptions(R.string.registration_card_your_card, R.string.next, false, !isFreeCard);

        titleBar.setRightButtonClickListener(cropClickListener);
        imageFilePath = getIntent().getStringExtra("image_file_path");
        imageRotation = getIntent().getIntExtra("image_rotation", 0);
        registrationDataManager = CoreServices.instance.registrationDataManager;
        isFreeCard = CoreServices.getUserDataManager().isFreeCard();
        helpText = (TextView) findViewById(R.id.txt_help);
        middleView = findViewById(R.id.overlay_layout).findViewById(R.id.img_middle);
        imageView = (ZenleRoImageViewTouchBase) findViewById(R.id.img_input);

        // Registers a listener that holds a reference to this activity.
        imageView.setOnScaleImageDimensionsListener(new ScaleDimensionsListener(this));

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Margins are 35 px at a 720 px screen width and scale proportionally with rounding.
        // Example: 1080 px gives 35 * 1.5 + 0.5 = 53.
        int left = 35;
        int right = 35;


        if (screenWidth != 720)
        {
            // Scale the margins from the 720px reference width
            float fScreenScale = screenWidth/720.0f;

            left = (int)(35*fScreenScale + 0.5f);
            right = (int)(35*fScreenScale + 0.5f);
        }

        View guideLayout = (View) findViewById(R.id.guide_layout);
        ViewGroup.LayoutParams layoutParams = guideLayout.getLayoutParams();

        ((LinearLayout.LayoutParams) layoutParams).leftMargin = left;
        ((LinearLayout.LayoutParams) layoutParams).rightMargin = right;

        guideLayout.setLayoutParams(layoutParams);

        memoryClass = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        if (imageFilePath != null)
        {
            try
            {
                // Read the image bounds first
                BitmapFactory.Options options = new BitmapFactory.Options();

                // With this flag set, decodeFile only fills outWidth and outHeight and allocates
                // no pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imageFilePath, options);

                // Example: a memory class of 32 gives 18 MiB (18,874,368 bytes), which the cap
                // lowers to 5,644,800 bytes.
                long reqBytes = (memoryClass - 14) * 1024L * 1024;

                if (reqBytes > 5644800) // at most 1680 x 1680 pixels in RGB_565
                {
                    reqBytes = 5644800;
                }

                options.inSampleSize = 1;

                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                // The larger side goes into imageWidth, so the minimum-size check works in either
                // orientation.
                if(imageHeight>imageWidth){
                    int tmp = imageWidth;
                    imageWidth=imageHeight;
                    imageHeight=tmp;
                }

                // Only a warning: dialog 1308 is shown but decoding still proceeds.
                if(imageHeight<600||imageWidth<938){// minimum 938 x 600 pixels
                    showAlertDialog(1308);
                }

                // Ratio of the full-size RGB_565 bytes (2 per pixel) to the budget. Each doubling
                // of inSampleSize quarters the pixels. Example: 4000 x 3000 gives about 4.25, then
                // 1.06 at 2 and 0.27 at 4, so decoding yields 1000 x 750.
                float memSize = (float) options.outWidth * options.outHeight * (2) / reqBytes;

                while (memSize > 1)
                {
                    options.inSampleSize = options.inSampleSize * 2;
                    memSize = memSize / 4.0f;
                }

                options.inJustDecodeBounds = false;
                options.inPreferQualityOverSpeed = true;
                options.inDither = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // After a full decode, outWidth and outHeight hold the sampled size, so the
                // rotation below covers the whole decoded bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, options);

                if (imageRotation != 0)
                {
                    Matrix m = new Matrix();

                    // On a fresh matrix, preRotate amounts to a plain rotation about the origin;
                    // createBitmap with filtering then produces the rotated copy.
                    m.preRotate(imageRotation);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, m, true);
                }

                imageView.setBitmap(bitmap, true);
            }
            catch (Exception oMe)
            {
                // Any failure while decoding, rotating or setting the bitmap ends here with a long
                // toast, and the activity stays open.
                Toast.makeText(getApplicationContext(), "Unexpected Photo Error", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        if (imageView != null)
        {
            // Clearing the view's bitmap on pause detaches the large image while the screen is
            // hidden; onResume puts it back.
            pausedBitmap = imageView.getBitmap();
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores only a bitmap saved by onPause and then clears it, so a later resume without a
        // pause changes nothing.
        if (imageView != null && pausedBitmap != null)
        {
            imageView.setImageBitmap(pausedBitmap);
            pausedBitmap = null;
        }
    }

    @Override
    public Dialog buildDialog(int _dialogId)
    {
        // R.string.blank remains the message only for ids that reach the default case.
        int iRID = R.string.blank;

        switch (_dialogId)
        {
            // The crop window is not inside the image
            case 1307:
                iRID = R.string.registration_card_not_valid_cut;
                HoloDialog dialog3 = new HoloDialog(this);

                dialog3.setMessageRes(iRID);
                dialog3.setCancelable(false);
                dialog3.setIconResource(R.drawable.ic_alert);
                dialog3.setDefaultPositiveButton();
                return dialog3;

            // Requested by onCreate for photos below the minimum size; cancelable and without an
            // icon.
            case 1308:
                iRID = R.string.custom_card_scale_warning_initial;
                HoloDialog dialog4 = new HoloDialog(this);

                dialog4.setMessageRes(iRID);
                dialog4.setCancelable(true);
                dialog4.setDefaultPositiveButton();
                return dialog4;

            // Requested by onBackPressed: "yes" finishes the activity, and "no" uses a listener
            // built with this same dialog.
            case 1914:
                HoloDialog dialog2 = new HoloDialog(this);

                dialog2.setMessageRes(R.string.dialog_card_view_exit_confirm);
                dialog2.setCancelable(false);
                dialog2.setPositiveButton(R.string.yes, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
                dialog2.setNegativeButton(R.string.no, new LptUtil$3(dialog2));

                return dialog2;

            // Any other id gets a non-cancelable alert with the blank message.
            default:
                HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(iRID);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setDefaultPositiveButton();
                return dialog;
        }
    }

    /**
     * Holds the activity passed in by onCreate when it registers this listener on the image view.
     */
    public static class ScaleDimensionsListener
        implements ZenleRoImageViewTouchBase.ScaleImageDimensionsListener
    {
        public final CustomCardCustomizeActivity activity;

        public ScaleDimensionsListener(CustomCardCustomizeActivity activity)
        {
            this.activity = activity;
        }
    }
}
