/*
 * Runs the mobile check deposit summary screen. The user captures the front and back of a check
 * through ImageCaptureActivity, enters an amount and submits a deposit. Capture results come back
 * in onActivityResult and are stored as file paths in frontImagePath and backImagePath, which are
 * shown in the two image slots. The submit button builds a SubmitDepositCheckRequest from those
 * paths and runs a packet-building task, while a loading dialog waits for onServiceEvent to report
 * success or failure. Bitmaps are released in onPause and reloaded in onResume, and the paths
 * survive recreation through the saved-instance bundle.
 */
package com.aldania.core.activity.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DepositCheckV15FinishListener;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckV1_5Packet;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.HashMap;
import java.util.Map;

/** MRDC 1.5 check deposit summary */
public class DepositCheckV1_5SummaryActivity extends BaseActivity
{
    /**
     * Created lazily by the submit listener and dismissed and nulled by either result event, so
     * each finished submission leaves no dialog on screen.
     */
    public FullScreenLoadingDialog loadingDialog;
    /**
     * Zero marks "no message resource" in the error dialog; Android resource IDs are never 0, so
     * it cannot collide with a real string. It is also the single argument given to the packet
     * task's execute call.
     */
    public static final int defaultCode = 0;

    /**
     * Resets the image slots after a failed submission, called from the error dialog's OK button.
     * With isErrorCode30002 true only the back slot is reset; for example a 30002 response leaves
     * the front capture in place and asks only for a new back image. With false both slots are
     * reset.
     */
    public static void clearImages(DepositCheckV1_5SummaryActivity activity, boolean isErrorCode30002) {
        // Clear image view to ensure free memory

        // Back image
        activity.clearImageView(activity.findViewById(R.id.img_back));
        // Shows the empty placeholder and hides the image view, so the slot looks uncaptured
        // again.
        activity.findViewById(R.id.layout_empty_back).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.img_back).setVisibility(View.GONE);
        // Nulling the path also blocks submission, because the submit listener shows dialog 2204
        // while either path is null.
        if (activity.backImagePath != null) {
            activity.deleteFile(activity.backImagePath);
            activity.backImagePath = null;
        }

        // The front image survives only the 30002 case; every other failure, including a null
        // response, discards both sides.
        if (!isErrorCode30002) {
            // Front image
            activity.clearImageView(activity.findViewById(R.id.img_front));
            activity.findViewById(R.id.layout_empty_front).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.img_front).setVisibility(View.GONE);
            if (activity.frontImagePath != null) {
                activity.deleteFile(activity.frontImagePath);
                activity.frontImagePath = null;
            }
        }
    }

    // Last amount
    public long amountPennies = 0;

    /**
     * Bound in onCreate; its pennies value is read only when the user taps Submit.
     */
    public ZenleRoAmountField amountField;

    // Tracks saved images
    public String frontImagePath = null;
    /**
     * A null path means that side has no capture. Paths arrive in the "captured_image_file" result
     * extra and are kept across recreation under the "front_image" and "back_image" bundle keys.
     */
    public String backImagePath = null;

    /**
     * Set in onPause and cleared by onResume after reloading, so images are decoded again only
     * after they were released.
     */
    public boolean pendingImageReload = false;

    /**
     * Counts replaced images that had been auto-captured, across both sides together. Once it
     * reaches 3, startImageCapture asks for capture with auto capture disabled; for example three
     * retakes of auto-captured fronts switch it off for the back as well.
     */
    public int autoCaptureAttempts = 0;
    /**
     * Tell whether the image currently held for each side came from auto capture, taken from the
     * "is_auto_capture" result extra.
     */
    public boolean isFrontAutoCapture = false;
    public boolean isBackAutoCapture = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_summary);

        // After recreation the paths are restored from the bundle; loadSavedImages further down
        // then shows them. The amount is not in the bundle, so the field starts from
        // amountPennies.
        if (savedInstanceState != null)
        {
            frontImagePath = savedInstanceState.getString("front_image");
            backImagePath = savedInstanceState.getString("back_image");
        }

        System.currentTimeMillis();

        // Registers for onServiceEvent callbacks from the gateway; onDestroy removes the
        // registration.
        GatewayAPIManager.getInstance().addListener(this);

        titleBar.setTitleAndRightText(R.string.deposit_check_summary_header, R.string.submit);
        // The title bar's right button serves as the Submit action.
        titleBar.setRightButtonClickListener(checkDepositClickListener);

        TextView checkDepositFaqTxt = (TextView) findViewById(R.id.deposit_check_faq_txt);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        checkDepositFaqTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // The array must hold at least two entries: the first is plain text and the second becomes
        // the tappable FAQ link.
        String[] split = getResources().getStringArray(R.array.check_deposit_faq);
        GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
        builder.appendText(split[0]);
        builder.appendStyled(split[1],
                new ClickableForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.primary_color),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(DepositCheckV1_5SummaryActivity.this,
                                        WebViewActivity.class);
                                // Opens the FAQ URL inside the app's WebView instead of an
                                // external browser.
                                intent.putExtra("webview_redirect_external_browser", false);
                                intent.putExtra("webview_url", getString(R.string.mrdc_faq_url));
                                startActivity(intent);
                            }
                        }, true)
        );
        checkDepositFaqTxt.setText(builder);

        amountField = (ZenleRoAmountField)findViewById(R.id.zenlero_amount_field);
        // On a new instance amountPennies is 0, so the field starts empty of value.
        amountField.setPennies(amountPennies);

        // Displays any captures restored from the bundle above.
        loadSavedImages();

        // Each slot starts a capture for its side; front uses request code 10 and back uses 20.
        findViewById(R.id.layout_front_image).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startImageCapture(DepositCheckV1_5SummaryActivity.this, true);
                    }
                });

        findViewById(R.id.layout_back_image).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startImageCapture(DepositCheckV1_5SummaryActivity.this, false);
                    }
                });

        ei.H("mrdc.state.checkDepositShown", null);
    }

    @Override
    public void onDestroy() {
        // Images are released and deregistration happens on every destroy, but the files are
        // deleted only when the activity is really finishing.
        super.onDestroy();
        // Images are discarded when the screen finishes, so a new visit always starts with no
        // captures.
        GatewayAPIManager.getInstance().listeners.remove(this);

        // Ensure memory is cleared
        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));

        // isFinishing is false during a configuration change, so on rotation the files are kept
        // and their paths travel through the bundle instead.
        if (isFinishing() && frontImagePath != null) {
            deleteFile(frontImagePath);
            frontImagePath = null;
        }

        if (isFinishing() && backImagePath != null) {
            deleteFile(backImagePath);
            backImagePath = null;
        }
    }

    /**
     * A null or empty path skips that side, so its slot keeps the placeholder.
     */
    public final void loadSavedImages() {

        if (!LptUtil.isNullOrEmpty(frontImagePath)) {

            loadImage(true);
        }

        if (!LptUtil.isNullOrEmpty(backImagePath)) {

            loadImage(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Bitmaps are dropped while the screen is in the background to free memory; the flag makes
        // onResume decode them again from the saved files.
        pendingImageReload = true;

        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume after onCreate the flag is still false, and onCreate has already
        // loaded the images, so nothing is loaded twice.
        if (pendingImageReload) {

            loadSavedImages();
            pendingImageReload = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null paths are written; a missing key reads back as null, which means the same
        // as an empty slot.
        if (frontImagePath != null) {
            outState.putString("front_image", frontImagePath);
        }
        if (backImagePath != null) {
            outState.putString("back_image", backImagePath);
        }
    }

    /**
     * Clear bitmap from ImageView to ensure memory is freed for actual bitmap
     * @param view view to clear; ignored unless it is an ImageView
     */
    public final void clearImageView(View view) {

        // Handles a null lookup result and any view that is not an ImageView by doing nothing.
        if (view == null || !(view instanceof ImageView)) {
            return;
        }

        ((ImageView)view).setImageBitmap(null);
    }

    /**
     * Hides the placeholder for the chosen side, shows its image view and decodes that side's
     * saved file into it. The 120_000 value is passed unchanged to LptUtil.setImageFromFile.
     */
    public final void loadImage(boolean isFrontImage) {

        final int size = 120_000;

        if (isFrontImage) {

            findViewById(R.id.layout_empty_front).setVisibility(View.GONE);

            ImageView img = (ImageView) findViewById(R.id.img_front);
            img.setVisibility(View.VISIBLE);

            // Releases the previous bitmap before decoding the new file, so the old and new images
            // are not held in memory together.
            clearImageView(findViewById(R.id.img_front));

            LptUtil.setImageFromFile(this, img, frontImagePath, size);
        }
        else {

            findViewById(R.id.layout_empty_back).setVisibility(View.GONE);

            ImageView img = (ImageView) findViewById(R.id.img_back);
            img.setVisibility(View.VISIBLE);

            // Same release-before-decode step for the back slot.
            clearImageView(findViewById(R.id.img_back));

            LptUtil.setImageFromFile(this, img, backImagePath, size);
        }

    }

    /**
     * Starts ImageCaptureActivity for one side of the check. The request code, 10 for front and 20
     * for back, is how onActivityResult knows which slot to fill. It takes the activity as a
     * parameter so the static listener classes at the end can call it.
     */
    public static void startImageCapture(DepositCheckV1_5SummaryActivity activity, boolean startFront) {

        // Simulator support
        if (LptUtil.isSimulator()) {
            // On a simulator no capture is started and the slot stays as it is.
            Toast.makeText(activity, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent imageCaptureIntent = new Intent(activity, ImageCaptureActivity.class);
        imageCaptureIntent.putExtra("image_capture_type", 1);
        // CLEAR_TOP reuses an existing ImageCaptureActivity in the task and removes any activities
        // above it rather than stacking another one.
        imageCaptureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (startFront) {

            if (activity.frontImagePath != null) {

                // The current file is passed only when that side already has a capture.
                imageCaptureIntent.putExtra("captured_image_file", activity.frontImagePath);
            }

            // Auto capture is turned off once three auto-captured images were retaken
            imageCaptureIntent.putExtra("extra_enable_auto_capture",
                    activity.autoCaptureAttempts < 3);
            imageCaptureIntent.putExtra("is_front_image", true);
            activity.startActivityForResult(imageCaptureIntent, 10);
        } else {

            if (activity.backImagePath != null) {

                imageCaptureIntent.putExtra("captured_image_file", activity.backImagePath);
            }

            // Auto capture is turned off once three auto-captured images were retaken
            imageCaptureIntent.putExtra("extra_enable_auto_capture",
                    activity.autoCaptureAttempts < 3);
            imageCaptureIntent.putExtra("is_front_image", false);
            // The back capture repeats the front flow, with is_front_image false and request code
            // 20.
            activity.startActivityForResult(imageCaptureIntent, 20);
        }
    }

    /**
     * The event may be delivered off the main thread, so all handling is posted to the UI thread.
     * Only category 201 is handled: result 105 is a failed submission and 104 a successful one,
     * and any other combination is ignored.
     */
    @Override
    public void onServiceEvent(final int category, final int result, final Object data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(category == 201) {

                    switch(result) {

                        // mrdc submit deposit check failed
                        case 105:
                        {
                            // The loading dialog is dismissed before the error is shown, so it
                            // never covers the error dialog.
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            Map<String, String> errorCodeContext = new HashMap<>();
                            // The failure is logged with an empty context map.
                            ErrorEventLogger.logErrorEvent((GdcResponse) data, errorCodeContext, "context.prop.server_errorcode", "mrdc.state.checkDepositFailed", errorCodeContext);

                            // Event 105 is expected to carry a SubmitDepositCheckV1_5Response in
                            // data.
                            SubmitDepositCheckV1_5Response response = (SubmitDepositCheckV1_5Response)data;
                            int dialogTitleRes = R.string.mrdc_generic_error;
                            int dialogMessageRes = R.string.mrdc_generic_error_msg;

                            // With a null response the title and message stay at the generic error
                            // resources.
                            boolean nullResponse = GdcResponse.isNullResponse(response);
                            if(nullResponse) {
                                // Keep the generic error
                            } else if(GdcResponse.findErrorCode(response, 30001)) {
                                // The codes are tested in a fixed order and the first match
                                // decides the dialog. For example a response holding both 30004
                                // and 30002 shows the 30002 endorsement message, because 30002 is
                                // tested first. The 30025 to 30035 block also comes before 30018
                                // to 30022. Any code not listed keeps the generic error.
                                dialogTitleRes = R.string.mrdc_cannot_read_check_30001;
                                dialogMessageRes = R.string.mrdc_cannot_read_check_msg_30001;
                            } else if(GdcResponse.findErrorCode(response, 30002)) {
                                dialogTitleRes = R.string.mrdc_cannot_find_back_endorsement_30002;
                                dialogMessageRes = R.string.mrdc_cannot_find_back_endorsement_msg_30002;
                            } else if(GdcResponse.findErrorCode(response, 30003)) {
                                dialogTitleRes = R.string.mrdc_check_already_submitted_30003;
                                dialogMessageRes = R.string.mrdc_check_already_submitted_msg_30003;
                            } else if(GdcResponse.findErrorCode(response, 30004)) {
                                dialogTitleRes = R.string.mrdc_blurred_image_30004;
                                dialogMessageRes = R.string.mrdc_blurred_image_msg_30004;
                            } else if(GdcResponse.findErrorCode(response, 30005)) {
                                dialogTitleRes = R.string.mrdc_wrong_check_image_30005;
                                dialogMessageRes = R.string.mrdc_wrong_check_image_msg_30005;
                            } else if(GdcResponse.findErrorCode(response, 30006)) {
                                dialogTitleRes = R.string.mrdc_check_image_too_small_30006;
                                dialogMessageRes = R.string.mrdc_check_image_too_small_msg_30006;
                            } else if(GdcResponse.findErrorCode(response, 30007)) {
                                dialogTitleRes = R.string.mrdc_shadow_detected_30007;
                                dialogMessageRes = R.string.mrdc_shadow_detected_msg_30007;
                            } else if(GdcResponse.findErrorCode(response, 30008)) {
                                dialogTitleRes = R.string.mrdc_low_contrast_30008;
                                dialogMessageRes = R.string.mrdc_low_contrast_msg_30008;
                            } else if(GdcResponse.findErrorCode(response, 30009)) {
                                dialogTitleRes = R.string.mrdc_cannot_read_account_data_30009;
                                dialogMessageRes = R.string.mrdc_cannot_read_account_data_msg_30009;
                            } else if(GdcResponse.findErrorCode(response, 30010)) {
                                dialogTitleRes = R.string.mrdc_significant_rotation_30010;
                                dialogMessageRes = R.string.mrdc_significant_rotation_msg_30010;
                            } else if(GdcResponse.findErrorCode(response, 30011)) {
                                dialogTitleRes = R.string.mrdc_large_angle_30011;
                                dialogMessageRes = R.string.mrdc_large_angle_msg_30011;
                            } else if(GdcResponse.findErrorCode(response, 30012)) {
                                dialogTitleRes = R.string.mrdc_both_images_are_front_30012;
                                dialogMessageRes = R.string.mrdc_both_images_are_front_msg_30012;
                            } else if(GdcResponse.findErrorCode(response, 30013)) {
                                dialogTitleRes = R.string.mrdc_amount_mismatch_30013;
                                dialogMessageRes = R.string.mrdc_amount_mismatch_msg_30013;
                            } else if(GdcResponse.findErrorCode(response, 30014)) {
                                dialogTitleRes = R.string.mrdc_check_image_validation_failed_30014;
                                dialogMessageRes = R.string.mrdc_check_image_validation_failed_msg_30014;
                            } else if(GdcResponse.findErrorCode(response, 30015)) {
                                dialogTitleRes = R.string.mrdc_check_corners_not_visible_30015;
                                dialogMessageRes = R.string.mrdc_check_corners_not_visible_msg_30015;
                            } else if(GdcResponse.findErrorCode(response, 30016)) {
                                dialogTitleRes = R.string.mrdc_low_lighting_30016;
                                dialogMessageRes = R.string.mrdc_low_lighting_msg_30016;
                            } else if(GdcResponse.findErrorCode(response, 30017)) {
                                dialogTitleRes = R.string.mrdc_service_connectivity_failure_30017;
                                dialogMessageRes = R.string.mrdc_service_connectivity_failure_msg_30017;
                            } else if (GdcResponse.findErrorCode(response, 30025)) {
                                dialogTitleRes = R.string.mrdc_exceeded_account_balance_limit_30025;
                                dialogMessageRes = R.string.mrdc_exceeded_account_balance_limit_msg_30025;
                            } else if (GdcResponse.findErrorCode(response, 30026)) {
                                dialogTitleRes = R.string.mrdc_exceeded_daily_rolling_reload_payment_limit_30026;
                                dialogMessageRes = R.string.mrdc_exceeded_daily_rolling_reload_payment_limit_msg_30026;
                            } else if (GdcResponse.findErrorCode(response, 30027)) {
                                dialogTitleRes = R.string.mrdc_exceeded_monthly_rolling_reload_payment_limit_30027;
                                dialogMessageRes = R.string.mrdc_exceeded_monthly_rolling_reload_payment_limit_msg_30027;
                            } else if (GdcResponse.findErrorCode(response, 30028)) {
                                dialogTitleRes = R.string.mrdc_exceeded_remote_deposit_payment_limit_30028;
                                dialogMessageRes = R.string.mrdc_exceeded_remote_deposit_payment_limit_msg_30028;
                            } else if (GdcResponse.findErrorCode(response, 30029)) {
                                dialogTitleRes = R.string.mrdc_exceeded_daily_limit_30029;
                                dialogMessageRes = R.string.mrdc_exceeded_daily_limit_msg_30029;
                            } else if (GdcResponse.findErrorCode(response, 30030)) {
                                dialogTitleRes = R.string.mrdc_limit_verification_other_30030;
                                dialogMessageRes = R.string.mrdc_limit_verification_other_msg_30030;
                            } else if (GdcResponse.findErrorCode(response, 30031)) {
                                dialogTitleRes = R.string.mrdc_exceeded_daily_velocity_limit_30031;
                                dialogMessageRes = R.string.mrdc_exceeded_daily_velocity_limit_msg_30031;
                            } else if (GdcResponse.findErrorCode(response, 30032)) {
                                dialogTitleRes = R.string.mrdc_exceeded_monthly_velocity_limit_30032;
                                dialogMessageRes = R.string.mrdc_exceeded_monthly_velocity_limit_msg_30032;
                            } else if (GdcResponse.findErrorCode(response, 30033)) {
                                dialogTitleRes = R.string.mrdc_lower_than_min_limit_30033;
                                dialogMessageRes = R.string.mrdc_lower_than_min_limit_msg_30033;
                            } else if (GdcResponse.findErrorCode(response, 30034)) {
                                dialogTitleRes = R.string.mrdc_exceeded_weekly_velocity_limit_30034;
                                dialogMessageRes = R.string.mrdc_exceeded_weekly_velocity_limit_msg_30034;
                            } else if (GdcResponse.findErrorCode(response, 30035)) {
                                dialogTitleRes = R.string.mrdc_account_limit_verification_error_30035;
                                dialogMessageRes = R.string.mrdc_account_limit_verification_error_msg_30035;
                            } else if(GdcResponse.findErrorCode(response, 30018)) {
                                dialogTitleRes = R.string.mrdc_iqa_error_30018;
                                dialogMessageRes = R.string.mrdc_iqa_error_msg_30018;
                            } else if(GdcResponse.findErrorCode(response, 30019)) {
                                dialogTitleRes = R.string.mrdc_not_eligible_30019;
                                // Code 30019 has only a title; setting the message to defaultCode
                                // makes the dialog use the single-resource form below.
                                dialogMessageRes = defaultCode;
                            } else if(GdcResponse.findErrorCode(response, 30020)) {
                                dialogTitleRes = R.string.mrdc_gdc_system_error_30020;
                                dialogMessageRes = R.string.mrdc_gdc_system_error_msg_30020;
                            } else if(GdcResponse.findErrorCode(response, 30022)) {
                                dialogTitleRes = R.string.mrdc_limit_verification_30022;
                                dialogMessageRes = R.string.mrdc_limit_verification_msg_30022;
                            } else if (GdcResponse.findErrorCode(response, 30041)) {
                                dialogTitleRes = R.string.mrdc_generic_error_30041;
                                dialogMessageRes = R.string.mrdc_generic_error_msg_30041;
                            }

                            HoloDialog errorDialog = new HoloDialog(DepositCheckV1_5SummaryActivity.this);
                            // Two resources give a title with a message, while defaultCode gives
                            // the title alone.
                            if (dialogMessageRes != defaultCode) {
                                errorDialog.setMessagesRes(dialogTitleRes, dialogMessageRes);
                            } else {
                                errorDialog.setMessageRes(dialogTitleRes);
                            }
                            // The dialog cannot be cancelled, so it closes only through OK, which
                            // is where the image slots are reset.
                            errorDialog.setCancelable(false);
                            errorDialog.setIconResource(R.drawable.ic_alert);
                            errorDialog.setPositiveButton(R.string.ok,
                                    new com.aldania.core.util.LptNetworkErrorMessage$1(errorDialog));

                            // The dialog reference is held here for the click listener below,
                            // which dismisses it.
                            HoloDialog finalErrorDialog = errorDialog;

                            errorDialog.setPositiveButton(R.string.ok,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // A 30002 response keeps the front image; any other
                                            // failure clears both sides before the dialog closes.
                                            if (GdcResponse.findErrorCode(response, 30002)) {
                                                clearImages(DepositCheckV1_5SummaryActivity.this, true);
                                            } else {
                                                clearImages(DepositCheckV1_5SummaryActivity.this, false);
                                            }
                                            finalErrorDialog.dismiss();
                                        }
                                    });
                            // No dialog is shown while the activity is finishing.
                            if(!isFinishing()) {
                                errorDialog.show();
                            }
                        }
                        break;

                        // mrdc submit deposit check succeeded
                        case 104:
                        {
                            // Same loading-dialog dismissal as in the failure case.
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ei.H("mrdc.state.checkDepositSucceeded", null);

                            // After a successful deposit the captured files are deleted and the
                            // paths nulled, so a later onDestroy has nothing left to delete.
                            if (frontImagePath != null) {
                                deleteFile(frontImagePath);
                                frontImagePath = null;
                            }

                            if (backImagePath != null) {
                                deleteFile(backImagePath);
                                backImagePath = null;
                            }

                            // Dialog 1905 is built by buildDialog below.
                            showAlertDialog(1905);
                        }
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The super call comes first, before any of this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves the current image untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Without a result intent there is no file path to read, so the slots are left unchanged.
        if (data == null) {
            return;
        }

        switch (requestCode) {

            // Front image
            case 10:
            {
                // Only RESULT_OK replaces the image; other non-cancel result codes change nothing.
                if (resultCode == RESULT_OK){
                    // The old front file is deleted before the new path is stored. The retake
                    // counter rises only when an existing capture that was auto-captured is
                    // replaced; for example a first auto capture counts 0, and retaking it makes
                    // the count 1.
                    if (frontImagePath != null) {
                        deleteFile(frontImagePath);
                        frontImagePath = null;
                        if (isFrontAutoCapture) {
                            autoCaptureAttempts++;
                        }
                    }
                    // The flag is read after counting so that it describes the new image, which
                    // the next replacement will check.
                    isFrontAutoCapture = data.getBooleanExtra("is_auto_capture", false);
                    frontImagePath = data.getStringExtra("captured_image_file");
                    loadImage(true);
                }
            }
            break;

            // Back image
            case 20:
            {
                // Same flow for the back image, sharing one attempt counter with the front.
                if (resultCode == RESULT_OK){
                    if (backImagePath != null) {
                        deleteFile(backImagePath);
                        backImagePath = null;
                        if (isBackAutoCapture) {
                            autoCaptureAttempts++;
                        }
                    }
                    isBackAutoCapture = data.getBooleanExtra("is_auto_capture", false);
                    backImagePath = data.getStringExtra("captured_image_file");
                    loadImage(false);
                }
            }
            break;
        }
    }

    /**
     * Handles Submit. It requires both captures, reads the amount, builds the request, shows a
     * loading dialog with no timeout and starts the packet-building task. The outcome arrives
     * later as event 104 or 105 in onServiceEvent.
     */
    public final View.OnClickListener checkDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The click is reported to ei.H before validation, so a blocked submission is still
            // passed on.
            ei.H("deposit.action.checkDepositClicked", null);
            // Validate both front and back images are present
            if (frontImagePath == null || backImagePath == null) {

                showAlertDialog(2204);
                return;
            }

            // The amount is read only at submit time and is not checked here, so 0 is passed
            // through. For example, if the field reports 1234 pennies, checkamount becomes
            // Money.fromPennies(1234).
            amountPennies = amountField.getPennies();
            // Submit data to server
            Money checkAmount = Money.fromPennies(amountPennies);
            SubmitDepositCheckRequest data = new SubmitDepositCheckRequest();
            data.deviceid = CoreServices.instance.deviceId;
            data.frontimage = frontImagePath;
            data.backimage = backImagePath;
            data.checkamount = checkAmount;
            // Location is sent as empty strings.
            data.latitude = "";
            data.longitude = "";
            // A dialog from an earlier submit is reused if it still exists; the result handlers
            // null it, so normally a new one is built.
            if (loadingDialog == null)
            {
                loadingDialog = new FullScreenLoadingDialog(DepositCheckV1_5SummaryActivity.this);
                loadingDialog.titleView.setVisibility(View.GONE);
                loadingDialog.messageView.setText(getString(R.string.id_scan_progress));
                // With the timeout off, the dialog stays until a result event dismisses it.
                loadingDialog.timeoutEnabled = false;
            }
            loadingDialog.show();
            // The task receives the request together with a DepositCheckV15FinishListener built
            // from the gateway manager and this activity.
            SubmitDepositCheckV1_5Packet.BuildSubmitDepositCheckPacketTask buildSubmitDepositCheckPacketTask
                    = new SubmitDepositCheckV1_5Packet.BuildSubmitDepositCheckPacketTask(data, new DepositCheckV15FinishListener(GatewayAPIManager.getInstance(), DepositCheckV1_5SummaryActivity.this));
            buildSubmitDepositCheckPacketTask.execute(defaultCode);
        }
    };

    /**
     * Builds dialogs by id: 1905 for a submitted deposit and 2204 when an image is missing. Any
     * other id returns null.
     */
    @Override
    public Dialog buildDialog(int id) {

        // Deposit submitted
        if (id == 1905) {

            final Dialog dialog = new HoloDialog(this);
            ((HoloDialog)dialog).setIconResource(R.drawable.ic_pop_check_success);
            ((HoloDialog)dialog).setMessageRes(R.string.mrdc_submit_success);
            ((HoloDialog)dialog).setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On OK, ei.H is called only when funding is not blocked. Then transactions
                    // are reset, the summary is marked stale with a refresh pending, the app
                    // returns to the root screen and a rating prompt may be shown.
                    dialog.dismiss();
                    if(!(CoreServices.getUserDataManager().isFundingBlocked())){
                        ei.H("deposit.state.initialDepositCompleted", ei.t("Method", "Check Deposit"));
                    }
                    // These resets come before returning to the root screen, so the screens shown
                    // next load fresh account data.
                    CoreServices.getUserDataManager().getAccountDataManager().resetTransactions();
                    CoreServices.getUserDataManager().markSummaryStale();
                    CoreServices.getUserDataManager().summaryRefreshPending = true;
                    RootActivity.returnToRoot(DepositCheckV1_5SummaryActivity.this, null);
                    showRatePromptIfNeeded();
                }
            });

            return dialog;
        } else if (id == 2204) {
            // Images not ready
            return HoloDialog.createWithButtonRes(this,
                    getString(R.string.deposit_check_image_not_ready),
                    R.string.ok);
        }

        // Ids other than 1905 and 2204 have no dialog here.
        return null;
    }

    /**
     * Static form of the FAQ link handler; it keeps the activity and opens the same in-app WebView
     * URL as the span listener in onCreate.
     */
    public static class FaqLinkClickListener implements View.OnClickListener {
        public final DepositCheckV1_5SummaryActivity activity;

        public FaqLinkClickListener(DepositCheckV1_5SummaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.activity, WebViewActivity.class);
            intent.putExtra("webview_redirect_external_browser", false);
            intent.putExtra("webview_url", this.activity.getString(R.string.mrdc_faq_url));
            this.activity.startActivity(intent);
        }
    }

    /**
     * Static form of the front-slot handler; it starts capture for the front side with request
     * code 10.
     */
    public static class FrontSlotClickListener implements View.OnClickListener {
        public final DepositCheckV1_5SummaryActivity activity;

        public FrontSlotClickListener(DepositCheckV1_5SummaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            DepositCheckV1_5SummaryActivity.startImageCapture(this.activity, true);
        }
    }

    /**
     * Static form of the back-slot handler; it starts capture for the back side with request code
     * 20.
     */
    public static class BackSlotClickListener implements View.OnClickListener {
        public final DepositCheckV1_5SummaryActivity activity;

        public BackSlotClickListener(DepositCheckV1_5SummaryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            DepositCheckV1_5SummaryActivity.startImageCapture(this.activity, false);
        }
    }

    /**
     * Static form of the error dialog's OK handler. It keeps the front image only for a 30002
     * response, clears both sides otherwise and then dismisses the dialog it was given.
     */
    public static class SubmitErrorClickListener implements View.OnClickListener {
        public final DepositCheckV1_5SummaryActivity activity;
        public final SubmitDepositCheckV1_5Response response;
        public final HoloDialog errorDialog;

        public SubmitErrorClickListener(DepositCheckV1_5SummaryActivity activity, SubmitDepositCheckV1_5Response response, HoloDialog errorDialog) {
            this.activity = activity;
            this.response = response;
            this.errorDialog = errorDialog;
        }

        @Override
        public void onClick(View v) {
            if (GdcResponse.findErrorCode(this.response, 30002)) {
                DepositCheckV1_5SummaryActivity.clearImages(this.activity, true);
            } else {
                DepositCheckV1_5SummaryActivity.clearImages(this.activity, false);
            }

            this.errorDialog.dismiss();
        }
    }
}
