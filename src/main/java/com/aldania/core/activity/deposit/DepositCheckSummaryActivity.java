/*
 * Runs the check deposit screen: the user captures front and back images, enters an amount and
 * submits, then confirms or cancels the deposit. Tapping an image area calls startImageCapture,
 * and onActivityResult stores the returned file name and shows it. Submitting builds a request in
 * performSubmission, and GatewayAPIManager, with which this activity registers, reports back
 * through onServiceEvent. There event 104 stores the transaction and shows a pending or review
 * dialog whose buttons call submitUserAction, and events 140 and 141 end that second step. The
 * image file names are the shared state: they survive recreation through the saved bundle, and
 * their files are deleted when replaced, cleared or when the screen finishes.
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

import androidx.core.content.ContextCompat;

import devinfo.StringUtils;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.utils.ImageCaptureActivity;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.Money;
import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.data.gateway.UpdateMRDCRequest;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.enums.DepositCheckSubmitStatusEnum;
import com.aldania.core.data.gdc.enums.MrdcUserActionType;
import com.aldania.core.extension.ZenleRoAmountField;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.dialog.FullScreenLoadingDialog;
import com.aldania.core.extension.span.ClickableForegroundColorSpan;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.network.gateway.mrdc.SubmitDepositCheckPacket;
import com.aldania.core.network.gateway.mrdc.UpdateDepositCheckPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage$2;
import com.aldania.core.util.LptNetworkErrorMessage$3;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.util.HashMap;
import java.util.UUID;

public class DepositCheckSummaryActivity extends BaseActivity
{
    /**
     * Check amount in pennies. It is read from amountField only when submit is tapped, and
     * performSubmission turns it into Money. It starts at 0, and onCreate puts that value into the
     * field.
     */
    public long pennies = 0;
    /**
     * frontImage and backImage are names of the captured image files, used with deleteFile and
     * kept across recreation. Null means that side has no capture, and submit is then blocked with
     * dialog 2204.
     */
    public String frontImage = null;
    public String backImage = null;
    /**
     * Set in onPause and cleared in onResume once the bitmaps have been reloaded from the files.
     */
    public boolean imagesStale = false;
    /**
     * Counts replacements of an image that was auto-captured. startImageCapture enables auto
     * capture only while this is below 3, so after the third such retake, later captures are
     * offered without auto capture.
     */
    public int retakeCount = 0;
    /**
     * frontAutoCapture and backAutoCapture record whether the current image on each side came from
     * auto capture, as read from the capture result. When that image is replaced, the flag decides
     * whether retakeCount goes up.
     */
    public boolean frontAutoCapture = false;
    public boolean backAutoCapture = false;

    /**
     * Created lazily by performSubmission. Events 104 and 105 set it to null after dismissing it,
     * so a later submit builds a fresh one.
     */
    public FullScreenLoadingDialog loadingDialog;
    public ZenleRoAmountField amountField;
    /**
     * transactionId, fundsAvailableDate and submitStatus are filled from the event 104 response.
     * submitUserAction sends transactionId back and reads submitStatus for logging, and dialog
     * 2211 shows fundsAvailableDate.
     */
    public String transactionId;
    public String fundsAvailableDate;
    public DepositCheckSubmitStatusEnum submitStatus;
    /**
     * The choice made in the 2211 or 2212 dialog. Event 140 reads it to pick between the cancel
     * dialog and the confirmation dialogs.
     */
    public MrdcUserActionType userAction;

    /**
     * Submit button handler: it logs the tap, then either shows dialog 2204 or reads the amount
     * and starts the submission.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ei.H("deposit.action.checkDepositClicked",null);
            // Both image file names must be set before submitting. The amount itself is not
            // checked here.
            if(frontImage == null || backImage == null) {
                showAlertDialog(2204);
            } else {
                // The amount is read at tap time, so edits made after the tap are not sent.
                pennies = amountField.getPennies();
                performSubmission();
            }
        }
    };

    /**
     * Builds the submit request from the device id, both image file names and the amount, and
     * shows a non-cancelable loading dialog. It then hands the request to a background task that
     * writes the packet into a new file. onServiceEvent handles the outcome as event 104 or 105.
     */
    private void performSubmission()
    {
        final Money money = Money.fromPennies(pennies);

        final SubmitDepositCheckRequest payload = new SubmitDepositCheckRequest();
        payload.deviceid = CoreServices.instance.deviceId;
        payload.frontimage = frontImage;
        payload.backimage = backImage;
        payload.checkamount = money;
        // The dialog is built once and reused. The animation is hidden and the text is set only on
        // creation, so a reused dialog keeps that setup.
        if (loadingDialog == null) {
            loadingDialog = new FullScreenLoadingDialog(DepositCheckSummaryActivity.this);
            loadingDialog.animationView.setVisibility(View.GONE);
            loadingDialog.messageView.setText(getString(R.string.id_scan_progress));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }

        GatewayAPIManager manager = GatewayAPIManager.getInstance();
        // The packet is built in the background into a uniquely named file
        String fileName = UUID.randomUUID().toString() + ".txt";
        // The listener takes the same file name the task writes to, along with the manager and
        // this activity.
        GatewayAPIManager.DepositCheckRequestFileListener listener = new GatewayAPIManager.DepositCheckRequestFileListener(manager, fileName, DepositCheckSummaryActivity.this);
        new SubmitDepositCheckPacket.BuildSubmitDepositCheckPacketTask(payload, fileName, listener).execute(0);
    }


    /**
     * Second step after a pending or review result. It shows a progress dialog, stores the user's
     * choice for event 140 to read, logs the tap with the status, and sends the choice with the
     * stored transaction id.
     */
    public static void submitUserAction(DepositCheckSummaryActivity c, MrdcUserActionType type) {
        c.showProgressDialog(R.string.dialog_sending_msg);
        c.userAction =type;
        HashMap<String,String> map = new HashMap<>();
        // Any status other than Pending, including null, is logged as review.
        if (c.submitStatus == DepositCheckSubmitStatusEnum.Pending) {
            map.put("context.prop.status","pending");
        } else {
            map.put("context.prop.status","review");
        }
        if (c.userAction == MrdcUserActionType.Accept) {
            ei.H("mrdc.action.continueTap",map);
        } else {
            ei.H("mrdc.action.cancelTap",map);
        }
        UpdateMRDCRequest request = new UpdateMRDCRequest(c.transactionId, type);
        DataManager manager = GatewayAPIManager.getInstance();
        // 140 and 141 are the events onServiceEvent handles for this request: 140 shows the
        // closing confirmation dialogs and 141 shows the error dialog.
        manager.sendRequest(c, new UpdateDepositCheckPacket(request), 140, 141);
    }

    /**
     * Receives events from GatewayAPIManager. All handling is posted through runOnUiThread because
     * it touches dialogs and views, and only events carrying code 201 are acted on.
     */
    @Override
    public void onServiceEvent(final int code, final int event, final Object data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(code == 201) {
                    switch (event) {
                        // Submit accepted: the loading dialog is closed and the response fields
                        // are stored for the later steps. The status picks the dialog: Pending
                        // shows 2211, Review shows 2212, and any other status shows the generic
                        // 1904.
                        case 104: {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            SubmitDepositCheckResponse response = (SubmitDepositCheckResponse) data;
                            transactionId = response.transactionid;
                            fundsAvailableDate = response.fundsavailabledate;
                            submitStatus = response.status;
                            HashMap<String,String> map = new HashMap<>();
                            if (response.status == DepositCheckSubmitStatusEnum.Pending) {
                                map.put("context.prop.status","pending");
                                showAlertDialog(2211);
                            } else if (response.status == DepositCheckSubmitStatusEnum.Review) {
                                map.put("context.prop.status","review");
                                showAlertDialog(2212);
                            } else {
                                showAlertDialog(1904);
                            }
                            // For a status that is neither Pending nor Review, the map stays empty
                            // and the event is logged without a status.
                            ei.H("mrdc.state.checkDepositSucceeded", map);
                            break;
                        }
                        // Submit failed: the loading dialog is closed, the error is logged, and
                        // the error code in the response picks the title and message of a
                        // non-cancelable alert.
                        case 105: {
                            if(loadingDialog != null &&  loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            HashMap<String,String> map = new HashMap<>();
                            ErrorEventLogger.logErrorEvent((GdcResponse) data,map,"context.prop.server_errorcode","mrdc.state.checkDepositFailed",map);
                            SubmitDepositCheckResponse response = (SubmitDepositCheckResponse)data;
                            // These defaults hold unless a branch below changes them, and the
                            // first matching branch wins. Example: a response holding 30302 gets
                            // the invalid-images title and the back-image message. 30335 changes
                            // only the message, so its title stays at the already-in-progress
                            // default.
                            int titleId = R.string.mrdc_error_title_already_in_progress;
                            int messageId = R.string.mrdc_generic_error_msg;
                            // A null response, or code 1004 or 30300, gives the generic error
                            // title with the default generic message.
                            if (GdcResponse.isNullResponse(response)
                                    || GdcResponse.findErrorCode(response, 1004)
                                    || GdcResponse.findErrorCode(response, 30300)) {
                                titleId = R.string.mrdc_generic_error;
                            }
                            else if (GdcResponse.findErrorCode(response, 30301)) {
                                titleId = R.string.mrdc_images_invalid_title;
                                messageId = R.string.mrdc_front_images_invalid_msg_30301;
                            } else if (GdcResponse.findErrorCode(response, 30302)) {
                                titleId = R.string.mrdc_images_invalid_title;
                                messageId = R.string.mrdc_back_images_invalid_msg_30302;
                            } else if (GdcResponse.findErrorCode(response, new int[]{30305, 30304, 30303})) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_check_amount_invalid_msg_30303_30304_30305;
                            } else if (GdcResponse.findErrorCode(response, 30306)) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_not_eligible_msg_30306;
                            } else if (GdcResponse.findErrorCode(response, 30307)
                                    || GdcResponse.findErrorCode(response, 30308)) {
                                titleId = R.string.mrdc_generic_error;
                            } else if (GdcResponse.findErrorCode(response, new int[]{30322, 30323})) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_not_eligible_msg_30322_30323;
                            } else if (GdcResponse.findErrorCode(response, 30324)) {
                                titleId = R.string.mrdc_generic_error;
                            } else if (GdcResponse.findErrorCode(response, 30325)) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_images_not_contain_check_msg_30325;
                            } else if (GdcResponse.findErrorCode(response, 30326)) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_check_rejected_msg_30326;
                            } else if (GdcResponse.findErrorCode(response, 30327)) {
                                titleId = R.string.mrdc_check_duplicate_title_30327;
                                messageId = R.string.mrdc_check_duplicate_msg_30327;
                            } else if (GdcResponse.findErrorCode(response, 30328)) {
                                titleId = R.string.mrdc_exceed_single_deposit_amount_limit_title_30328;
                                messageId = R.string.mrdc_exceed_single_deposit_amount_limit_msg_30328;
                            } else if (GdcResponse.findErrorCode(response, new int[]{30330,30333})) {
                                titleId = R.string.mrdc_limit_verification_title;
                                messageId = R.string.mrdc_exceed_montly_amount_limit_msg_30330_30333;
                            } else if (GdcResponse.findErrorCode(response, new int[]{30329,30331,30332,30334})) {
                                titleId = R.string.mrdc_limit_verification_title;
                                messageId = R.string.mrdc_exceed_daliyor_weekly_amount_limit_msg_30329_30331_30332_30334;
                            } else if (GdcResponse.findErrorCode(response, 30337)) {
                                titleId = R.string.mrdc_exceed_remote_deposit_payment_limit_title_30337;
                                messageId = R.string.mrdc_exceed_remote_deposit_payment_limit_msg_30337;
                            } else if (GdcResponse.findErrorCode(response, new int[]{30360, 30371})) {
                                titleId = R.string.mrdc_check_images_unreadable_title;
                                messageId = R.string.mrdc_check_images_unreadable_msg_30360_30371;
                            } else if (GdcResponse.findErrorCode(response, 30361)) {
                                titleId = R.string.mrdc_check_images_missing_endorsement_title_30361;
                                messageId = R.string.mrdc_check_images_missing_endorsement_msg_30361;
                            } else if (GdcResponse.findErrorCode(response, 30362)) {
                                titleId = R.string.mrdc_error_title_snap_again;
                                messageId = R.string.mrdc_check_images_not_in_focus_msg_30362;
                            } else if (GdcResponse.findErrorCode(response, 30363)) {
                                titleId = R.string.mrdc_check_images_too_small_title_30363;
                                messageId = R.string.mrdc_check_images_too_small_msg_30363;
                            } else if (GdcResponse.findErrorCode(response, 30364)) {
                                titleId = R.string.mrdc_error_title_snap_again;
                                messageId = R.string.mrdc_check_images_have_shadow_msg_30364;
                            } else if (GdcResponse.findErrorCode(response, 30365)) {
                                titleId = R.string.mrdc_check_images_have_insufficient_contrast_title_30365;
                                messageId = R.string.mrdc_check_images_have_insufficient_contrast_msg_30365;
                            } else if (GdcResponse.findErrorCode(response, 30366)) {
                                titleId = R.string.mrdc_error_title_snap_again;
                                messageId = R.string.mrdc_check_images_have_no_account_info_msg_30366;
                            } else if (GdcResponse.findErrorCode(response, 30367)) {
                                titleId = R.string.mrdc_error_title_snap_again;
                                messageId = R.string.mrdc_check_images_rotated_msg_30367;
                            } else if (GdcResponse.findErrorCode(response, 30368)) {
                                titleId = R.string.mrdc_error_title_snap_again;
                                messageId = R.string.mrdc_check_images_taken_from_too_large_angle_msg_30368;
                            } else if (GdcResponse.findErrorCode(response, 30369)) {
                                titleId = R.string.mrdc_check_images_both_front_images_title_30369;
                                messageId = R.string.mrdc_check_images_both_front_images_msg_30369;
                            } else if (GdcResponse.findErrorCode(response, 30370)) {
                                titleId = R.string.mrdc_check_amount_do_not_match_entered_amount_title_30370;
                                messageId = R.string.mrdc_check_amount_do_not_match_entered_amount_msg_30370;
                            } else if (GdcResponse.findErrorCode(response, 30372)) {
                                titleId = R.string.mrdc_can_not_complete_title;
                                messageId = R.string.mrdc_check_images_do_not_contain_amount_msg_30372;
                            } else if (GdcResponse.findErrorCode(response, 30335)) {
                                messageId = R.string.mrdc_error_msg_already_in_progress_30335;
                            } else if (GdcResponse.findErrorCode(response, 30373)) {
                                titleId = R.string.mrdc_error_title_snap_again; messageId = R.string.mrdc_error_msg_aspect_ratio_30373;
                            } else if (GdcResponse.findErrorCode(response, 30374)) {
                                titleId = R.string.mrdc_error_title_amount_mismatch; messageId = R.string.mrdc_error_msg_amount_mismatch_30374;
                            } else if (GdcResponse.findErrorCode(response, 30375)) {
                                titleId = R.string.mrdc_error_title_try_again; messageId = R.string.mrdc_error_msg_invalid_height_30375;
                            } else if (GdcResponse.findErrorCode(response, 30376)) {
                                titleId = R.string.mrdc_error_title_try_again; messageId = R.string.mrdc_error_msg_invalid_width_30376;
                            } else if (GdcResponse.findErrorCode(response, 30377)) {
                                titleId = R.string.mrdc_error_title_try_again; messageId = R.string.mrdc_error_msg_invalid_size_30377;
                            } else if (GdcResponse.findErrorCode(response, 30378)) {
                                titleId = R.string.mrdc_error_title_snap_again; messageId = R.string.mrdc_error_msg_blurred_image_30378;
                            } else if (GdcResponse.findErrorCode(response, 30379)) {
                                titleId = R.string.mrdc_error_title_trouble_reading_check; messageId = R.string.mrdc_error_msg_poor_image_30379;
                            } else if (GdcResponse.findErrorCode(response, 30380)) {
                                titleId = R.string.mrdc_error_title_cant_complete; messageId = R.string.mrdc_error_msg_mismatch_images_30380;
                            } else if (GdcResponse.findErrorCode(response, 30381)) {
                                titleId = R.string.mrdc_error_title_snap_again; messageId = R.string.mrdc_error_msg_invalid_micr_line_30381;
                            } else if (GdcResponse.findErrorCode(response, 30382)) {
                                titleId = R.string.mrdc_error_title_cant_complete; messageId = R.string.mrdc_error_msg_back_not_checked_30382;
                            } else if (GdcResponse.findErrorCode(response, 30383)) {
                                titleId = R.string.mrdc_error_title_cant_complete; messageId = R.string.mrdc_error_msg_invalid_payee_30383;
                            } else if (GdcResponse.findErrorCode(response, 30384)) {
                                titleId = R.string.mrdc_error_title_cant_complete; messageId = R.string.mrdc_error_msg_exceed_deposit_attempts_30384;
                            } else if (GdcResponse.findErrorCode(response, 30385)) {
                                titleId = R.string.mrdc_error_title_trouble_reading_check; messageId = R.string.mrdc_error_msg_invalid_scanned_image_30385;
                            } else if (GdcResponse.findErrorCode(response, 30386)) {
                                titleId = R.string.mrdc_error_title_cant_complete; messageId = R.string.mrdc_error_msg_usa_checks_only_30386;
                            } else if (GdcResponse.findErrorCode(response, 30387)) {
                                titleId = R.string.mrdc_error_title_snap_again; messageId = R.string.mrdc_error_msg_can_not_detect_check_30387;
                            } else {
                                titleId = R.string.mrdc_generic_error;
                            }

                            HoloDialog dialog = new HoloDialog(DepositCheckSummaryActivity.this);
                            dialog.setMessagesRes(titleId, messageId);
                            dialog.setCancelable(false);
                            dialog.setIconResource(R.drawable.ic_alert);
                            dialog.setPositiveButton(R.string.ok, new LptNetworkErrorMessage$2(dialog));
                            // On OK, this listener clears the captured images (only the back one
                            // for 30361) and closes the dialog, so the user must recapture before
                            // submitting again.
                            dialog.setPositiveButton(R.string.ok, new ImageErrorDismissListener(DepositCheckSummaryActivity.this, response, dialog));
                            // The response can arrive after the activity has started finishing. In
                            // that case the dialog is not shown.
                            if (!isFinishing()) {
                                dialog.show();
                            }
                            break;
                        }
                        // The userAction stored by submitUserAction picks the dialog. Decline
                        // gives 2213; Accept gives 2214 when the status was Pending and 2215
                        // otherwise. OK in each of these returns to the deposit screen.
                        case 140: {
                            dismissProgressDialog();
                            if (userAction == MrdcUserActionType.Decline) {
                                showAlertDialog(2213);
                            } else {
                                if (submitStatus == DepositCheckSubmitStatusEnum.Pending) {
                                    showAlertDialog(2214);
                                } else {
                                    showAlertDialog(2215);
                                }
                            }
                            break;
                        }
                        // Code 30424 keeps the already-in-progress title and sets its own message.
                        // Any other error shows the generic error title with the generic message.
                        case 141: {
                            dismissProgressDialog();
                            GdcResponse response = (GdcResponse) data;
                            int stringid = R.string.mrdc_generic_error_msg;
                            int titleid = R.string.mrdc_error_title_already_in_progress;
                            if(GdcResponse.findErrorCode(response,30424)){
                                stringid = R.string.mrdc_error_msg_already_in_progress_30424;
                            } else {
                                titleid = R.string.mrdc_generic_error;
                            }
                            HoloDialog dialog = new HoloDialog(DepositCheckSummaryActivity.this);
                            if(stringid > 0) {
                                dialog.setMessagesRes(titleid, stringid);
                            } else{
                                dialog.setMessageRes(titleid);
                            }
                            dialog.setCancelable(false);
                            dialog.setIconResource(R.drawable.ic_alert);
                            dialog.setPositiveButton(R.string.ok, new LptNetworkErrorMessage$3(dialog));
                            if(!isFinishing()) {
                                dialog.show();
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes capture results. Request 10 is the front and 20 is the back, matching
     * startImageCapture. A cancel or a missing intent leaves the current images untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == RESULT_CANCELED) return;
        if(intent == null) return;

        switch(requestCode) {
            case 10: // front
                if(resultCode == RESULT_OK) {
                    // The old file is deleted before its name is replaced, so at most one file per
                    // side stays on disk. retakeCount grows only when the replaced image was
                    // auto-captured. Example: replacing an auto-captured front moves retakeCount
                    // from 0 to 1.
                    if(this.frontImage != null) {
                        deleteFile(frontImage);
                        this.frontImage = null;
                        if (frontAutoCapture) {
                            retakeCount++;
                        }
                    }
                    frontAutoCapture = intent.getBooleanExtra("is_auto_capture", false);
                    // If the extra is absent, frontImage becomes null and submit stays blocked
                    // until the front is captured again.
                    this.frontImage = intent.getStringExtra("captured_image_file");
                    showImage(true);
                }
                break;
            case 20: // back
                if(resultCode == RESULT_OK) {
                    if(this.backImage != null) {
                        deleteFile(backImage);
                        this.backImage = null;
                        if (backAutoCapture) {
                            retakeCount++;
                        }
                    }
                    backAutoCapture = intent.getBooleanExtra("is_auto_capture", false);
                    this.backImage = intent.getStringExtra("captured_image_file");
                    showImage(false);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deposit_check_summary);

        // Only the file names are restored. The files themselves are still on disk, because
        // onDestroy deletes them only when finishing.
        if(savedInstanceState != null) {
            this.frontImage = savedInstanceState.getString("front_image");
            this.backImage = savedInstanceState.getString("back_image");
        }

        System.currentTimeMillis();

        // Registers for gateway events, which arrive in onServiceEvent. onDestroy removes this
        // registration.
        GatewayAPIManager.getInstance().addListener(this);

        this.titleBar.setTitleAndRightText(R.string.deposit_check_summary_header, R.string.submit);

        // The right-hand title bar button is the submit action.
        this.titleBar.setRightButtonClickListener(this.submitClickListener);

        TextView faqtextView = (TextView)this.findViewById(R.id.deposit_check_faq_txt);
        // LinkMovementMethod lets the clickable span below receive taps.
        faqtextView.setMovementMethod(LinkMovementMethod.getInstance());
        String[] faqTexts = getResources().getStringArray(R.array.check_deposit_faq);
        GDSpannableStringBuilder faqtext = new GDSpannableStringBuilder();
        // The FAQ array needs at least two entries. The first is plain text, and the second
        // becomes a colored link that opens the FAQ without the more-time anchor.
        faqtext.appendText(faqTexts[0]);
        faqtext.appendStyled(faqTexts[1], new ClickableForegroundColorSpan(ContextCompat.getColor(DepositCheckSummaryActivity.this, R.color.primary_color), new FaqClickListener(DepositCheckSummaryActivity.this), true));
        faqtextView.setText(faqtext);

        this.amountField = (ZenleRoAmountField)this.findViewById(R.id.zenlero_amount_field);
        // Shows the current pennies value, which is 0 on a new instance.
        this.amountField.setPennies(pennies);

        // Shows any images whose names were restored from saved state.
        loadSavedImages();

        this.findViewById(R.id.layout_front_image).setOnClickListener(new FrontImageClickListener(this));
        this.findViewById(R.id.layout_back_image).setOnClickListener(new BackImageClickListener(this));

        ei.H("mrdc.state.checkDepositShown", null);
    }

    /**
     * Shows each side whose file name is non-null and non-empty. A side without a file keeps its
     * empty placeholder layout.
     */
    public final void loadSavedImages()
    {
        if(!LptUtil.isNullOrEmpty(frontImage)) { showImage(true); }
        if (!LptUtil.isNullOrEmpty(backImage)){ showImage(false); }
    }

    /**
     * Removes the listener and, when the activity is finishing, deletes both image files, so
     * captures do not outlive the screen; a recreated activity keeps them for its saved names.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        GatewayAPIManager.getInstance().listeners.remove(this);

        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));
        if (frontImage != null && isFinishing()) {
            deleteFile(frontImage);
            frontImage = null;
        }
        if (backImage != null && isFinishing()) {
            deleteFile(backImage);
            backImage = null;
        }
    }

    /**
     * Releases the bitmaps from both image views while paused and marks them stale. onResume
     * reloads them from the files, so only the file names need to outlive a pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        imagesStale = true;

        clearImageView(findViewById(R.id.img_back));
        clearImageView(findViewById(R.id.img_front));
    }

    @Override
    public void onResume() {
        super.onResume();

        if(imagesStale) {
            loadSavedImages();
            imagesStale = false;
        }
    }

    /**
     * Only the image file names go into the bundle, and onCreate reads them back under the same
     * keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(frontImage != null) { outState.putString("front_image", this.frontImage); }
        if(backImage != null) { outState.putString("back_image", this.backImage); }
    }

    /**
     * Drops the bitmap from an ImageView. Any other view, or a null from findViewById, is ignored.
     */
    public final void clearImageView(View view)
    {
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(null);
    }

    /**
     * Switches one side from its placeholder to its image view and loads that side's stored file
     * into it. The old bitmap is cleared before the new file is loaded.
     */
    public final void showImage(boolean front)
    {
        if (front) {
            this.findViewById(R.id.layout_empty_front).setVisibility(View.GONE);
            ImageView imgview_front = (ImageView)findViewById(R.id.img_front);
            imgview_front.setVisibility(View.VISIBLE);
            clearImageView(findViewById(R.id.img_front));
            LptUtil.loadImageFromFile(DepositCheckSummaryActivity.this, imgview_front, frontImage, 120000);
        } else {
            this.findViewById(R.id.layout_empty_back).setVisibility(View.GONE);
            ImageView imgview_back = (ImageView)findViewById(R.id.img_back);
            imgview_back.setVisibility(View.VISIBLE);
            clearImageView(findViewById(R.id.img_back));
            LptUtil.loadImageFromFile(DepositCheckSummaryActivity.this, imgview_back, backImage, 120000);
        }
    }

    /**
     * Returns the back side, and the front side too unless backOnly is set, to the empty state.
     * The bitmap is cleared, the placeholder shown, the file deleted and the name set to null, so
     * submit shows 2204 until the missing side is recaptured.
     */
    public static void clearImages(DepositCheckSummaryActivity c, boolean backOnly)
    {
        c.clearImageView(c.findViewById(R.id.img_back));
        c.findViewById(R.id.layout_empty_back).setVisibility(View.VISIBLE);
        c.findViewById(R.id.img_back).setVisibility(View.GONE);
        if(c.backImage != null) {
            c.deleteFile(c.backImage);
            c.backImage = null;
        }

        if(backOnly) return;

        c.clearImageView(c.findViewById(R.id.img_front));
        c.findViewById(R.id.layout_empty_front).setVisibility(View.VISIBLE);
        c.findViewById(R.id.img_front).setVisibility(View.GONE);
        if(c.frontImage != null) {
            c.deleteFile(c.frontImage);
            c.frontImage = null;
        }
    }

    /**
     * Opens the FAQ page in WebViewActivity inside the app. moreTime appends the #mrdc_moretime
     * fragment; the 2212 dialog link passes true and the summary screen link passes false.
     */
    public static void openFaq(DepositCheckSummaryActivity activity, boolean moreTime) {
        String faqUrl = activity.getString(R.string.mrdc_faq_url);
        if (moreTime) {
            faqUrl = StringUtils.concat(faqUrl, "#mrdc_moretime");
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_redirect_external_browser", false);
        intent.putExtra("webview_url", faqUrl);
        activity.startActivity(intent);
    }

    /**
     * Builds the dialog for each id this screen passes to showAlertDialog. An unknown id returns
     * null.
     */
    @Override
    public Dialog buildDialog(int id) {
        switch(id) {
            case 1904: {
                return HoloDialog.createWithButtonRes(this,getString(R.string.generic_error_msg),R.string.ok);
            }
            case 2204: {
                return HoloDialog.createWithButtonRes(this, getString(R.string.deposit_check_image_not_ready), R.string.ok);
            }
            // Pending result: the message is formatted with fundsAvailableDate from event 104. The
            // buttons send Decline or Accept through submitUserAction, and because the dialog is
            // not cancelable the user must pick one.
            case 2211: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessage(getString(R.string.deposit_check_success_detail,fundsAvailableDate));
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_pop_check_success);
                dialog.setNegativeButton(R.string.deposit_check_cancel_deposit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Decline);
                    }
                });
                dialog.negativeButton.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color));
                dialog.setPositiveButton(R.string.finish_str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Accept);
                    }
                });
                dialog.positiveButton.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color));
                return dialog;
            }
            // Review result: like 2211, but with a second message line that opens the FAQ at the
            // more-time anchor. Tapping that line leaves the dialog open.
            case 2212: {
                final HoloDialog dialog = new HoloDialog(this);
                dialog.setMessageRes(R.string.deposit_check_review_detail);
                dialog.setCancelable(false);
                dialog.setIconResource(R.drawable.ic_pop_check_success);
                dialog.setMessage2Res(R.string.faq_link);
                dialog.messageText2.setTextColor(getResources().getColor(R.color.primary_color));
                dialog.messageText2.setClickable(true);
                dialog.messageText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { openFaq(DepositCheckSummaryActivity.this, true); }
                });
                dialog.setNegativeButton(R.string.deposit_check_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Decline);
                    }
                });
                dialog.negativeButton.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color));
                dialog.setPositiveButton(R.string.continue_str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitUserAction(DepositCheckSummaryActivity.this, MrdcUserActionType.Accept);
                    }
                });
                dialog.positiveButton.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_color));
                return dialog;
            }
            // 2213, 2214 and 2215 are the outcomes shown by event 140. OK in each of them leaves
            // this screen through returnToDeposit.
            case 2213: {
                final HoloDialog dialog = new HoloDialog(DepositCheckSummaryActivity.this);
                dialog.setMessageRes(R.string.deposit_check_cancel_confirm);
                dialog.setIconResource(R.drawable.ic_alert);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        returnToDeposit(DepositCheckSummaryActivity.this);
                    }
                });
                return dialog;
            }
            case 2214: {
                final HoloDialog dialog = new HoloDialog(DepositCheckSummaryActivity.this);
                dialog.setIconResource(R.drawable.ic_pop_check_success);
                dialog.setMessageRes(R.string.deposit_check_success_continue_confirm);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        returnToDeposit(DepositCheckSummaryActivity.this);
                    }
                });
                return dialog;
            }
            case 2215: {
                final HoloDialog dialog = new HoloDialog(DepositCheckSummaryActivity.this);
                dialog.setIconResource(R.drawable.ic_pop_check_success);
                dialog.setMessagesRes(R.string.deposit_check_review_continue_confirm_title, R.string.deposit_check_review_continue_confirm);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        returnToDeposit(DepositCheckSummaryActivity.this);
                    }
                });
                return dialog;
            }
        }
        return null;
    }

    /**
     * Opens ImageCaptureActivity for one side, passing the current file name if there is one, the
     * auto-capture flag and which side it is. Request codes 10 and 20 are what onActivityResult
     * switches on. On an emulator it only shows a toast and starts nothing.
     */
    public static void startImageCapture(DepositCheckSummaryActivity a, boolean isFront)
    {
        if(LptUtil.isEmulator()) {
            Toast.makeText(a, "Camera feature is missing on simulator", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent captureIntent = new Intent(a, ImageCaptureActivity.class);
        captureIntent.putExtra("image_capture_type", 1);
        captureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(isFront) {
            String imageFile = a.frontImage;
            if(imageFile != null) { captureIntent.putExtra("captured_image_file", imageFile); }
            // Example: with retakeCount at 2, auto capture is allowed; at 3 or more it is turned
            // off.
            captureIntent.putExtra("extra_enable_auto_capture", a.retakeCount < 3);
            captureIntent.putExtra("is_front_image", true);
            a.startActivityForResult(captureIntent, 10);
        } else {
            String imageFile = a.backImage;
            if(imageFile != null) { captureIntent.putExtra("captured_image_file", imageFile); }
            captureIntent.putExtra("extra_enable_auto_capture", a.retakeCount < 3);
            captureIntent.putExtra("is_front_image", false);
            a.startActivityForResult(captureIntent, 20);
        }
    }

    /**
     * Starts DepositMainActivity with a clear-top intent, may show the rating prompt, and finishes
     * this screen. Finishing makes onDestroy delete both image files.
     */
    public static void returnToDeposit(DepositCheckSummaryActivity activity) {
        Intent depositIntent = activity.createClearTopIntent(DepositMainActivity.class);
        activity.startActivity(depositIntent);
        activity.showRatePromptIfNeeded();
        activity.finish();
    }
}
