/*
 * Drives the replacement-card order for a card reported lost or stolen. onCreate registers the
 * activity with the user and primary account data managers. onResume then asks for the custom card
 * price, and the fee result (listener 40, message 58 or 59) runs setup(), which shows one of three
 * layouts based on the primary prepaid card's image type and a feature flag. A reorder choice sets
 * useCustomCard and opens confirmation dialog 4 or 5, whose confirm button sends a
 * ReplaceCardRequest; messages 50 and 51 then show a success or error dialog. Address edits go
 * through a separate address screen and return through onActivityResult as an
 * AddressUpdateRequest.
 */
package com.zenlero.activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.res.DrawableResources;
import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.activity.deposit.DepositMainActivity;
import com.zenlero.activity.ga.registration.GARegistrationAddressActivity;
import com.zenlero.data.Money;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.AddressFields;
import com.zenlero.data.gdc.AddressUpdateRequest;
import com.zenlero.data.gdc.CardFields;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.MonthFeeResponse;
import com.zenlero.data.gdc.ReplaceCardRequest;
import com.zenlero.data.gdc.enums.AccountTypeEnum;
import com.zenlero.data.gdc.enums.AddressATICode;
import com.zenlero.data.gdc.enums.AddressTypeEnum;
import com.zenlero.data.gdc.enums.AddressUsageTypeEnum;
import com.zenlero.data.gdc.enums.CardImageTypeEnum;
import com.zenlero.data.gdc.enums.CardReplacementReasonEnum;
import com.zenlero.data.gdc.enums.CardTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;
import com.zenlero.util.LptUtil;

import java.util.Date;

public class ReorderLostCardActivity extends BaseActivity implements ILptServiceListener {

	/**
	 * Registered as listener in onCreate and unregistered in onDestroy; every asynchronous result
	 * comes back through onServiceResult.
	 */
	UserDataManager userDataManager;
	AccountDataManager accountDataManager;
	
	// card info
	Money monthFee;
	/**
	 * Cached residential address, reloaded by updateAddressView and overwritten with form values
	 * before an address update is sent.
	 */
	AddressFields address;
	/**
	 * Read from the launching intent in setup; 1 maps to a stolen replacement, while 0 and any
	 * other value map to lost.
	 */
	int lostStolenType;
	/**
	 * Epoch milliseconds from the intent, defaulting to 0, which becomes the request's
	 * LastUsedTime.
	 */
	long lostStolenDate;
	/**
	 * Set by the reorder handlers just before their confirmation dialog opens, and read again when
	 * the replace result arrives to choose the success message.
	 */
	boolean useCustomCard = false;
	/**
	 * True when the card has a custom image but the type-change feature is off; computed in setup
	 * and checked first on replace success.
	 */
	boolean defaultCardOnly = false;
	
	// ui reference
	ImageView customCardImage; 
	TextView amountText;
	TextView cardReportedText;
	private View addressLayout;
	private TextView addressLine1;
	private TextView addressLine2;
	private TextView addressCity;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// setup view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_card_lost_stolen_reorder);

		userDataManager = CoreServices.instance.userDataManager;
		userDataManager.addListener(this);
		accountDataManager = userDataManager.getPrimaryAccountDataManager();
		accountDataManager.addListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// ui references
		addressLayout = findViewById(IdRes.address_layout);
		addressLine1 = (TextView) findViewById(IdRes.address_line_1);
		addressLine2 = (TextView) findViewById(IdRes.address_line_2);
		addressCity = (TextView) findViewById(IdRes.address_city);

		customCardImage = (ImageView) findViewById(IdRes.img_custom_card);
		cardReportedText = (TextView) findViewById(IdRes.card_reported_txt);

		// default to no layout
		findViewById(IdRes.btn_layout).setVisibility(View.GONE);

		// start load reorder fee
		showProgressDialog(StringRes.dialog_loading_msg);
		// The progress dialog stays up until a listener-40 result hides it, and setup only runs
		// from the fee result, so the reorder controls appear only after the price is known.
		// Because this runs on every resume, returning to the screen reloads the price and runs
		// setup again.
		accountDataManager.loadCustomCardPrice(this);

		// address
		updateAddressView();
		// Opens the address form prefilled from the cached address; request code 1 is matched in
		// onActivityResult.
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReorderLostCardActivity.this, GARegistrationAddressActivity.class);
				intent.putExtra("address_screen_title", StringRes.settings_address_title);
				if (address != null) {
					intent.putExtra("address_street", address.LineOne);
					intent.putExtra("address_street_2", address.LineTwo);
					intent.putExtra("address_city", address.City);
					intent.putExtra("address_state", address.State);
					intent.putExtra("address_zip", address.Zip);
				}
				intent.putExtra("address_validate", true);
				intent.putExtra("password_verification", true);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the card bitmap while paused; the image is only restored when setup reloads it
		// on the custom-card path.
		customCardImage.setImageBitmap(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userDataManager.removeListener(this);
		accountDataManager.removeListener(this);
	}

	/**
	 * Also wired to the title bar in the default-card-only layout, so that path sends a Custom
	 * image type too.
	 */
	public void onCustomReorder(View view) {
		useCustomCard = true;
		presentDialog(4);
	}

	public void onStandardReorder(View view) {
		useCustomCard = false;
		presentDialog(5);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled form or any other request code leaves the cached address as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			showProgressDialog(StringRes.dialog_updating_address);
			if (data != null) {
				// With no residential address on file, a new object is built from the form values
				// alone.
				if (address == null) {
					address = new AddressFields();
				}

				address.LineOne = data.getStringExtra("address_street");
				address.LineTwo = data.getStringExtra("address_street_2");
				address.City = data.getStringExtra("address_city");
				address.State = data.getStringExtra("address_state");
				address.Zip = data.getStringExtra("address_zip");

				// initialize request
				AddressUpdateRequest request = new AddressUpdateRequest();
				// The request shares the cached address object, so the type, usage and primary
				// flags set below also change the field; a failed update (message 17) reloads it
				// from the manager.
				request.Address = address;
				request.Address.AddressType = AddressTypeEnum.Residential;
				request.Address.UsageTypes = new GDArray<AddressUsageTypeEnum>();
				request.Address.UsageTypes.add(AddressUsageTypeEnum.Delivery);
				request.Address.UsageTypes.add(AddressUsageTypeEnum.Billing);
				request.Address.IsPrimary = true;
				// Keeps an existing ATICode and only falls back to Unknown when none is set, as on
				// a newly created address.
				request.Address.ATICode = LptUtil.valueOrDefault(request.Address.ATICode, AddressATICode.Unknown);

				// submit address update
				userDataManager.updateAddress(this, request);
			}
		}
	}

	/**
	 * Rebinds the address views from the manager's residential address; when there is none, the
	 * views keep whatever they showed. The second line is hidden when empty, and the last line
	 * reads like "City, ST 12345".
	 */
	final void updateAddressView() {
		address = userDataManager.getResidentialAddress();
		if (address != null) {
			addressLine1.setText(address.LineOne);
			if (!LptUtil.isEmpty(address.LineTwo)) {
				addressLine2.setText(address.LineTwo);
				addressLine2.setVisibility(View.VISIBLE);
			} else {
				addressLine2.setVisibility(View.GONE);
			}

			addressCity.setText(String.format("%s, %s %s", address.City, address.State, address.Zip));
		}
	}
	
	@Override
	protected final Dialog createDialog(int id) {
		int messageResource = 0;
		
		switch (id) {
		case 1:
			messageResource = StringRes.card_lost_stolen_finish_default_custom_info;
			break;
		case 2:
		case 3:
			messageResource = StringRes.card_lost_stolen_finish_info;
			break;
		case 4: {
			
			// confirm before the custom card reorder
			final HoloDialog dialog = new HoloDialog(this);
			dialog.setIconRes(DrawableResources.ic_alert);
			dialog.setMessageRes(StringRes.card_lost_stolen_important_note);
			dialog.setPositiveButton(StringRes.report, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					showProgressDialog(StringRes.reporting);
					
					// new replace card request lost or stolen
					ReplaceCardRequest request = new ReplaceCardRequest();
					request.AccountID = userDataManager.getPrimaryAccountId();
					// With the default date of 0 this is the epoch.
					request.LastUsedTime = new Date(lostStolenDate);

					if (useCustomCard) {
						request.CardImageType = CardImageTypeEnum.Custom;
					} else {
						request.CardImageType = CardImageTypeEnum.Standard;
					}

					// match last report type
					switch (lostStolenType) {
						case 0:
							FlurryManager.logEventWithParams("Account: Reported Card Lost", FlurryManager.singletonMap("Report Card Lost Reason","Card Lost"));
							// fall through
						default:
							request.ReplacementReason = CardReplacementReasonEnum.Lost;
							break;
						case 1:
							FlurryManager.logEventWithParams("Account: Reported Card Lost", FlurryManager.singletonMap("Report Card Lost Reason","Card Stolen"));
							request.ReplacementReason = CardReplacementReasonEnum.Stolen;
							break;
						}

					// show progress and go
					showProgressDialog(StringRes.reporting);
					userDataManager.replaceCard(ReorderLostCardActivity.this, request);
				}
			});
			
			dialog.setNegativeButton(StringRes.cancel, LptUtil.dismissListener(dialog));
			return dialog;
		}
		// Same request as case 4; only the image type comes from useCustomCard, and the progress
		// dialog is shown just once, before sending.
		case 5: {
			
			// confirmation for the standard card reorder
			final HoloDialog dialog = new HoloDialog(this);
			dialog.setIconRes(DrawableResources.ic_alert);
			dialog.setMessageRes(StringRes.card_lost_stolen_important_note);
			dialog.setPositiveButton(StringRes.report, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// close dialog
					dialog.dismiss();
					
					// new replace card request lost or stolen
					ReplaceCardRequest request = new ReplaceCardRequest();
					request.AccountID = userDataManager.getPrimaryAccountId();
					request.LastUsedTime = new Date(lostStolenDate);
					
					if (useCustomCard) {
						request.CardImageType = CardImageTypeEnum.Custom;
					} else {
						request.CardImageType = CardImageTypeEnum.Standard;
					}

					// match last report type
					switch (lostStolenType) {
					case 0:
						FlurryManager.logEventWithParams("Account: Reported Card Lost", FlurryManager.singletonMap("Report Card Lost Reason","Card Lost"));
						// fall through
					default:
						request.ReplacementReason = CardReplacementReasonEnum.Lost;
						break;
					case 1:
						FlurryManager.logEventWithParams("Account: Reported Card Lost", FlurryManager.singletonMap("Report Card Lost Reason","Card Stolen"));
						request.ReplacementReason = CardReplacementReasonEnum.Stolen;
						break;
					}
					
					// show progress and go
					showProgressDialog(StringRes.reporting);
					userDataManager.replaceCard(ReorderLostCardActivity.this, request);
				}
			});
			
			dialog.setNegativeButton(StringRes.cancel, LptUtil.dismissListener(dialog));
			return dialog;
		}
		case 6:
			// Returned directly, so it skips the shared success dialog and does not finish the
			// screen.
			return HoloDialog.showMessage(this, StringRes.settings_report_no_upgrade_thirty_days_address_change);
		case 7:
			messageResource = StringRes.settings_report_card_lost_stolen_has_temporary;
			break;
		}

		// Shared success dialog: confirming closes the screen, since the replacement has already
		// been placed.
		HoloDialog dialog = new HoloDialog(this);
		dialog.setMessageRes(messageResource);
		dialog.setIconRes(DrawableResources.ic_pop_success);
		dialog.setPositiveButton(StringRes.okay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				finish();
			}
		});
		
		return dialog;
	}
	
	@Override
	public final void onServiceResult(final int listenerId, final int messageId, final Object payload) {
		// Results are handed to the UI thread because every branch touches views or dialogs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listenerId == 10) {
					switch (messageId) {
					// Address update succeeded: the view is refreshed from the manager's
					// now-current address.
					case 16:
						hideProgressDialog();
						updateAddressView();
						
						FlurryManager.logEvent("Account: Changed Address");
						break;
					// Address update failed: the cached address is reset so the form values that
					// were mixed into it are discarded.
					case 17:
						hideProgressDialog();
						
						// reset address
						address = userDataManager.getResidentialAddress();
						
						// error message
						LptNetworkErrorMessage.showAddressUpdateError(ReorderLostCardActivity.this, (GdcResponse) payload);
						break;
					// Replace succeeded; checks run in order, for example a custom card without
					// type change gives 1 even though useCustomCard is also true, a custom reorder
					// otherwise gives 3, a standard reorder on a temp card gives 7, and anything
					// else gives 2.
					case 50:
						hideProgressDialog();
						if (defaultCardOnly) {
							presentDialog(1);
						} else if (useCustomCard) {
							presentDialog(3);
						} else if (userDataManager.isTempCard()) {
							presentDialog(7);
						} else {
							presentDialog(2);
						}
						break;
					// Replace failed: the server's response code picks a specific message, and the
					// generic one is kept for a null response or an unlisted code.
					case 51:
						hideProgressDialog();
						
						// parse network error
						GdcResponse response = (GdcResponse)payload;
						// Read before the code switch but only used for code 30316040.
						CardFields card = userDataManager.getAccount(AccountTypeEnum.Prepaid).getPrimaryCard();
						
						// try and pull out error code
						int reason = StringRes.settings_report_generic_error;
						if (response != null) {
							switch (response.Response.Code) {
							case 30316005:
							case 30316015:
								reason = StringRes.settings_report_rating_issue_for_card;
								break;
							case 30316013:
							case 30316014:
								reason = StringRes.settings_report_card_already_reported;
								break;
							case 30316021:
								reason = StringRes.settings_report_card_outstanding_card_order;
								break;
							case 30316023:
								reason = StringRes.settings_report_no_upgrade_thirty_days_address_change;
								break;
							case 30316039:
								reason = StringRes.settings_report_no_funds_for_card;
								break;
							case 30316040:
								// The same code means a permanent card has not been made yet when
								// the primary card is a temp card, and an outstanding order
								// otherwise.
								if (card.Type() == CardTypeEnum.Temp) {
									reason = StringRes.settings_report_permanent_card_hasnt_been_created;
								} else {
									reason = StringRes.settings_report_card_outstanding_card_order;
								}
								break;
							default:
								reason = StringRes.settings_report_generic_error;
								break;
							}
						}
						
						// display error
						final HoloDialog dialog = new HoloDialog(ReorderLostCardActivity.this);
						dialog.setMessageRes(reason);
						// Not cancelable, so the user has to press a button to leave this dialog.
						dialog.setCancelable(false);
						dialog.setIconRes(DrawableResources.ic_alert);
						// insufficient funds offers a shortcut to add funds
						if (response != null && response.Response.Code == 30316039) {
							dialog.setNegativeButton(StringRes.cancel, LptUtil.dismissListener(dialog));
							dialog.setPositiveButton(StringRes.dashboard_money_vault_add_funds, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									Intent intent = new Intent(ReorderLostCardActivity.this, DepositMainActivity.class);
									// CLEAR_TOP brings an existing deposit screen forward and
									// closes whatever sits above it in the task.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									ReorderLostCardActivity.this.startActivity(intent);						
								}
							});
						} else {
							dialog.setDismissButton();
						}
						dialog.show();
						break;
					}
				} else if (listenerId == 40) {
					// Every message on this listener, the card image included, ends by hiding the
					// progress dialog shown in onResume or setup's caller.
					switch (messageId) {
					case 58: {
						
						// set fee
						MonthFeeResponse response = (MonthFeeResponse)payload;
						// A fee failure (59) falls back to the default fee, so setup runs and the
						// screen stays usable either way.
						monthFee = response.FeeAmount;
						setup();
						break;
					}
					case 59:
						monthFee = UserDataManager.defaultFee();
						setup();
						break;
					// Payload is the card image path; the custom reorder section is shown only
					// once an image is loaded.
					case 65: {
						String path = (String)payload;
						LptUtil.loadImage(ReorderLostCardActivity.this, customCardImage, path, 120000);
						findViewById(IdRes.custom_card_reorder_layout).setVisibility(View.VISIBLE);
						break;
					}
					}
					
					// hide progress
					hideProgressDialog();
				}
			}
		});
	}
	
	/**
	 * Picks the layout from two facts: custom image and type change allowed shows both reorder
	 * buttons with the fee; custom image without type change shows only a title-bar submit that
	 * orders a custom card; no custom image shows a submit that orders a standard card.
	 */
	void setup() {
				
		// get card information / features
		AccountFields account = userDataManager.getAccount(AccountTypeEnum.Prepaid);
		boolean hasCustomCard = (account.getPrimaryCard().ImageType() == CardImageTypeEnum.Custom);
		boolean allowTypeChange = userDataManager.isFeatureAllowed("Card.AllowTypeChange", false);
		// Report type and date are read here, so they are set before either confirmation dialog
		// can be opened.
		lostStolenType = getIntent().getIntExtra("settings_lost_stolen", 0);
		lostStolenDate = getIntent().getLongExtra("settings_lost_stolen_date", 0);
		
		// set boolean
		defaultCardOnly = hasCustomCard && allowTypeChange == false;
		
		// Title-bar submit goes through onCustomReorder, keeping the custom image because the card
		// type may not change.
		if (defaultCardOnly) {
			
			findViewById(IdRes.btn_layout).setVisibility(View.GONE);
			titleBar.setTitleAndButton(StringRes.card_lost_stolen, StringRes.submit);
			
			cardReportedText.setText(StringRes.card_lost_stolen_reported_default_card);
			titleBar.setRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCustomReorder(v);
				}
			});
		} else if (hasCustomCard) {
						
			// standard or custom reorder (but in this case default to custom)
			titleBar.setTitle(StringRes.card_lost_stolen, false, true);
			
			// update user interface
			findViewById(IdRes.btn_layout).setVisibility(View.VISIBLE);
			findViewById(IdRes.btn_custom_reorder).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCustomReorder(v);
				}
			});
		
			amountText = (TextView) findViewById(IdRes.txt_amount);
			cardReportedText.setText(StringRes.card_lost_stolen_reported_has_custom_card);
			// Shows the fee's toBigInteger value after a dollar sign; monthFee is always set
			// before setup runs, by either fee message.
			amountText.setText(String.format("$%d", monthFee.toBigInteger()));
			
			// get current card image
			accountDataManager.loadCardImage(ReorderLostCardActivity.this, account.getPrimaryCard().CardKey());
			
		} else {
			// standard only reorder
			cardReportedText.setText(StringRes.card_lost_stolen_reported_default_card);
			// Only the title-bar submit remains, and it always orders a standard card.
			findViewById(IdRes.btn_layout).setVisibility(View.GONE);
			titleBar.setTitleAndButton(StringRes.card_lost_stolen, StringRes.submit);
			titleBar.setRightButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onStandardReorder(v);
				}
			});
		}
	}
}
