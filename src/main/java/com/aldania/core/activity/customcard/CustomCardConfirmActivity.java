/*
 * Shows the card the user is about to order, either a bundled standard design or the user's own
 * photo, and submits that choice. onCreate reads the intent extras and registers the activity with
 * the registration and account data managers; onDestroy removes it from both. onResume adjusts the
 * layout and, for a free card, requests the standard designs. onWindowFocusChanged scales margins
 * and loads the image once views have sizes. onSubmit starts the matching request, and
 * onServiceEvent turns its results into success dialogs (after claiming pending transfers) or
 * error messages.
 */
package com.aldania.core.activity.customcard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.RootActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetStandardDesignCardImageResponse;
import com.aldania.core.data.gdc.SetStandardImageRequest;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.RegistrationDataManager;
import com.aldania.core.network.card.packets.GetStandardDesignCardImagePacket;
import com.aldania.core.network.card.packets.SetStandardImagePacket;
import com.aldania.core.network.registration.packets.ClaimAllPendingP2PTransferPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

public class CustomCardConfirmActivity extends BaseActivity {

	public static final int resultCode = 0;

	/**
	 * Read from the "free_card" extra; it chooses both the image shown and the submit path.
	 */
	public boolean isFreeCard = false;
	public String photo_file = null;
	public RegistrationDataManager registrationDataManager = null;
	public AccountDataManager accountDataManager;
	/**
	 * True when no user is logged in; it selects the message variants, the visibility of the text
	 * under the photo and the title bar options.
	 */
	public boolean isRegistration = true;
	/**
	 * Filled only by a type 19 event; while it is null, onSubmit takes the photo path even for a
	 * free card.
	 */
	public GetStandardDesignCardImageResponse standardDesign;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayoutWithType(R.layout.activity_custom_card_confirm, 5);
		titleBar.setTitleBarBackground(R.drawable.background_titlebar_primary_dark);

		isFreeCard = getIntent().getBooleanExtra("free_card", false);
		photo_file = getIntent().getStringExtra("photo_file");

		registrationDataManager= CoreServices.instance.registrationDataManager;
		registrationDataManager.addListener(this);

		accountDataManager = CoreServices.getInstance().getAccountDataManager();
		accountDataManager.addListener(this);

		isRegistration = !CoreServices.getInstance().isLoggedIn();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both managers drop this activity so their events no longer reach it after destruction.
		registrationDataManager.listeners.remove(this);
		accountDataManager.listeners.remove(this);
	}

	@Override
	public void onServiceEvent(final int category, final int type, final Object data) {
		// Dialogs and views must be touched on the UI thread, so the whole handler is posted
		// there; every event first dismisses the progress dialog.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				dismissProgressDialog();

				// Events of any other category only dismiss the progress dialog.
				if (category == 11) {
					switch (type) {
						// Types 17 and 21 are the success results; 21 comes from the
						// standard-image request and passes true so the standard-design dialog is
						// shown.
						case 17:
							claimPendingTransfers(CustomCardConfirmActivity.this, false);
							break;
						case 18:
							// no card image to upload
							showAlertDialog(Alert_GetCardImage_FailedForNext);
							break;
						case 19:
							// Kept for onSubmit; no UI changes here apart from the dismissed
							// progress dialog.
							standardDesign = (GetStandardDesignCardImageResponse) data;
							break;
						case 20:
							// standard design card image request failed
							LptNetworkErrorMessage.showCardCustomizationError(CustomCardConfirmActivity.this, (GdcResponse)data, 180100);
							break;
						case 21:
							claimPendingTransfers(CustomCardConfirmActivity.this, true);
							break;
						case 22:
							LptNetworkErrorMessage.showCardCustomizationError(CustomCardConfirmActivity.this, (GdcResponse)data, 180101);
							break;
					}//switch
				}
			}//run
		});
	}//onServiceEvent

	@Override public void onPause() {
		super.onPause();
		// Bitmaps are released while paused; onWindowFocusChanged loads them again when the window
		// regains focus.
		LptUtil.recycleViewBitmap(findViewById(R.id.img_standard_photo));
		LptUtil.recycleViewBitmap(findViewById(R.id.img_photo));
	}

	@Override
	public void onResume() {
		super.onResume();

		titleBar.setDoneHeaderResOptions(R.string.registration_card_review_and_submit, false, !isRegistration);

		View text_under_photo_view = findViewById(R.id.text_under_photo);

		DisplayMetrics disp = getResources().getDisplayMetrics();
		int iHeightPixels=disp.heightPixels;
		// Only screens at most 500 pixels tall lose the centering; taller screens keep the
		// layout's own placement.
		if(iHeightPixels<=500)
		{
			View img_photo_layout = findViewById(R.id.card_image_layout);
			RelativeLayout.LayoutParams img_photo_layout_Param = (RelativeLayout.LayoutParams)img_photo_layout.getLayoutParams();
			img_photo_layout_Param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			//remove center in parent, then place the card image from the top
			img_photo_layout_Param.topMargin = dpToPx(60);
		}

		// A free card shows the standard design view in place of the photo view.
		if (isFreeCard){
			findViewById(R.id.img_standard_photo).setVisibility(View.VISIBLE);
			findViewById(R.id.img_photo).setVisibility(View.GONE);
		}

		if (!isRegistration){
			text_under_photo_view.setVisibility(View.GONE);
		}else {
			text_under_photo_view.setVisibility(View.VISIBLE);
		}

		// The design list is requested on every resume; the result comes back as type 19 or 20,
		// and either one dismisses this progress dialog.
		if (isFreeCard){
			showProgressDialog(R.string.dialog_loading_msg);
			registrationDataManager.request(this, new GetStandardDesignCardImagePacket(registrationDataManager.sessionManager), 19, 20);
		}
	}

	/**
	 * @param scale factor to scale the width or height of dimension
	 * @param dp in density pixels
	 * @return pixels
	 * it can adjust description layout according to device' screen
	 */
	public final int dpToPxScale(float scale,int dp)
	{
		// Adding 0.5 before truncating rounds positive values to nearest; for example, scale 1.5
		// and dp 35 give 52.5 + 0.5 = 53.
		return (int) (scale * dp + 0.5f);
	}


	public void onSubmit(View v) {
		showProgressDialog(R.string.dialog_loading_msg);
		// The image to write comes from the manager, not from the photo_file extra used for
		// display.
		String photo_path = registrationDataManager.postcardImagePath;
		// A free card takes the first standard design, whose result comes back as 21 or 22. Else,
		// with no image to upload, type 18 is dispatched locally so the failure alert goes through
		// the same onServiceEvent path.
		if (isFreeCard && standardDesign != null) {
			SetStandardImageRequest request = new SetStandardImageRequest();
			// Only the first returned design is submitted.
			request.ImageID = standardDesign.Images[0].ImageID;
			registrationDataManager.request(this, new SetStandardImagePacket(registrationDataManager.sessionManager, request), 21, 22);
		} else if (photo_path==null){
			registrationDataManager.dispatch(this, 18, null);
		}else {
			// The write runs off the UI thread, so the progress dialog stays up until a service
			// event dismisses it.
			new Thread(new com.aldania.core.managers.WriteImageRunnable(registrationDataManager, photo_path, this)).start();
		}
	}

	/**
	 * Dialog ids passed to showAlertDialog and built by buildDialog below.
	 */
	private final static int Alert_GetCardImage_FailedForNext = 1306;
	private final static int Alert_GetCardImage_Successed = 1304;
	private final static int Alert_PostCardImage_Successed = 1305;

	@Override
	public Dialog buildDialog(int dialogId) {
		switch (dialogId) {
			case Alert_GetCardImage_Successed: {
				final HoloDialog dialog = new HoloDialog(this);
				int msgId = R.string.registration_card_standard_success;
				if (!isRegistration){
					msgId = R.string.registration_card_standard_success_from_setting;
				}
				dialog.setMessageRes(msgId);
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
						RootActivity.returnToRoot(CustomCardConfirmActivity.this,null);
						CustomCardConfirmActivity.this.finish();
					}
				});
				return dialog;
			}

			case Alert_PostCardImage_Successed: {
				final HoloDialog dialog = new HoloDialog(this);
				int msgId = R.string.registration_card_custom_success_2;
				if (!isRegistration){
					msgId = R.string.registration_card_custom_success_2_from_setting;
				}
				dialog.setMessageRes(msgId);
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
						RootActivity.returnToRoot(CustomCardConfirmActivity.this,null);
						CustomCardConfirmActivity.this.finish();
					}
				});
				return dialog;
			}

			case Alert_GetCardImage_FailedForNext: {
				final HoloDialog dialog = new HoloDialog(this);
				dialog.setMessageRes(R.string.registration_card_image_upload_fail);
				dialog.setIconResource(R.drawable.ic_alert);
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
					}
				});
				return dialog;
			}
		}

		// Unknown ids build no dialog.
		return null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//calculate scale relative to a 720 pixel wide screen
		DisplayMetrics disp = getResources().getDisplayMetrics();
		int iWidthPixels=disp.widthPixels;
		float scale=1;
		
		int iLeftMargin=35;
		int iTopMargin=8;
		int iRightMargin=35;

		// Margins are treated as pixels for a 720-pixel-wide screen and scaled to the real width;
		// for example, 1080 pixels gives a scale of 1.5, side margins of 53 and a top margin of 12
		// (12.5 truncated). At exactly 720 the defaults stay as they are.
		if(iWidthPixels!=720)
		{
			 scale=(float)((float)iWidthPixels/(float)720);
			 iLeftMargin=dpToPxScale(scale,35);
			 iTopMargin=dpToPxScale(scale,8);
			 iRightMargin=dpToPxScale(scale,35);
		}
		
		View text_under_photo_view = findViewById(R.id.text_under_photo);
		// The text is hidden outside registration, so only then are its side margins set.
		if (isRegistration){
			RelativeLayout.LayoutParams hot_plate_edit_layoutParam = (RelativeLayout.LayoutParams)text_under_photo_view.getLayoutParams();

			hot_plate_edit_layoutParam.setMargins(iLeftMargin, hot_plate_edit_layoutParam.topMargin, iRightMargin, hot_plate_edit_layoutParam.bottomMargin);
			text_under_photo_view.setLayoutParams(hot_plate_edit_layoutParam);
		}

		ImageView imageView_photo = null;

		if (isFreeCard){
			imageView_photo = (ImageView) findViewById(R.id.img_standard_photo);
			imageView_photo.setVisibility(View.VISIBLE);

			findViewById(R.id.img_middle).setVisibility(View.GONE);
			findViewById(R.id.img_photo).setVisibility(View.GONE);
		}else {
            imageView_photo = (ImageView) findViewById(R.id.img_photo);

			//size the photo to the middle frame, less the scaled top margin
			View imageView_photoBg = findViewById(R.id.img_middle);
			// The frame's measured size is read here because views have been laid out by the time
			// focus changes; the params are rebuilt on every focus change, so they do not
			// accumulate.
			android.widget.FrameLayout.LayoutParams imageView_photoLayoutParam  = new android.widget.FrameLayout.LayoutParams(imageView_photoBg.getWidth(), imageView_photoBg.getHeight()-iTopMargin);
			imageView_photoLayoutParam.setMargins(iLeftMargin, 0, iRightMargin, 0);
			imageView_photo.setLayoutParams(imageView_photoLayoutParam);
		}

		if (isFreeCard){
			// A free card always shows the bundled design, whatever the server returned.
			imageView_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_standard_card));
		}else {
            if (photo_file != null) {
                // The photo is decoded at most at 650 by 416 in RGB_565; a null result leaves the
                // view as it was.
                Bitmap bmp = LptUtil.imageOfSize(this, photo_file, 650, 416, Bitmap.Config.RGB_565);
                if (bmp != null) {
                    imageView_photo.setImageBitmap(bmp);
                }
            }
        }
	}//onWindowFocusChanged

	/**
	 * Called on a type 17 or 21 success. It fires the claim request with result types 34 and 35
	 * and shows the success dialog at once, without waiting for the claim's outcome.
	 */
	public static void claimPendingTransfers(final CustomCardConfirmActivity activity, final boolean standardDesign) {
		activity.dismissProgressDialog();

		RegistrationDataManager registrationDataManager =activity.registrationDataManager;
		registrationDataManager.request(activity, new ClaimAllPendingP2PTransferPacket(registrationDataManager.sessionManager), 34, 35);
		if (standardDesign){
			activity.showAlertDialog(Alert_GetCardImage_Successed);
		} else {
			activity.showAlertDialog(Alert_PostCardImage_Successed);
		}
	}
}
