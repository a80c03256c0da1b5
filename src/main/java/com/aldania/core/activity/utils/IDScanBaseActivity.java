/*
 * Base screen that captures the front and back images of an ID document and submits them. onCreate
 * runs the subclass's initViews, binds the two capture areas and registers with the gateway
 * manager. A tap launches ImageCaptureActivity with request code 10 or 20. onActivityResult swaps
 * in the new file, deletes the old one and shows the image. submitIfComplete submits only when
 * both paths are set. A loading dialog stays up until gateway event 100 or 101 hands the result to
 * the subclass on the UI thread. onDestroy unregisters, clears both image views and deletes the
 * files.
 */
package com.aldania.core.activity.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.registration.NPNRIDScanActivity;
import com.aldania.core.data.gateway.SubmitIDDocumentRequest;
import com.aldania.core.data.gdc.enums.DocumentVerificationType;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.IdDocumentSubmitListener;
import com.aldania.core.network.gateway.idscan.SubmitIDDocumentPacket;
import com.aldania.core.util.LptUtil;

import java.util.UUID;

public abstract class IDScanBaseActivity extends BaseActivity {
    /**
     * Copied into each request's verificationtype; subclasses may change it before submitting.
     */
    public DocumentVerificationType verificationType = DocumentVerificationType.MRDC;

    // autoCaptured - if image was captured automatically
    // retryCount - if image taking was failed, the count was increased
    public String frontImagePath = null;
    public String backImagePath = null;

    /**
     * Shared by both sides and only raised when an auto-captured image is replaced; after three
     * such replacements, 3 < 3 is false and auto-capture is turned off for both sides.
     */
    public int retryCount = 0;
    public boolean frontAutoCaptured = false;
    public boolean backAutoCaptured = false;
    /**
     * Built lazily by showProgress and set back to null by dismissProgress.
     */
    public FullScreenLoadingDialog loadingDialog;


    /**
     * Empty hook that onCreate runs before bindCaptureButtons looks up the capture areas.
     */
    public void initViews() {
    }

    public void bindCaptureButtons() {
        findViewById(R.id.layout_front_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchImageCapture(IDScanBaseActivity.this, true);
            }
        });

        findViewById(R.id.layout_back_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchImageCapture(IDScanBaseActivity.this, false);
            }
        });

        ei.H("idScan.state.capturePresentSucceeded", null);
    }

    public abstract void onSubmitFailed(Object data);

    public abstract void onSubmitSucceeded(Object data);

    /**
     * Static, so the side and the retry state come from the activity argument rather than from
     * this.
     */
    public static void launchImageCapture(final IDScanBaseActivity activity, boolean frontImage) {
        boolean isRunningOnSimulator = LptUtil.isRunningOnSimulator();
        // On a simulator only a toast appears; no capture starts and no result comes back.
        if (isRunningOnSimulator) {
            Toast.makeText(activity, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, ImageCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("image_capture_type", 2);
            // request code 10 captures the front image, 20 the back image
            if (frontImage) {
                // An existing capture's file is handed along; on the first attempt none is sent.
                if (activity.frontImagePath != null)
                    intent.putExtra("captured_image_file", activity.frontImagePath);
                intent.putExtra("extra_enable_auto_capture", activity.retryCount < 3);
                intent.putExtra("is_front_image", true);
                activity.startActivityForResult(intent, 10);
            } else {
                if (activity.backImagePath != null)
                    intent.putExtra("captured_image_file", activity.backImagePath);
                intent.putExtra("extra_enable_auto_capture", activity.retryCount < 3);
                intent.putExtra("is_front_image", false);
                activity.startActivityForResult(intent, 20);
            }
        }
    }

    /**
     * Paths are nulled after deletion, so a second call, such as the one in onDestroy, skips files
     * already removed.
     */
    public void deleteCapturedImages() {
        if (frontImagePath != null) {
            deleteFile(frontImagePath);
            frontImagePath = null;
        }
        if (backImagePath != null) {
            deleteFile(backImagePath);
            backImagePath = null;
        }
    }

    public void showProgress() {
        // The dialog is configured once and reused until dismissProgress clears it.
        if (loadingDialog == null) {
            loadingDialog = new FullScreenLoadingDialog(this);
            loadingDialog.companyLogo.setVisibility(View.GONE);
            loadingDialog.messageView.setText(getString(R.string.id_scan_progress));

            loadingDialog.timeoutEnabled = false;
        }
        loadingDialog.show();
    }

    public void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulled so the next showProgress builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Any other view, including a null lookup result, is ignored because instanceof is false for
     * null.
     */
    public final void clearImage(View view) {
        if (!(view instanceof ImageView))
            return;
        ((ImageView)view).setImageBitmap(null);
    }

    public final void showCapturedImage(boolean isFrontImage) {
        ImageView imageView;
        if (isFrontImage) {
            findViewById(R.id.layout_empty_front).setVisibility(View.GONE);
            imageView = (ImageView)findViewById(R.id.img_front);
            imageView.setVisibility(View.VISIBLE);
            // The old bitmap is dropped before the new file is loaded into the same view.
            clearImage(findViewById(R.id.img_front));
            LptUtil.showImageFile(IDScanBaseActivity.this, imageView, frontImagePath, 120000);
        } else {
            findViewById(R.id.layout_empty_back).setVisibility(View.GONE);
            imageView = (ImageView)findViewById(R.id.img_back);
            imageView.setVisibility(View.VISIBLE);
            clearImage(findViewById(R.id.img_back));
            LptUtil.showImageFile(IDScanBaseActivity.this, imageView, backImagePath, 120000);
        }
    }

    public void submitDocument() {
        showProgress();
        ei.H("idScan.action.submitAttempted", null);
        SubmitIDDocumentRequest request = new SubmitIDDocumentRequest();
        // NPNRIDScanActivity screens skip filling user info; the same flag goes to both the
        // listener and the build task.
        boolean shouldFillUserInfo = !(this instanceof NPNRIDScanActivity);
        request.frontimage = frontImagePath;
        request.backimage = backImagePath;
        request.countrycode = "USA";
        request.verificationtype = verificationType;

        GatewayAPIManager gatewayAPI = GatewayAPIManager.getInstance();
        // A fresh random name per submission, given to both the listener and the task so that they
        // refer to the same name.
        String temporaryImagePath = UUID.randomUUID().toString() + ".txt";

        IdDocumentSubmitListener listener = new  IdDocumentSubmitListener(gatewayAPI, shouldFillUserInfo, temporaryImagePath, this);
        SubmitIDDocumentPacket.BuildSubmitIDDocumentPacketTask t = new SubmitIDDocumentPacket.BuildSubmitIDDocumentPacketTask(request, listener, shouldFillUserInfo, temporaryImagePath);
        // dismissProgress is called only from onServiceEvent, so the loading dialog stays up until
        // a result event arrives.
        t.execute(0);
    }

    public void submitIfComplete() {
        if (frontImagePath != null && backImagePath != null) {
            submitDocument();
        } else {
            // 2204 maps to the image-not-ready dialog in buildDialog.
            showAlertDialog(2204);
        }
    }

    @Override
    public Dialog buildDialog(int id) {
        // Ids not listed here, for example 2903, fall through to the default error dialog.
        switch (id) {
            case 2204:
                return HoloDialog.createWithButtonRes(this, getString(R.string.id_scan_image_not_ready), R.string.ok);
            case 2901:
                return HoloDialog.createWithButtonRes(this, getString(R.string.id_scan_dialog_retry_allowed), R.string.retry);
            case 2902:
                return HoloDialog.createWithButtonRes(this, getString(R.string.id_scan_dialog_no_retry_allowed), R.string.ok);
            case 2906:
                return  HoloDialog.createSuccess(this, getString(R.string.id_scan_dialog_submit_success), null);
            case 2905:
                return HoloDialog.createWithButtonRes(this, getString(R.string.id_scan_dialog_image_not_good), R.string.ok);
            default:
                return HoloDialog.createWithButtonRes(this, getString(R.string.id_scan_dialog_default_error), R.string.ok);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views are prepared before the capture areas are bound, and both come
        // before events can arrive.
        initViews();
        bindCaptureButtons();
        // Paired with the removal at the start of onDestroy.
        GatewayAPIManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        GatewayAPIManager.getInstance().listeners.remove(this);
        // Views are cleared before their files are deleted.
        clearImage(findViewById(R.id.img_back));
        clearImage(findViewById(R.id.img_front));
        deleteCapturedImages();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result leaves the current image and path untouched.
        if (resultCode == RESULT_CANCELED)
            return;
        if (data == null)
            return;
        switch (requestCode) {
            case 10:
                // Result codes other than RESULT_OK and RESULT_CANCELED are ignored as well.
                if (resultCode == RESULT_OK) { // image is good
                    // delete old image
                    if (frontImagePath != null) {
                        deleteFile(frontImagePath);
                        frontImagePath = null;
                        // if old image was captured automatically, the count of retry will increase
                        if (frontAutoCaptured)
                            retryCount++;
                    }

                    // Defaults to false when the capture screen does not set the extra.
                    frontAutoCaptured = data.getBooleanExtra("is_auto_capture", false);
                    frontImagePath = data.getStringExtra("captured_image_file");

                    // refresh image view
                    showCapturedImage(true);
                }
                break;
            case 20:
                if (resultCode == RESULT_OK) { // image is good
                    // The back side follows the same rules and raises the same shared retryCount;
                    // for example, replacing an auto-captured back image takes it from 1 to 2.
                    if (backImagePath != null) {
                        deleteFile(backImagePath);
                        backImagePath = null;
                        if (backAutoCaptured)
                            retryCount++;
                    }

                    backAutoCaptured = data.getBooleanExtra("is_auto_capture", false);
                    backImagePath = data.getStringExtra("captured_image_file");
                    showCapturedImage(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceEvent(final int serviceId, final int eventId, final Object data) {
        super.onServiceEvent(serviceId, eventId, data);
        // The dialog and the subclass callbacks always run on the UI thread, whichever thread
        // delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // service 201 is the gateway; 100 reports a successful submit, 101 a failed one
                if (serviceId == 201) {
                    // Other event ids from this service are ignored, leaving the loading dialog
                    // up.
                    switch (eventId) {
                        case 100:
                            dismissProgress();
                            onSubmitSucceeded(data);
                            break;

                        case 101:

                            dismissProgress();
                            onSubmitFailed(data);
                            break;
                    }
                }
            }
        });
    }
}
