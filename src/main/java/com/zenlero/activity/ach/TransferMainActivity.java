/*
 * Shows the user's linked external bank accounts and handles adding new ones. Each onResume hides
 * the content, shows a progress dialog and asks AccountDataManager to load external accounts. The
 * answer comes back through onServiceResult. Event 73 reads the cached response and chooses
 * between three views: a blocked screen, an empty link-account prompt, or a list backed by
 * ACHLinkedAccountsAdapter. The response and the linkAccountsAllowed flag set there are later read
 * by onLinkAccountClick. That method decides whether to show an explanatory dialog, start
 * enrollment (whose result arrives as event 83 or 84), open the link flow, or send the user to
 * phone confirmation.
 */
package com.zenlero.activity.ach;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.resources.DrawableResources;
import com.app.resources.IdRes;
import com.app.resources.LayoutIds;
import com.app.resources.StringRes;
import com.zenlero.activity.BaseListActivity;
import com.zenlero.activity.RootActivity;
import com.zenlero.data.gdc.ExternalAccount;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetExternalAccountsResponse;
import com.zenlero.data.gdc.enums.FeatureAllowConditionEnum;
import com.zenlero.extension.BaseHeaderAdapter.RowDetail;
import com.zenlero.extension.HoloDialog;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.AccountDataManager;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.UserDataManager;
import com.zenlero.network.account.packets.GetExternalAccountsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.util.Map;

public class TransferMainActivity extends BaseListActivity implements ILptServiceListener
{		
	//	----------------------------------------
	//	Dialog IDs
	//	----------------------------------------
	private static final int	DIALOG_ACH_FAILED_MAX_ATTEMPT_REACHED_ID	= 1;
	/**
	 * Ids passed to presentDialog and resolved by createDialog. Each one maps to a single message
	 * dialog.
	 */
	private static final int	DIALOG_ACH_SUSPENDED_ACCOUNT_ID				= 2;	
	private static final int	DIALOG_ACH_MAX_ACCOUNT_LINKED_ID			= 3;
	private static final int	DIALOG_ACH_EXPIRED_ACCOUNT_ID				= 4;
	private static final int	DIALOG_ACH_GENERIC_FAILED_ID				= 5;
	private static final int	DIALOG_ACH_FEATURE_UNAVAILABLE				= 6;
	private static final int	DIALOG_ACH_TRANSFER_NOT_ALLOWED				= 7;
	private static final int	DIALOG_ACH_FEATURE_SUSPENDED				= 8;
	private static final int	DIALOG_ACH_FEATURE_DISABLED					= 9;
	private static final int	DIALOG_ACH_NO_FUNDING						= 10;
	
	UserDataManager				userDataManager;
	GetExternalAccountsResponse externalAccountsResponse;
	/**
	 * Starts false. It is set from the "Transfer.LinkAccounts" feature only after a non-blocked
	 * load, and decides which branch onLinkAccountClick takes.
	 */
	boolean						linkAccountsAllowed	= false;
	private AccountDataManager	accountManager;
	ACHLinkedAccountsAdapter	linkedAccountsAdapter;
	
	LinearLayout				linkAccountContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.activity_transfer_main);
		
		linkedAccountsAdapter = new ACHLinkedAccountsAdapter(this);
		setAdapter(linkedAccountsAdapter);		
				
		userDataManager = CoreServices.instance.userDataManager;
		accountManager = userDataManager.getPrepaidAccountDataManager();
		accountManager.addListener(this);
				
		//	establish link account container event
		linkAccountContainer = (LinearLayout)findViewById(IdRes.add_item_account);
		linkAccountContainer.setOnClickListener(new View.OnClickListener()
		{						
			@Override
			public void onClick(View v)
			{
				onLinkAccountClick(v);				
			}
		});
		
		titleBar.showTitle(StringRes.bank_transfer, false, true);
		
		findViewById(IdRes.ach_transfer_faq_btn).setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				LptUtil.openLink(TransferMainActivity.this, StringRes.faq_transfer, true);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// The listener is removed before the manager reference is cleared, because after that the
		// instance could no longer be unregistered.
		accountManager.removeListener(this);
		externalAccountsResponse = null;
		accountManager = null;
		userDataManager = null;
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Starts the analytics session here, paired with endSession in onStop.
		FlurryManager.startSession(this);
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		FlurryManager.endSession(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Both views stay hidden until the load result picks one, so stale content is not shown
		// while accounts reload on every resume.
		linkAccountContainer.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
		
		showProgressDialog(StringRes.dialog_loading_msg);

		accountManager.loadExternalAccounts(this);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back does not simply pop this screen; it restarts the root activity.
		RootActivity.restart(this);
	}
	
	@Override
	protected final Dialog createDialog(int id)
	{
		HoloDialog dialog = null;
		
		switch (id)
		{
			case DIALOG_ACH_MAX_ACCOUNT_LINKED_ID:
				dialog = HoloDialog.showMessage(this, StringRes.ach_dialog_body_max_linked);			
				break;
			
			case DIALOG_ACH_NO_FUNDING:
				dialog = HoloDialog.showMessage(this, StringRes.ach_no_funding);
				break;
				
			case DIALOG_ACH_FAILED_MAX_ATTEMPT_REACHED_ID:
				dialog = HoloDialog.showMessage(this, StringRes.ach_failed_account_max_attempt_reached_msg);			
				break;
			
			case DIALOG_ACH_SUSPENDED_ACCOUNT_ID:
				dialog = HoloDialog.showMessage(this, StringRes.ach_suspended_account_msg);			
				break;
			
			case DIALOG_ACH_EXPIRED_ACCOUNT_ID:
				dialog = HoloDialog.showMessage(this, StringRes.ach_expired_account_msg);			
				break;
			
			case DIALOG_ACH_GENERIC_FAILED_ID:
				dialog = HoloDialog.showMessage(this, StringRes.ach_generic_failed_msg);				
				break;
			
			case DIALOG_ACH_FEATURE_UNAVAILABLE:
				dialog = HoloDialog.showMessage(this, StringRes.ach_feature_unavailable);
				// This dialog cannot be cancelled, and any dismissal restarts the root activity.
				// Both load-failure paths rely on it to leave the screen.
				dialog.setCancelable(false);
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{					
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						RootActivity.restart(TransferMainActivity.this);
					}
				});
				break;
				
			case DIALOG_ACH_TRANSFER_NOT_ALLOWED:
				dialog = HoloDialog.showMessage(this, StringRes.ach_transfer_not_allowed);
				break;
				
			case DIALOG_ACH_FEATURE_SUSPENDED:
				dialog = HoloDialog.showMessage(this, StringRes.ach_feature_suspended);
				break;
				
			case DIALOG_ACH_FEATURE_DISABLED:
				dialog = HoloDialog.showMessage(this, StringRes.ach_feature_disabled);
				break;
		}
		
		// An unknown id returns null.
		return dialog;
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int viewType = linkedAccountsAdapter.getItemViewType(position);
			// The row id is used as the position for getItem, while the view type comes from the
			// click position.
			int overallListViewPosition = (int)id;

			//	view type 0 is a detail row
			if(viewType == 0)
			{
				FlurryManager.logEvent("Transfers (Account Detail): View Account Details");
								
				@SuppressWarnings("unchecked")
				RowDetail<ExternalAccount> detailRow = (RowDetail<ExternalAccount>)linkedAccountsAdapter.getItem(overallListViewPosition);
				
				Intent intent = new Intent(TransferMainActivity.this, ACHAccountInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
				// The cast requires the detail row's value to be Parcelable, otherwise it throws
				// ClassCastException.
				intent.putExtra("ach_account_parcel", (Parcelable)detailRow.value);
				
				startActivity(intent);
			}						
		}
	};
	
	/**
	 * Despite the name, this shows the link-account prompt and hides the list. It is used both
	 * when no accounts are linked and on the blocked screen.
	 */
	final void ensureListView()
	{
		linkAccountContainer.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);
	}
	
	public void onLinkAccountClick(View v)
	{
		if(linkAccountsAllowed)
		{
			// The no-funding dialog is shown whenever isFundingInitialRequired returns false.
			if(!userDataManager.isFundingInitialRequired())
			{
				presentDialog(DIALOG_ACH_NO_FUNDING);
				return;
			}
						
			//	----------------------------------------------------------------------
			//	maximum number of linked accounts reached... deny adding another
			//	----------------------------------------------------------------------
			
			if(externalAccountsResponse != null && (!LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts) && externalAccountsResponse.ExternalBankAccounts.size() >= 3))
			{
				presentDialog(DIALOG_ACH_MAX_ACCOUNT_LINKED_ID);
				return;
				
			}
			
			switch (externalAccountsResponse.BankTransferUserStatus)
			{
				// Statuses 0 and 2 need enrollment first. showProgressDialog stays up until
				// onServiceResult hides it, and event 83 then continues into the link flow.
				case 0:
				case 2:
				
					//	---------------------------------
					//	begin enrollment flow
					//	---------------------------------
					showProgressDialog(StringRes.ach_dialog_enrolling_msg);
					accountManager.enrollAch(this);
					
					break;

				default:
					
					//	--------------------------------------------------
					//	everything checks out... proceed with link flow
					//	--------------------------------------------------
					startLinkAccountFlow();
					break;
			}
		}
		else
		{
			//	bank transfer user status 3... BLOCK
			
			if(externalAccountsResponse != null && externalAccountsResponse.BankTransferUserStatus == 3)
			{
				presentDialog(DIALOG_ACH_FEATURE_SUSPENDED);
			}
			else
			{
				FeatureAllowConditionEnum featureAllowCondition = userDataManager.getFeatureAllowCondition("Transfer.LinkAccounts");
				
				if(featureAllowCondition == FeatureAllowConditionEnum.AllowConditionUnverifiedPhone)
				{
					// Only the unverified-phone condition leads to
					// ClearRestrictionConfirmPhoneActivity. Every other condition is treated as
					// disabled.
					Intent intent = new Intent(this, ClearRestrictionConfirmPhoneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				else
				{
					presentDialog(DIALOG_ACH_FEATURE_DISABLED);
				}
			}
		}
	}
	
	final void startLinkAccountFlow()
	{
		FlurryManager.logEvent("Transfers (Link Account): Link Pressed");
		
		Intent intent = new Intent(TransferMainActivity.this, AddACHLinkedAccountActivity.class);			
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public final void onServiceResult(final int serviceId, final int eventCode, final Object paramObject)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// The progress dialog is hidden for every result, including loading and enrollment
				// results.
				hideProgressDialog();
				
				//	banking service
				if (serviceId == 40)
				{
					switch (eventCode)
					{				
						//	external accounts loaded
						case 73:
						{
							// The response is read from the packet cache, not from paramObject. A
							// null cache is handled below as an unavailable feature.
							externalAccountsResponse = GetExternalAccountsPacket.cache.get();
			
							if (externalAccountsResponse != null)
							{
								//	status 3 means bank transfers are blocked
								boolean showAccountBlocked = externalAccountsResponse.BankTransferUserStatus == 3;
								
								if (!showAccountBlocked)
								{		
									// The title-bar Add button and the link-account container both
									// route to onLinkAccountClick, so they apply the same checks.
									titleBar.showTitleWithButton(StringRes.bank_transfer, StringRes.add);
																
									titleBar.setRightButtonClickListener(new View.OnClickListener()
									{
										//add account
										@Override
										public void onClick(View v)
										{
											onLinkAccountClick(v);
										}
									});
									
									if(LptUtil.isNullOrEmpty(externalAccountsResponse.ExternalBankAccounts))
									{
										//	no linked accounts
										ensureListView();
									}
									else
									{
										//	hide the link account view
										linkAccountContainer.setVisibility(View.GONE);
										
										ListView lv = getListView();					
										lv.setVisibility(View.VISIBLE);
										lv.setDivider(null);									
										lv.setOnItemClickListener(itemClickListener);
										
										// Inbound and outbound flags are set before setData so the
										// adapter has them when it rebuilds rows.
										linkedAccountsAdapter.allowInbound = userDataManager.isFeatureAllowed("Transfer.Inbound", false);
										linkedAccountsAdapter.allowOutbound = userDataManager.isFeatureAllowed("Transfer.Outbound", false);
										linkedAccountsAdapter.setData(externalAccountsResponse.ExternalBankAccounts);
										linkedAccountsAdapter.notifyDataSetChanged();
										
										// The adapter reports an element type for a tapped
										// account. Types 1 to 5 each show one explanatory dialog,
										// and any other type does nothing.
										linkedAccountsAdapter.listener = new ACHLinkedAccountsAdapter.OnElementClickedListener()
											{																
												@Override
												public void onElementClicked(int type)
												{
													if(type == 2)
													{
														//	----------------------------------------
														//	no error retry
														//	----------------------------------------					
														presentDialog(DIALOG_ACH_FAILED_MAX_ATTEMPT_REACHED_ID);
													}		
													else if(type == 1)
													{
														//	----------------------------------------
														//	account suspended
														//	----------------------------------------				
														presentDialog(DIALOG_ACH_SUSPENDED_ACCOUNT_ID);
													}
													else if(type == 3)
													{
														//	----------------------------------------
														//	account expired
														//	----------------------------------------			
														presentDialog(DIALOG_ACH_EXPIRED_ACCOUNT_ID);
													}
													else if(type == 4)
													{
														//	----------------------------------------
														//	transfer not supported
														//	----------------------------------------					
														presentDialog(DIALOG_ACH_TRANSFER_NOT_ALLOWED);
													}
													else if(type == 5)
													{
														//	----------------------------------------
														//	generic failure
														//	----------------------------------------					
														presentDialog(DIALOG_ACH_GENERIC_FAILED_ID);
													}
												}
										};
									}
									
									//	check ach config for the link account container view								
									linkAccountsAllowed = userDataManager.isFeatureAllowed("Transfer.LinkAccounts", false);
								}
								else
								{
									FlurryManager.logEvent("Transfers: Saw Blocked Screen");
									// The blocked screen clears the right-button listener and
									// forces linkAccountsAllowed to false. A later link-prompt tap
									// therefore takes the not-allowed branch and shows the
									// suspended dialog for status 3.
									titleBar.showTitleWithIcon(StringRes.bank_transfer, DrawableResources.ic_help_white, true);
									titleBar.setRightButtonClickListener(null);
									linkAccountsAllowed = false;
									ensureListView();
								}
							}
							else
							{
								// A missing cached response is handled like a failed load: linking
								// is disabled and the unavailable dialog restarts the root
								// activity when dismissed.
								linkAccountsAllowed = false;
								presentDialog(DIALOG_ACH_FEATURE_UNAVAILABLE);
							}
						}
						break;
						
						//	loading external accounts failed
						case 74:

							if (paramObject != null)
							{
								GdcResponse resp = (GdcResponse)paramObject;
								// The client message from the error response is logged under the
								// "Code" key.
								Map<String, String> map = FlurryManager.singletonMap("Code", GdcResponse.getClientMessage(resp));
								FlurryManager.logEventWithParams("CashEdge Error Code", map);
							}
							
							// The cached response is discarded so the failed load leaves no stale
							// account data. The unavailable dialog then restarts the root
							// activity.
							externalAccountsResponse = null;
							presentDialog(DIALOG_ACH_FEATURE_UNAVAILABLE);
							break;
							
						//	enrollment succeeded
						case 83:
						{
							FlurryManager.logEvent("Transfers: Enrollment Succeeded");
							//	--------------------------------------------------------------------------------
							//	enrollment success... begin link account flow
							//	--------------------------------------------------------------------------------
							startLinkAccountFlow();
						}
						break;
						
						//	enrollment failed
						case 84:
							FlurryManager.logEvent("Transfers: Enrollment Failed");
							// The generic failure message is passed along with the response so
							// ACHUtils can build the error dialog.
							ACHUtils.showError(TransferMainActivity.this, getString(StringRes.ach_generic_failed_msg), (GdcResponse)paramObject);
							break;
					}
				}
			}
		});		
	}
}
