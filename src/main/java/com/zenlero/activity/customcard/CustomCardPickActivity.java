/*
 * Screen offering a custom card or a standard card, with the custom card price shown over a
 * cross-fading background slideshow. onCreate decodes the bitmaps and fills the two image slots.
 * It wires the two choice listeners and either reads the price from CustomCardPricePacket.cache or
 * requests it; a requested price arrives through onServiceResult and CustomCardPickActivity$5. The
 * package-private animation fields are shared with CustomCardPickActivity$TickHandler. onPause
 * stops that handler and recycles the bitmaps, and onResume decodes them again and restarts it.
 */
package com.zenlero.activity.customcard;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.UserState$CustomCardImageTest;
import com.zenlero.extension.HoloDialog;
import com.zenlero.extension.LptAlphaLinearLayout;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.GenericImageManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.user.packets.CustomCardPricePacket;
import com.zenlero.service.CoreServices;

import java.math.BigInteger;
import java.util.ArrayList;

public class CustomCardPickActivity extends BaseActivity implements ILptServiceListener {

	/**
	 * The tick handler also uses this array's length as the modulus for currentImageIndex,
	 * whichever set loadBitmaps picked.
	 */
	static Integer[] landscapeImageIds = { DrawableResources.ic_card_picture1, DrawableResources.ic_card_picture2,
			DrawableResources.ic_card_picture3 };

	private static Integer[] peopleImageIds = { DrawableResources.people_card_1, DrawableResources.people_card_2,
			DrawableResources.people_card_3 };

	/**
	 * Two stacked slots. alphaLayers runs parallel to it, and both are indexed by activeSlot and
	 * by (activeSlot + 1) % 2.
	 */
	ImageView[] backgroundImages = new ImageView[2];
	LptAlphaLinearLayout[] alphaLayers = new LptAlphaLinearLayout[2];

	/**
	 * Decoded in the order of the chosen ID array, so index i holds image i. Replaced by an empty
	 * list after recycling in onPause.
	 */
	ArrayList<Bitmap> bitmaps;

	UserDataManager userDataManager = null;
	private AccountDataManager accountManager;
	private boolean isGuest;
	private UserState userState;

	boolean paused = false;
	boolean selectionPending = false;

	int tickCount = 0;
	int currentImageIndex = 0;
	/**
	 * Starts at 1, so the first fade lowers slot 1's layer alpha and raises slot 0's.
	 */
	int activeSlot = 1;

	Interpolator interpolator;

	private boolean refreshPending = false;
	/**
	 * A constant variable, which lets it serve as a case label in createDialog.
	 */
	private final int logoutDialogId = 8;
	private CustomCardPickActivity$TickHandler tickHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_custom_card_pick);
		titleBar.setTitleBarBackground(DrawableResources.background_titlebar_primary_dark);
		userDataManager = CoreServices.instance.userDataManager;
		userState = CoreServices.instance.userState;
		// This listener and the account listener below are removed only in onDestroy, so results
		// keep arriving while the activity is paused.
		userDataManager.addListener(this);
		
		accountManager = userDataManager.getPrepaidAccountDataManager();
		accountManager.addListener(this);
		
		this.isGuest = !userDataManager.isCardInitialRequired();

		// Must follow the userState assignment, because loadBitmaps reads
		// userState.getCustomCardABTest().
		loadBitmaps();

		titleBar.setTitle(StringRes.registration_card_order_card, false, !isGuest);

		backgroundImages[0] = (ImageView) findViewById(IdRes.img_background1);
		backgroundImages[1] = (ImageView) findViewById(IdRes.img_background2);

		alphaLayers[0] = (LptAlphaLinearLayout) findViewById(IdRes.layout_alpha1);
		alphaLayers[1] = (LptAlphaLinearLayout) findViewById(IdRes.layout_alpha2);

		backgroundImages[0].setImageBitmap(bitmaps.get(1));
		backgroundImages[1].setImageBitmap(bitmaps.get(2));

		currentImageIndex = 1;

		interpolator = new AccelerateInterpolator(1);

		tickHandler = new CustomCardPickActivity$TickHandler(this);

		findViewById(IdRes.layout_custom).setOnClickListener(new CustomCardPickActivity$3(this));

		findViewById(IdRes.btn_standard).setOnClickListener(new CustomCardPickActivity$4(this));

		// A cached fee is shown at once. Otherwise the progress dialog stays up until $5 hides it
		// and shows either the fetched fee or the default fee.
		if(CustomCardPricePacket.cache.shouldFetch()) {
			showProgressDialog(StringRes.dialog_loading_msg);
			accountManager.loadCustomCardPrice(this);
		} else {
			showPrice(CustomCardPricePacket.cache.get().FeeAmount);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause recycled the bitmaps, so they are decoded again and the slots get the current
		// and the next image. For example, index 2 puts images 2 and 0 into slots 0 and 1.
		if (refreshPending) {
			refreshPending = false;
			loadBitmaps();
			backgroundImages[0].setImageBitmap(bitmaps.get(currentImageIndex));
			backgroundImages[1].setImageBitmap(bitmaps.get((currentImageIndex + 1) % landscapeImageIds.length));
		}

		// Restarts the tick loop at the beginning of a fade; activeSlot keeps its value.
		tickHandler.sendEmptyMessageDelayed(0, 200);
		tickCount = 0;
		paused = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryManager.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryManager.endSession(this);
	}

	public void onDestroy() {
		super.onDestroy();
		GenericImageManager.getInstance().clearCache();
		userDataManager.removeListener(this);
		accountManager.removeListener(this);
	}

	@Override
	public void onPause() {

		super.onPause();

		refreshPending = true;
		hideProgressDialog();

		paused = true;
		// Removes the queued tick before the bitmaps are freed; paused also makes any tick still
		// handled return early.
		tickHandler.removeMessages(0);

		// Views are cleared before recycling so that none of them draws a recycled bitmap.
		for (ImageView img : backgroundImages) {
			if (img != null) {
				img.setImageBitmap(null);
			}
		}

		for (Bitmap bmp : bitmaps) {
			bmp.recycle();
		}
		bitmaps = new ArrayList<Bitmap>();

	}

	@Override
	public void onBackPressed() {
		// When isGuest is set, back asks for logout confirmation instead of leaving the screen.
		if(isGuest) {
			presentDialog(logoutDialogId);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected final Dialog createDialog(int id) {
		Dialog d = null;
		switch (id) {
		case logoutDialogId:
			HoloDialog loadDialog = new HoloDialog(this);
			loadDialog.setMessageRes(StringRes.dialog_logout_confirm);

			loadDialog.setPositiveButton(StringRes.log_out, new CustomCardPickActivity$1(this));

			loadDialog.setNegativeButton(StringRes.go_back, new CustomCardPickActivity$2(this));

			d = loadDialog;
			break;
		}

		return d;
	}

	void showPrice(Money amount) {
		TextView txtAmount = (TextView) findViewById(IdRes.layout_amount).findViewById(IdRes.txt_amount);
		txtAmount.setText(String.format("$%d", amount.toBigInteger()));
		TextView txtHelp = (TextView) findViewById(IdRes.txt_price_help);
		if(amount.toBigInteger() == BigInteger.valueOf(0)) {
			txtHelp.setText(StringRes.registration_card_choose_help_3);
		} else {
			txtHelp.setText(getString(StringRes.registration_card_choose_help_2, amount.toBigInteger()));
		}
	}

	private void loadBitmaps() {
		Resources res = getResources();
		bitmaps = new ArrayList<Bitmap>();

		UserState$CustomCardImageTest imgTesting = userState.getCustomCardABTest();

		Integer[] imagesToLoad;
		switch (imgTesting) {
		case LandscapeImages:
			imagesToLoad = landscapeImageIds;
			break;
		case PeopleImages:
			imagesToLoad = peopleImageIds;
			break;
		default:
			imagesToLoad = landscapeImageIds;
		}

		for (int imgId : imagesToLoad) {
			Bitmap bmp = BitmapFactory.decodeResource(res, imgId);
			bitmaps.add(bmp);
		}
	}

	@Override
	public final void onServiceResult(final int serviceId, final int serviceSubType, final Object hint) {

		switch (serviceId) {
		case 40:
			runOnUiThread(new CustomCardPickActivity$5(this, serviceSubType, hint));

			break;
		default:
			break;
		}
	}

}
