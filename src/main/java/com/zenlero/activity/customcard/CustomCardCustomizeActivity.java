/*
 * Shows a photo, either decoded from a local file or fetched through GenericImageManager, in a
 * zoomable view. It lets the user position it behind a fixed card-shaped guide, then crops the
 * covered region to a JPEG in app-private storage. onCreate decodes the file with a sample size
 * sized to the device's memory class, or shows a loading dialog until onServiceResult delivers the
 * downloaded image. The right title-bar button runs isCropAreaValid, which both checks that the
 * guide lies inside the image and, when it does, writes the crop through saveCroppedBitmap before
 * the confirm screen starts. pendingLoad is shared between onCreate and the service callback under
 * the activity's monitor.
 */
package com.zenlero.activity.customcard;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.res.ColorRes;
import com.app.res.DimenRes;
import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.GenericCallbackImage;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.extension.ZenleRoImageViewTouchBase;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptProgressDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.DataProxy;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.GenericImageManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.io.FileOutputStream;
import java.util.concurrent.Future;

public class CustomCardCustomizeActivity extends BaseActivity implements ILptServiceListener {
    /**
     * Local file to decode, taken from the intent; used only when no photo URL is given.
     */
    private String imageFilePath = null;
    /**
     * Degrees applied through a Matrix after decoding; 0 skips the extra bitmap copy.
     */
    private int imageRotation = 0;

    ZenleRoImageViewTouchBase imageView;

    TextView helpText;

    View middleGuide;

    /**
     * App-private file name the crop is written to and passed on to the confirm screen; each save
     * replaces the previous file.
     */
    static String cropFileName = "cropImage.jpg";

    RegistrationDataManager registrationData = null;

    private boolean freeCard = false;
    private String facebookPhotoUrl;
    /**
     * Future of an outstanding download; set in onCreate and cleared by the first matching service
     * result, guarded by synchronized(this).
     */
    private Future<?> pendingLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupLayout(LayoutIds.activity_custom_card_customize, AbstractTitleBar.HeaderType.TITLE_WITH_RIGHT_BUTTON);
        titleBar.setTitleBarBackground(DrawableResources.background_titlebar_primary_dark);
        titleBar.setTitleAndRightButton(StringRes.registration_card_your_card, StringRes.next, !freeCard);
        titleBar.setRightButtonClickListener(this.rightButtonListener);

        imageFilePath = getIntent().getStringExtra("image_file_path");
        imageRotation = getIntent().getIntExtra("image_rotation", 0);
        facebookPhotoUrl = getIntent().getStringExtra("facebook_photo_url");
        photoVia = getIntent().getStringExtra("photo_via");

        registrationData = CoreServices.instance.registrationDataManager;

        freeCard = CoreServices.instance.authenticationManager.isFreeCard();

        helpText = (TextView) findViewById(IdRes.txt_help);

        middleGuide = findViewById(IdRes.overlay_layout).findViewById(IdRes.img_middle);

        imageView = (ZenleRoImageViewTouchBase) findViewById(IdRes.img_input);

        // Re-evaluated whenever the view's fit scale changes, so the help banner turns into a
        // warning as soon as the image, measured in fit-scaled units, is smaller than the card.
        // For example, a 1200-pixel-wide bitmap at baseScale 2.5 gives 480, below 600, so the
        // warning text and smaller font are shown.
        imageView.setOnScaleImageDimensionsListener(new ZenleRoImageViewTouchBase.ScaleImageDimensionsListener() {
            @Override
            public void onScaleChanged(final float baseScale) {
                final Bitmap originalBitmap = imageView.getBitmap();

                if(originalBitmap.getWidth() / baseScale < 600.0F
                        || originalBitmap.getHeight() / baseScale < 938.0F) {
                    // image too small
                    helpText.setBackgroundColor(getResources().getColor(ColorRes.zenlero_warning_op80));
                    helpText.setText(StringRes.custom_card_scale_warning);
                    helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.text_size_small));
                } else {
                    helpText.setBackgroundColor(getResources().getColor(ColorRes.zenlero_black_op80));
                    helpText.setText(StringRes.registration_card_custom_help_msg);
                    helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.text_size_medium));
                }
            }
        });

        int scaleRatioPercent = 35;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int leftMarginDiff;
        int rightMarginDiff;
        // Scales the guide margins from a 720-pixel-wide reference; on a 1080-pixel screen the
        // left margin is 1080/720*35+0.5 = 53 and the right is half of 52.5, truncated to 26.
        if (widthPixels != 720) {
            // need resize margins
            leftMarginDiff = (int) ((float) widthPixels / 720f * scaleRatioPercent + 0.5f);
            rightMarginDiff = (int) ((float) widthPixels / 720f * scaleRatioPercent * 0.5f);
        } else {
            leftMarginDiff = scaleRatioPercent;
            rightMarginDiff = scaleRatioPercent;
        }

        View guide_layout = findViewById(IdRes.guide_layout);
        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guide_layout.getLayoutParams();
        guideLayoutParams.leftMargin = leftMarginDiff;
        guideLayoutParams.rightMargin = rightMarginDiff;
        guide_layout.setLayoutParams(guideLayoutParams);

        // The per-app heap size in megabytes; it drives the decode budget below.
        ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();

        if (facebookPhotoUrl != null) {
            DataProxy dataProxy = GenericImageManager.getInstance()
                    .requestImage(facebookPhotoUrl, this);

            // Stored under the same lock onServiceResult takes, so the callback sees the future
            // even if it fires on another thread right after requestImage returns.
            if (dataProxy.future != null) {
                synchronized (this) {
                    pendingLoad = dataProxy.future;
                }
            }
            // states 1 and 2 mean the image is already available
            if (dataProxy.state != 2 && dataProxy.state != 1) {
                // We dont have the image
                presentDialog(DIALOG_LOADING_ORIGINAL_PHOTO);
            } else {
                // We already have the image
                showImage((GenericCallbackImage) dataProxy.result);
            }
        } else {
            facebookPhotoUrl = null;

            if (imageFilePath != null) {
                try {
                    // Original Image Size Calculation starts:
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled in and
                    // no pixels are allocated.
                    BitmapFactory.decodeFile(imageFilePath, options);

                    int width = 0;
                    int height = 0;

                    // the larger side is treated as width
                    if(options.outHeight > options.outWidth) {
                        width = options.outHeight;
                        height = options.outWidth;
                    } else {
                        width = options.outWidth;
                        height = options.outHeight;
                    }

                    // After the swap, a 900x1600 portrait photo becomes width 1600 and height 900,
                    // so it passes the 600 check but fails 938 and triggers the warning dialog.
                    if(width < 600 || height < 938) {
                        // show dialog warning that image quality will not be good enough
                        presentDialog(DIALOG_SCALE_WARNING_INITIAL);
                    }

                    // Starts at full resolution; the loop below only doubles it.
                    options.inSampleSize = 1;

                    // end the option setting code for the original image
                    // scaling code start
                    // this is to avoid the OOM
                    long nativeUseableMemory = (memoryClass - 14) * 1048576L;
                    if (nativeUseableMemory > MEMORY_CAP_OF_COVER_FLOW) {
                        nativeUseableMemory = MEMORY_CAP_OF_COVER_FLOW;
                    }

                    // 2 bytes per pixel; each doubling of the sample size quarters the memory needed
                    float realNeededSize = (float) options.outWidth * options.outHeight * 2 / nativeUseableMemory;
                    // Each halving of both sides cuts pixels by four. With the 5644800 cap and a
                    // 3264x2448 photo: 15980544/5644800 = 2.83, and one step gives inSampleSize 2.
                    while (realNeededSize > 1) {
                        options.inSampleSize *= 2;
                        realNeededSize = realNeededSize / 4f;
                    }

                    new StringBuilder("original image dimension: ").append(options.outWidth).append(" X ")
                            .append(options.outHeight);
                    new StringBuilder("inSampleSize: ").append(options.inSampleSize);
                    // Must be cleared so the second decode allocates pixels instead of only
                    // reading the bounds again.
                    options.inJustDecodeBounds = false;
                    options.inPreferQualityOverSpeed = true;
                    options.inDither = true;
                    // RGB_565 stores 2 bytes per pixel, which matches the estimate used to pick
                    // inSampleSize.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // scaling code end
                    Bitmap bmp = BitmapFactory.decodeFile(imageFilePath, options);

                    if (imageRotation != 0) {
                        Matrix mtx = new Matrix();
                        mtx.preRotate(imageRotation);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, options.outWidth, options.outHeight, mtx, true);
                    }

                    imageView.setBitmapAndFit(bmp, true);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Unexpected Photo Error", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a bitmap decoded here from the file is recycled; one obtained for a photo URL came
        // from GenericImageManager and is only detached from the view.
        if (imageView != null) {
            if (LptUtil.isNullOrEmpty(facebookPhotoUrl))
                recycleBitmap(imageView.getBitmap());
            imageView.setImageBitmap(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the exit dialog's Yes button does.
        presentDialog(DIALOG_EXIT_CONFIRM);
    }

    View.OnClickListener rightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isCropAreaValid also writes the crop file when it succeeds, so by the time the
            // confirm screen starts the file already exists.
            if (!isCropAreaValid(middleGuide)) {
                presentDialog(DIALOG_ALERT_2);
            } else {
                if (cropFileName != null) {
                    registrationData.imagePath = cropFileName;
                }

                if(imageView.userScaled) {
                    FlurryManager.logEvent("Custom Card: User Discovered Zoom");
                }
                if(imageView.userTranslated) {
                    FlurryManager.logEvent("Custom Card: User Discovered Pan");
                }

                Intent cropConfirmIntent = new Intent(CustomCardCustomizeActivity.this, CustomCardConfirmActivity.class);
                cropConfirmIntent.putExtra("free_card", false);
                cropConfirmIntent.putExtra("photo_file", cropFileName);
                cropConfirmIntent.putExtra("photo_via", photoVia);
                // CLEAR_TOP together with finish() leaves the confirm screen without this activity
                // under it.
                cropConfirmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cropConfirmIntent);
                CustomCardCustomizeActivity.this.finish();
            }
        }
    };

    private static final int DIALOG_EXIT_CONFIRM = 0;
    private static final int DIALOG_ALERT = 1;
    private static final int DIALOG_LOADING_ORIGINAL_PHOTO = 3;
    private static final int DIALOG_ALERT_2 = 5;
    private static final int DIALOG_SCALE_WARNING_INITIAL = 7;
    String photoVia;
    /**
     * Overwritten from ActivityManager in onCreate before the decode budget reads it.
     */
    private int memoryClass = 16;
    private static final long MEMORY_CAP_OF_COVER_FLOW = 5644800L;

    @Override
    protected final Dialog createDialog(final int p_id) {
        int messageResId = StringRes.blank;

        switch (p_id) {
        case DIALOG_SCALE_WARNING_INITIAL:
            HoloDialog scaleWarningDialog = new HoloDialog(CustomCardCustomizeActivity.this);

            scaleWarningDialog.setMessageRes(StringRes.custom_card_scale_warning_initial);
            scaleWarningDialog.setCancelable(true);

            scaleWarningDialog.setDismissButton();
            return scaleWarningDialog;
        case DIALOG_EXIT_CONFIRM:
            HoloDialog exitConfirmDialog = new HoloDialog(CustomCardCustomizeActivity.this);

            exitConfirmDialog.setMessageRes(StringRes.dialog_card_view_exit_confirm);

            exitConfirmDialog.setCancelable(false);
            exitConfirmDialog.setPositiveButton(StringRes.yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryManager.logEvent("Custom Card: Cancel Button");
                    CustomCardCustomizeActivity.this.finish();
                }
            });
            exitConfirmDialog.setNegativeButton(StringRes.no, LptUtil.createDismissListener(exitConfirmDialog));
            return exitConfirmDialog;
        case DIALOG_ALERT:
            messageResId = StringRes.dialog_card_no_photo;
            break;
        case DIALOG_LOADING_ORIGINAL_PHOTO:
            // The returned progress dialog is the one hideDialog removes when the download result
            // arrives.
            return LptProgressDialog.showDialog(this,
                    getString(StringRes.facebook),
                    getString(StringRes.registration_facebook_get_original_photo),
                    true);
        case DIALOG_ALERT_2:
            messageResId = StringRes.registration_card_not_valid_cut;
            break;
        }

        HoloDialog alertDialog = new HoloDialog(CustomCardCustomizeActivity.this);
        alertDialog.setMessageRes(messageResId);
        alertDialog.setCancelable(false);
        alertDialog.setIconRes(DrawableResources.ic_alert);

        alertDialog.setDismissButton();
        return alertDialog;
    }

    private void showImage(GenericCallbackImage dataResult) {
        imageView.setBitmapAndFit(dataResult.image, true);
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Rise over run of the line through two points; points with equal x give an infinite or NaN
     * result.
     */
    private static float slope(float[] pt1, float[] pt2) {
        return (pt2[1] - pt1[1]) / (pt2[0] - pt1[0]);
    }

    /**
     * Returns c in y = m*x + c for the line through (x1,y1) and (x2,y2): c = (x1*y2 - x2*y1)/(x1 -
     * x2). For (0,2) and (2,4) that is (0 - 4)/(0 - 2) = 2.
     */
    private static float intersectionX(float x1, float y1, float x2, float y2) {
        return (x1 * y2 - x2 * y1) / (x1 - x2);
    }

    /**
     * Equals 1/sqrt(1+m^2), the cosine of the line's angle; multiplying a vertical offset by it
     * gives the perpendicular distance.
     */
    private static float cosOfSlope(float m) {
        return (float) Math.sqrt(1.0f / (m * m + 1f));
    }

    /**
     * Perpendicular distance from pt to y = m*x + x_int; for m = 1, x_int = 0 and point (0,2) it
     * is |0.7071*(0 + 0 - 2)| = 1.414.
     */
    private static float distanceToLine(float[] pt, float m, float x_int) {
        return Math.abs(cosOfSlope(m) * (pt[0] * m + x_int - pt[1]));
    }

    /**
     * Signed-distance test: computes the line constant c through A and B, measures how far the
     * line lies below or above Q at Q's x, and flips the sign when B is above A in screen
     * coordinates. True means Q is strictly on one chosen side, so swapping A and B flips the
     * answer; the callers pick the order per corner.
     */
    private static boolean isPointOnSide(float[] ptA, float[] ptB, float[] ptQ) {
        float xIntercept = (ptB[1] * ptA[0] - ptA[1] * ptB[0]) / (ptA[0] - ptB[0]);
        float slope = slope(ptA, ptB);
        float inverseCosOfSlope = cosOfSlope(slope);

        return ((ptB[1] - ptA[1] < 0) ? -1 : 1) * inverseCosOfSlope * (xIntercept + slope * ptQ[0] - ptQ[1]) > 0;
    }

    /**
     * Tests whether the guide rectangle lies inside the image as it is transformed on screen, and
     * on success crops and saves that region. The image is first zoomed back to its fit scale so
     * the view matrix and the guide coordinates match; on failure the zoom is restored.
     * Axis-aligned rotations use plain coordinate comparisons, while any other angle uses the
     * line-side tests.
     */
    private boolean isCropAreaValid(View cropView) {
        boolean cropValid = false;
        final float[] topLeft = new float[2];
        final float[] topRight = new float[2];
        final float[] bottomLeft = new float[2];
        final float[] bottomRight = new float[2];

        final float[] adjustedTopLeft = new float[2];
        final float[] adjustedTopRight = new float[2];
        final float[] adjustedBottomLeft = new float[2];
        final float[] adjustedBottomRight = new float[2];

        final float[] cropAreaTopLeft = new float[2];
        final float[] cropAreaTopRight = new float[2];
        final float[] cropAreaBottomLeft = new float[2];
        final float[] cropAreaBottomRight = new float[2];
        Bitmap bitmap = imageView.getBitmap();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float bottomGap = 8;
        float leftGap = 35;
        float rightGap = 35;
        int widthPixels = cropView.getWidth();
        int heightPixels = cropView.getHeight();

        // Same 720-pixel reference as the margins in onCreate; a 1080x636 view gives side gaps of
        // 52.5 and a bottom gap of 636/424*8 = 12.
        if (720 != widthPixels) {
            // need resize margins
            rightGap = (float) widthPixels / 720f * 35;
            leftGap = rightGap;
            bottomGap = (float) heightPixels / 424f * 8;
        }

        // The bitmap's four corners in its own pixel space, before the view's matrix moves them to
        // screen positions.
        topLeft[0] = 0;
        topLeft[1] = 0;
        topRight[0] = bitmapWidth;
        topRight[1] = 0;
        bottomLeft[0] = 0;
        bottomLeft[1] = bitmapHeight;
        bottomRight[0] = bitmapWidth;
        bottomRight[1] = bitmapHeight;

        // Must come before reading the scale and matrix so the mapped corners are measured at the
        // fit scale the guide coordinates assume.
        imageView.zoomOutToBase();
        float baseScale = imageView.getBaseScale();
        Matrix m = imageView.getImageViewMatrix();

        m.mapPoints(adjustedTopLeft, topLeft);
        m.mapPoints(adjustedTopRight, topRight);
        m.mapPoints(adjustedBottomLeft, bottomLeft);
        m.mapPoints(adjustedBottomRight, bottomRight);

        cropAreaTopLeft[0] = leftGap / baseScale;
        cropAreaTopLeft[1] = cropView.getTop() / baseScale;
        cropAreaTopRight[0] = (cropView.getWidth() - rightGap) / baseScale;
        cropAreaTopRight[1] = cropAreaTopLeft[1];
        cropAreaBottomLeft[0] = cropAreaTopLeft[0];
        cropAreaBottomLeft[1] = (cropView.getHeight() - bottomGap) / baseScale + cropAreaTopLeft[1];
        cropAreaBottomRight[0] = cropAreaTopRight[0];
        cropAreaBottomRight[1] = cropAreaBottomLeft[1];

        // A horizontal top edge means 0 or 180 degrees; a vertical one means 90 or 270. Each
        // orientation compares the guide corners against the image corners that end up at those
        // positions.
        if (adjustedTopLeft[0] == adjustedTopRight[0] || adjustedTopLeft[1] == adjustedTopRight[1]) {
            // rotated by a multiple of 90 degrees
            if (adjustedTopLeft[1] == adjustedTopRight[1]) {
                if (adjustedTopLeft[0] < adjustedTopRight[0]) {
                    // upright
                    cropValid = (cropAreaTopLeft[0] > adjustedTopLeft[0] && cropAreaTopLeft[1] > adjustedTopLeft[1]
                            && cropAreaTopRight[0] < adjustedTopRight[0] && cropAreaBottomLeft[1] < adjustedBottomLeft[1]);
                } else {
                    // 180-rotation
                    cropValid = (cropAreaTopLeft[0] > adjustedBottomRight[0]
                            && cropAreaTopLeft[1] > adjustedBottomRight[1]
                            && cropAreaTopRight[0] < adjustedBottomLeft[0]
                            && cropAreaBottomLeft[1] < adjustedTopRight[1]);
                }
            } else if (adjustedTopLeft[1] < adjustedTopRight[1]) {
                // rotated to right
                cropValid = (cropAreaTopLeft[0] > adjustedBottomLeft[0]
                        && cropAreaTopLeft[1] > adjustedBottomLeft[1] && cropAreaTopRight[0] < adjustedTopLeft[0] && cropAreaBottomLeft[1] < adjustedBottomRight[1]);
            } else {
                // rotated to left
                cropValid = (cropAreaTopLeft[0] > adjustedTopRight[0]
                        && cropAreaTopLeft[1] > adjustedTopRight[1] && cropAreaTopRight[0] < adjustedBottomRight[0] && cropAreaBottomLeft[1] < adjustedTopLeft[1]);
            }
        } else {
            // choose top left as origin
            float m_sideA = slope(adjustedTopLeft, adjustedTopRight);
            // Because m_sideA equals dy/dx, dy*m_sideA is dy squared over dx, so this holds
            // exactly when the top-right corner lies to the right of the top-left corner.
            if ((adjustedTopRight[1] - adjustedTopLeft[1]) * m_sideA > 0) {
                if (m_sideA < 0) {
                    // upright
                    cropValid = (isPointOnSide(adjustedTopLeft, adjustedTopRight, cropAreaTopLeft)
                            && isPointOnSide(adjustedTopLeft, adjustedBottomLeft, cropAreaBottomLeft)
                            && isPointOnSide(adjustedBottomRight, adjustedTopRight, cropAreaTopRight) && isPointOnSide(
                            adjustedBottomRight, adjustedBottomLeft, cropAreaBottomRight));
                } else {
                    // rotated upside down
                    cropValid = (isPointOnSide(adjustedTopRight, adjustedTopLeft, cropAreaTopRight)
                            && isPointOnSide(adjustedBottomLeft, adjustedTopLeft, cropAreaTopLeft)
                            && isPointOnSide(adjustedTopRight, adjustedBottomRight, cropAreaBottomRight) && isPointOnSide(
                            adjustedBottomLeft, adjustedBottomRight, cropAreaBottomLeft));
                }
            } else {
                if (m_sideA > 0) {
                    // rotated to left
                    cropValid = (isPointOnSide(adjustedTopRight, adjustedTopLeft, cropAreaBottomLeft)
                            && isPointOnSide(adjustedBottomLeft, adjustedTopLeft, cropAreaBottomRight)
                            && isPointOnSide(adjustedTopRight, adjustedBottomRight, cropAreaTopLeft) && isPointOnSide(
                            adjustedBottomLeft, adjustedBottomRight, cropAreaTopRight));
                } else {
                    // rotated to right
                    cropValid = (isPointOnSide(adjustedTopLeft, adjustedTopRight, cropAreaBottomRight)
                            && isPointOnSide(adjustedTopLeft, adjustedBottomLeft, cropAreaTopRight)
                            && isPointOnSide(adjustedBottomRight, adjustedTopRight, cropAreaBottomLeft) && isPointOnSide(
                            adjustedBottomRight, adjustedBottomLeft, cropAreaTopLeft));
                }
            }
        }

        // On success the zoom is left at fit scale, since the caller finishes the activity.
        if (!cropValid) {
            imageView.zoomInToBase();
        } else {
            Bitmap cropBitmap = null;

            // Tilted case: the guide's distances from two image edges give a rectangle in
            // rotated-bitmap units. createBitmap applies the view matrix to that sub-rectangle,
            // and offsetLeft/offsetTop then locate the guide inside the result.
            if (adjustedTopLeft[0] != adjustedTopRight[0] && adjustedTopLeft[1] != adjustedTopRight[1]) {
                float m_sideA = slope(adjustedTopLeft, adjustedTopRight);
                float X_intA = intersectionX(adjustedTopLeft[0], adjustedTopLeft[1], adjustedTopRight[0],
                        adjustedTopRight[1]);
                float m_sideB;
                float X_intB;
                float cos_sideA;

                float leftX;
                float rightX;
                float topY;
                float bottomY;
                // position of the crop area inside the cropped, rotated bitmap
                float offsetLeft;
                float offsetTop;
                // Same left-or-right test as at 442, used to pick which guide corners are nearest
                // and farthest from each edge.
                if ((adjustedTopRight[1] - adjustedTopLeft[1]) * m_sideA > 0) {

                    cos_sideA = cosOfSlope(m_sideA);

                    if (m_sideA < 0) {
                        // upright
                        topY = distanceToLine(cropAreaTopLeft, m_sideA, X_intA);
                        bottomY = distanceToLine(cropAreaBottomRight, m_sideA, X_intA);
                        offsetTop = (distanceToLine(cropAreaTopRight, m_sideA, X_intA) - topY) * cos_sideA;
                        offsetLeft = (bottomY - distanceToLine(cropAreaTopRight, m_sideA, X_intA)) * cos_sideA * Math.abs(m_sideA);
                    } else {
                        // rotated upside down
                        topY = distanceToLine(cropAreaTopRight, m_sideA, X_intA);
                        bottomY = distanceToLine(cropAreaBottomLeft, m_sideA, X_intA);
                        offsetTop = (distanceToLine(cropAreaTopLeft, m_sideA, X_intA) - topY) * cos_sideA;
                        offsetLeft = (bottomY - distanceToLine(cropAreaTopLeft, m_sideA, X_intA)) * cos_sideA * Math.abs(m_sideA);
                    }

                    m_sideB = slope(adjustedTopLeft, adjustedBottomLeft);
                    X_intB = intersectionX(adjustedTopLeft[0], adjustedTopLeft[1], adjustedBottomLeft[0],
                            adjustedBottomLeft[1]);
                    if (m_sideB < 0) {
                        // upright
                        leftX = distanceToLine(cropAreaTopLeft, m_sideB, X_intB);
                        rightX = distanceToLine(cropAreaBottomRight, m_sideB, X_intB);
                    } else {
                        // rotated upside down
                        leftX = distanceToLine(cropAreaBottomLeft, m_sideB, X_intB);
                        rightX = distanceToLine(cropAreaTopRight, m_sideB, X_intB);
                    }
                } else {
                    cos_sideA = cosOfSlope(m_sideA);

                    if (m_sideA > 0) {
                        // rotated to left
                        topY = distanceToLine(cropAreaBottomLeft, m_sideA, X_intA);
                        bottomY = distanceToLine(cropAreaTopRight, m_sideA, X_intA);
                        offsetTop = (bottomY - distanceToLine(cropAreaTopLeft, m_sideA, X_intA)) * cos_sideA;
                        offsetLeft = (distanceToLine(cropAreaTopLeft, m_sideA, X_intA) - topY) * cos_sideA * Math.abs(m_sideA);

                    } else {
                        // rotated to right
                        topY = distanceToLine(cropAreaBottomRight, m_sideA, X_intA);
                        bottomY = distanceToLine(cropAreaTopLeft, m_sideA, X_intA);
                        offsetTop = 0;
                        offsetLeft = 0;
                    }

                    m_sideB = slope(adjustedTopLeft, adjustedBottomLeft);
                    X_intB = intersectionX(adjustedTopLeft[0], adjustedTopLeft[1], adjustedBottomLeft[0],
                            adjustedBottomLeft[1]);

                    float cos_sideB = cosOfSlope(m_sideB);

                    if (m_sideB < 0) {
                        // rotated to left
                        leftX = distanceToLine(cropAreaBottomRight, m_sideB, X_intB);
                        rightX = distanceToLine(cropAreaTopLeft, m_sideB, X_intB);
                    } else {
                        // rotated to right
                        leftX = distanceToLine(cropAreaTopRight, m_sideB, X_intB);
                        rightX = distanceToLine(cropAreaBottomLeft, m_sideB, X_intB);
                        offsetTop = (distanceToLine(cropAreaTopLeft, m_sideB, X_intB) - leftX) * cos_sideB;
                        offsetLeft = (rightX - distanceToLine(cropAreaTopLeft, m_sideB, X_intB)) * cos_sideB * Math.abs(m_sideB);
                    }

                }
                // Converts distances measured on screen back to source-bitmap pixels for the
                // createBitmap region.
                float displayScale = imageView.getAbsCorrectedScale();

                cropBitmap = Bitmap.createBitmap(bitmap, Math.round(leftX / displayScale), Math.round(topY / displayScale),
                        Math.round((rightX - leftX) / displayScale), Math.round((bottomY - topY) / displayScale), m, true);

                final int left = Math.round(offsetLeft);
                final int top = Math.round(offsetTop);
                // Output size is the guide's size at fit scale; a 720x424 view at baseScale 1
                // gives 650x416.
                final int cropWidth = Math.round((cropView.getWidth() - leftGap - rightGap) / baseScale);
                final int cropHeight = Math.round((cropView.getHeight() - bottomGap) / baseScale);
                Bitmap centerCropBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
                Canvas c = new Canvas(centerCropBitmap);
                // Copies the guide-sized window out of the rotated crop into a fresh RGB_565
                // bitmap, after which the intermediate bitmap is no longer needed.
                c.drawBitmap(cropBitmap, new Rect(left, top, left + cropWidth, top + cropHeight),
                        new Rect(0, 0, cropWidth, cropHeight), null);
                recycleBitmap(cropBitmap);

                cropBitmap = centerCropBitmap;

                saveCroppedBitmap(cropBitmap);

            } else {
                // rotated by a multiple of 90 degrees
                float rectWidth = 0;
                float rectHeight = 0;
                // For right-angle rotations the guide is itself axis-aligned, so its width and
                // height come straight from the corners.
                rectWidth = cropAreaTopRight[0] - cropAreaTopLeft[0];
                rectHeight = cropAreaBottomLeft[1] - cropAreaTopLeft[1];

                float startX = 0;
                float startY = 0;
                // choose top left as origin
                if (adjustedTopLeft[1] == adjustedTopRight[1]) {
                    // upright
                    if (adjustedTopLeft[0] < adjustedTopRight[0]) {
                        startX = cropAreaTopLeft[0] - adjustedTopLeft[0];
                        startY = cropAreaTopLeft[1] - adjustedTopLeft[1];
                    } else {
                        // 180-rotation
                        startX = -cropAreaBottomRight[0] + adjustedTopLeft[0];
                        startY = -cropAreaBottomRight[1] + adjustedTopLeft[1];

                    }
                } else {
                    if (adjustedTopLeft[1] < adjustedTopRight[1]) {
                        // rotated to right
                        startX = cropAreaTopRight[1] - adjustedTopLeft[1];
                        startY = -cropAreaTopRight[0] + adjustedTopLeft[0];
                    } else {
                        // rotated to left
                        startX = -cropAreaBottomLeft[1] + adjustedTopLeft[1];
                        startY = cropAreaBottomLeft[0] - adjustedTopLeft[0];
                    }
                }
                float displayScale = imageView.getAbsCorrectedScale();
                startX = Math.round(startX / displayScale);
                startY = Math.round(startY / displayScale);
                rectWidth = Math.round(rectWidth / displayScale);
                rectHeight = Math.round(rectHeight / displayScale);
                // The matrix rotates and scales the extracted region, so the saved file matches
                // the on-screen orientation.
                cropBitmap = Bitmap.createBitmap(bitmap, (int) startX, (int) startY, (int) rectWidth, (int) rectHeight,
                        m, true);
                saveCroppedBitmap(cropBitmap);
            }
            // Failures inside the save are only logged, so this still reports success.
            cropValid = true;
        }
        return cropValid;
    }

    /**
     * Writes the crop as a quality-90 JPEG to the private file, replacing any earlier one, and
     * then recycles it. createBitmap can hand back the displayed source bitmap itself, which is
     * why that one is not recycled.
     */
    private void saveCroppedBitmap(Bitmap cropBitmap) {
        try {
            FileOutputStream fos = openFileOutput(cropFileName, MODE_PRIVATE);
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cropBitmap != imageView.getBitmap())
                recycleBitmap(cropBitmap);
        }
    }

    @Override
    public final void onServiceResult(int serviceCode, int resultCode, Object data) {
        // 90 / 99: image download callback
        if (serviceCode == 90 && resultCode == 99) {
            synchronized (this) {
                if (pendingLoad != null) {
                    if (data instanceof GenericCallbackImage) {
                        final GenericCallbackImage image = (GenericCallbackImage) data;
                        // The URL check drops results for other images fetched through the same
                        // manager; a null image keeps the loading dialog up.
                        if (facebookPhotoUrl != null && facebookPhotoUrl.equalsIgnoreCase(image.fileUrl)
                                && image.image != null) {
                            // The callback may run off the UI thread, so dialog and view updates
                            // are posted to it.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideDialog();
                                    showImage(image);
                                }

                            });
                        }
                    }
                    // Cleared after the first result with these codes, even one that did not
                    // match, so any later delivery is ignored.
                    pendingLoad = null;
                }
            }
        }
    }

}
