/*
 * Shows the card the user picked, either the bundled standard card drawable or a photo from a file
 * path, and submits that choice. onCreate reads the intent extras and registers the activity as a
 * listener on the registration and account managers. onResume adjusts the layout and, for a free
 * card, requests the standard design card image; onSubmit starts the design card upload. Both
 * requests answer through onServiceResult, which posts its work to the UI thread, logs analytics
 * events and presents one of three dialogs built in createDialog. onWindowFocusChanged sizes the
 * image views once they are measured and loads the picture that onPause released.
 */
package com.zenlero.activity.customcard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.res.DrawableResources;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.app.res.ViewIds;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.UserState;
import com.zenlero.data.UserState.CustomCardImageTest;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.extension.AbstractTitleBar;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.RegistrationDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.HashMap;

/**
 * Implements the service listener callback; only service type 11 is acted on, and every other type
 * just hides the progress dialog.
 */
public class CustomCardConfirmActivity extends BaseActivity implements ILptServiceListener {

    /**
     * Ids passed to presentDialog and matched in createDialog, one for each dialog variant.
     */
    protected final int dialogStandard = 1;
    protected final int dialogCustom = 2;
    protected final int dialogUploadFail = 3;

    /**
     * Read from the free_card extra; true selects the standard-card path in onResume and
     * onWindowFocusChanged.
     */
    private boolean freeCard = false;
    /**
     * Path of the chosen photo; when it is null, no image is loaded into img_photo.
     */
    private String photoFile = null;
    RegistrationDataManager registrationManager = null;
    /**
     * Sent unchanged as the Add Photo Via analytics parameter for result 17; getStringExtra
     * replaces the initial value, so it is null when the extra is absent.
     */
    String photoVia = "";

    /**
     * True while registration is not complete; it picks the dialog message variants, the title bar
     * flag and whether text_under_photo is shown.
     */
    private boolean isFromRegistration = true;
    private AccountDataManager accountManager;

    UserState userState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // setupLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupLayout(LayoutIds.activity_custom_card_confirm,
                AbstractTitleBar.HeaderType.TITLE);
        titleBar.setTitleBarBackground(DrawableResources.background_titlebar_primary_dark);

        freeCard = getIntent().getBooleanExtra("free_card", false);
        photoFile = getIntent().getStringExtra("photo_file");
        photoVia = getIntent().getStringExtra("photo_via");

        // The listeners added here are removed again in onDestroy.
        registrationManager = CoreServices.instance.registrationDataManager;
        registrationManager.addListener(this);
        accountManager = CoreServices.instance.sessionManager.getAccountDataManager();
        accountManager.addListener(this);
        isFromRegistration = !CoreServices.instance.sessionManager.isRegistrationComplete();
        userState = CoreServices.instance.userState;
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurryManager.startSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        registrationManager.removeListener(this);
        accountManager.removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops both image views' pictures while paused; onWindowFocusChanged sets the picture
        // again when the window regains focus.
        LptUtil.releaseImage(findViewById(ViewIds.img_standard_photo));
        LptUtil.releaseImage(findViewById(ViewIds.img_photo));
    }

    @Override
    public void onResume() {
        super.onResume();

        titleBar.setContent(StringRes.registration_card_review_and_submit,
                false, !isFromRegistration);

        final View textUnderPhoto = findViewById(ViewIds.text_under_photo);

        // On screens 500 px tall or less, the card image is moved from the centre to 60 dp below
        // the top. Passing 0 to addRule clears the CENTER_IN_PARENT rule.
        if (getResources().getDisplayMetrics().heightPixels <= 500) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(
                    ViewIds.card_image_layout).getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.topMargin = super.dpToPx(60);
        }

        if (freeCard) {
            findViewById(ViewIds.img_standard_photo).setVisibility(View.VISIBLE);
            findViewById(ViewIds.img_photo).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.img_photo);
        }

        if (!isFromRegistration) {
            textUnderPhoto.setVisibility(View.GONE);
        } else {
            textUnderPhoto.setVisibility(View.VISIBLE);
        }

        // On every resume with a free card, the progress dialog is shown and the standard image is
        // requested; onServiceResult hides the dialog when the result arrives.
        if (freeCard) {
            showProgressDialog(StringRes.dialog_loading_msg);
            registrationManager.getStandardDesignCardImage(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryManager.endSession(this);
    }

    /**
     * Rounds to the nearest int by adding 0.5 before the cast truncates. For example, a ratio of
     * 0.6667 and n = 35 give 23.33 + 0.5 = 23.83, stored as 23.
     */
    private static int scaleDimension(final float scalePercentage, final int n) {
        return (int) (n * scalePercentage + 0.5f);
    }

    /**
     * Builds the dialog for an id passed to presentDialog; an unknown id returns null. Each
     * variant calls setCancelable(false) and offers a single OK button.
     */
    @Override
    protected final Dialog createDialog(final int id) {
        Dialog dialog = null;
        final HoloDialog holoDialog;

        switch (id) {
        case dialogStandard:
            holoDialog = new HoloDialog(CustomCardConfirmActivity.this);
            if (isFromRegistration) {
                holoDialog
                        .setMessageRes(StringRes.registration_card_standard_success);
            } else {
                holoDialog
                        .setMessageRes(StringRes.registration_card_standard_success_from_setting);
            }
            holoDialog.setCancelable(false);
            // OK logs the continue event, calls RootActivity.restart and finishes this activity,
            // so this screen is closed after the success message.
            holoDialog.setPositiveButton(StringRes.okay,
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            holoDialog.dismiss();
                            FlurryManager
                                    .logEvent("Registration_Card_Confirm_Continue");

                            RootActivity.restart(CustomCardConfirmActivity.this);
                            finish();
                        }
                    });
            dialog = holoDialog;
            break;
        case dialogCustom:
            holoDialog = new HoloDialog(CustomCardConfirmActivity.this);
            holoDialog
                    .setMessageRes(StringRes.registration_card_custom_success_1);
            // Only the secondary line depends on whether the user came from registration; the
            // first message is the same for both.
            if (isFromRegistration) {
                holoDialog
                        .setSecondaryMessageRes(StringRes.registration_card_custom_success_2);
            } else {
                holoDialog
                        .setSecondaryMessageRes(StringRes.registration_card_custom_success_2_from_setting);
            }
            holoDialog.setCancelable(false);
            holoDialog.setPositiveButton(StringRes.okay,
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            holoDialog.dismiss();
                            FlurryManager
                                    .logEvent("Registration_Card_Confirm_Continue");

                            RootActivity.restart(CustomCardConfirmActivity.this);
                            finish();
                        }
                    });
            dialog = holoDialog;
            break;
        case dialogUploadFail:
            holoDialog = new HoloDialog(CustomCardConfirmActivity.this);
            holoDialog
                    .setMessageRes(StringRes.registration_card_image_upload_fail);
            holoDialog.setIconRes(DrawableResources.ic_alert);
            holoDialog.setCancelable(false);
            // This OK only dismisses, leaving the user on this screen where onSubmit can be tried
            // again.
            holoDialog.setPositiveButton(StringRes.okay,
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            holoDialog.dismiss();
                        }
                    });
            dialog = holoDialog;
            break;
        }
        return dialog;
    }

    /**
     * Runs whenever focus changes, gained or lost, because hasFocus is never checked. By this
     * point the layout has been measured, so img_middle reports real width and height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        final int defaultMargin;
        final int defaultBottomMargin;
        int bottomBuffer;
        final View textUnderPhoto;
        final RelativeLayout.LayoutParams layoutParams;
        final int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        // Scales the 720 px design values by width. On a 1080 px screen the ratio is 1.5, so the
        // margins are 35 * 1.5 + 0.5 = 53 and the buffer is 8 * 1.5 + 0.5 = 12.5, cast to 12. At
        // exactly 720 the design values are used as they are.
        if (deviceWidth != 720) {
            // Get View sizes with respect to original design then scale for
            // device
            defaultMargin = scaleDimension(deviceWidth / 720f, 35);
            defaultBottomMargin = scaleDimension(deviceWidth / 720f, 35);
            bottomBuffer = scaleDimension(deviceWidth / 720f, 8);
        } else {
            defaultMargin = 35;
            defaultBottomMargin = 35;
            bottomBuffer = 8;
        }

        textUnderPhoto = findViewById(ViewIds.text_under_photo);
        // The margins are only set when the text is shown, which onResume ties to
        // isFromRegistration.
        if (isFromRegistration) {
            layoutParams = (RelativeLayout.LayoutParams) textUnderPhoto
                    .getLayoutParams();
            layoutParams.setMargins(defaultMargin, layoutParams.topMargin,
                    defaultBottomMargin, layoutParams.bottomMargin);
            textUnderPhoto.setLayoutParams(layoutParams);
        }

        final ImageView imageView;
        if (freeCard) {
            imageView = (ImageView) findViewById(ViewIds.img_standard_photo);
            imageView.setVisibility(View.VISIBLE);
            findViewById(ViewIds.img_middle).setVisibility(View.GONE);
            findViewById(ViewIds.img_photo).setVisibility(View.GONE);
        } else {
            imageView = (ImageView) findViewById(ViewIds.img_photo);
            final View framedView = findViewById(ViewIds.img_middle);
            // The photo takes the frame view's measured width and its height minus bottomBuffer.
            // For example, a 600 px tall frame on a 1080 px screen gives 600 - 12 = 588.
            final FrameLayout.LayoutParams cardImageLayoutParams = new FrameLayout.LayoutParams(
                    framedView.getWidth(), (framedView.getHeight()
                            - bottomBuffer));
            cardImageLayoutParams.setMargins(defaultMargin, 0,
                    defaultBottomMargin, 0);
            imageView.setLayoutParams(cardImageLayoutParams);
        }

        // The standard card drawable is decoded again on every focus change. The photo is loaded
        // from its file as RGB_565, which uses two bytes per pixel instead of four.
        if (freeCard) {
            final int resId = DrawableResources.ic_standard_card;
            final Bitmap sourceImage = BitmapFactory.decodeResource(
                    getResources(), resId);
            imageView.setImageBitmap(sourceImage);
        } else {
            if (photoFile != null) {
                final String thePhotoFile = photoFile;

                LptUtil.loadImage(CustomCardConfirmActivity.this,
                        imageView, thePhotoFile,
                        Bitmap.Config.RGB_565);
            }
        }
    }

    /**
     * Click handler for the submit view: it shows progress and starts the upload, whose result
     * comes back through onServiceResult.
     */
    public void onSubmit(View view) {
        showProgressDialog(StringRes.dialog_loading_msg);
        registrationManager.uploadDesignCardImage(this);
    }

    @Override
    public final void onServiceResult(final int serviceType,
            final int resultCode, final Object response) {
        // All the work is posted with runOnUiThread, so the dialog and view calls run on the main
        // thread whatever thread the manager calls back on. The progress dialog is hidden first
        // for every result.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                hideProgressDialog();

                // Within type 11, results 20 and 22 show the customization error from the
                // GdcResponse. Results 21 and 17 log analytics and show the standard or custom
                // success dialog, result 18 shows the upload failure dialog, and result 19 does
                // nothing.
                if (serviceType == 11) {
                    if (resultCode == 19) {
                        // nothing to do for this result
                    } else if (resultCode == 20) {
                        LptNetworkErrorMessage
                                .showCardCustomizationError(
                                        CustomCardConfirmActivity.this,
                                        (GdcResponse) response);
                    } else if (resultCode == 21) {
                        // Flurry logs "Choose Card" and which version of A/B
                        // test we're on.
                        FlurryManager
                                .logEventWithParams(
                                        "Choose Card",
                                        FlurryManager
                                                .singletonMap(
                                                        "Card Type",
                                                        "Standard"));

                        // Builds the AB label, for example "Standard: Landscapes". If the test
                        // value matches neither branch, the label stays "Standard: " with nothing
                        // after it.
                        StringBuilder abTestResultBuilder = new StringBuilder(
                                "Standard");

                        abTestResultBuilder.append(": ");

                        CustomCardImageTest abTestResult = userState
                                .getCustomCardABTest();
                        if (abTestResult == CustomCardImageTest.LandscapeImages) {
                            abTestResultBuilder
                                    .append("Landscapes");
                        } else if (abTestResult == CustomCardImageTest.PeopleImages) {
                            abTestResultBuilder
                                    .append("People");
                        }

                        FlurryManager
                                .logEventWithParams(
                                        "Custom Card Pictures AB Test",
                                        FlurryManager
                                                .singletonMap(
                                                        "AB Test Result",
                                                        abTestResultBuilder
                                                                .toString()));
                        hideProgressDialog();
                        // Pending transfers are claimed before the success dialog appears; the
                        // dialog's OK then restarts the root activity.
                        registrationManager
                                .claimPendingP2PTransfers(CustomCardConfirmActivity.this);
                        presentDialog(dialogStandard);
                    } else if (resultCode == 22) {
                        LptNetworkErrorMessage
                                .showCardCustomizationError(
                                        CustomCardConfirmActivity.this,
                                        (GdcResponse) response);
                    } else if (resultCode == 17) {
                        // Card type and the way the photo was chosen go into
                        // the event parameters
                        HashMap<String, String> parameterKVPs = new HashMap<String, String>();
                        // Unlike the standard branch, the custom choice logs two parameters, so a
                        // map is built instead of singletonMap.
                        parameterKVPs.put("Card Type", "Custom");
                        parameterKVPs.put("Add Photo Via", photoVia);
                        FlurryManager.logEventWithParams(
                                "Choose Card", parameterKVPs);

                        // Same label as the standard branch but starting with "Custom", for
                        // example "Custom: People".
                        StringBuilder abTestResultBuilder = new StringBuilder(
                                "Custom");

                        abTestResultBuilder.append(": ");

                        CustomCardImageTest abTestResult = userState
                                .getCustomCardABTest();
                        if (abTestResult == CustomCardImageTest.LandscapeImages) {
                            abTestResultBuilder
                                    .append("Landscapes");
                        } else if (abTestResult == CustomCardImageTest.PeopleImages) {
                            abTestResultBuilder
                                    .append("People");
                        }

                        FlurryManager
                                .logEventWithParams(
                                        "Custom Card Pictures AB Test",
                                        FlurryManager
                                                .singletonMap(
                                                        "AB Test Result",
                                                        abTestResultBuilder
                                                                .toString()));

                        hideProgressDialog();
                        registrationManager
                                .claimPendingP2PTransfers(CustomCardConfirmActivity.this);
                        // The custom dialog's secondary message again depends on
                        // isFromRegistration, and its OK also restarts and finishes.
                        presentDialog(dialogCustom);
                    } else if (resultCode == 18) {
                        // Only the failure dialog is shown here; nothing is logged and the screen
                        // stays open so the upload can be retried.
                        presentDialog(dialogUploadFail);
                    }
                }
            }
        });
    }
}
