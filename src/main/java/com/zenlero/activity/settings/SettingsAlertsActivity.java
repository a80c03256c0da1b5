/*
 * Hosts the alerts settings screen: eight rows in four groups covering deposit, purchase
 * thresholds, balance and budget reminders, each bound to one notification type. onCreate builds
 * the value arrays and the rows. onResume calls refreshAlerts, which binds every row to the
 * defaults overlaid with the server's list once NotificationDataManager has it. If the list is not
 * ready, refreshAlerts requests it and waits for onServiceResult to call it again. onPause
 * collects each row's setting and sends them all in one save request. The manager's
 * settingsListStatus is the shared state that decides whether to load, show or save.
 */
package com.zenlero.activity.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import com.app.res.IdRes;
import com.app.res.LayoutIds;
import com.app.res.StringRes;
import com.zenlero.activity.BaseActivity;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.NotificationSettingFields;
import com.zenlero.data.gdc.SetNotificationSettingsRequest;
import com.zenlero.data.gdc.enums.NotificationType;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.managers.FlurryManager;
import com.zenlero.managers.NotificationDataManager;
import com.zenlero.managers.NotificationDataManager$3;
import com.zenlero.managers.NotificationDataManager$4;
import com.zenlero.managers.NotificationDataManager$SettingsListStatus;
import com.zenlero.managers.SessionManager;
import com.zenlero.network.notification.packet.GetPNSDevicesPacket;
import com.zenlero.network.notification.packet.SetNotificationSettingsPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsAlertsActivity extends BaseActivity implements ILptServiceListener {
	/**
	 * Account ID used when requesting settings and device lists.
	 */
	String accountId;
	NotificationDataManager notificationManager;
	
	SettingsAlertsActivity$PhoneMailUI directDepositUI;
	SettingsAlertsActivity$RangePhoneMailUI purchaseRangeUI;
	SettingsAlertsActivity$RangePhoneMailUI gasRangeUI;
	SettingsAlertsActivity$RangePhoneMailUI atmRangeUI;
	SettingsAlertsActivity$RangePhoneMailUI balanceRangeUI;
	SettingsAlertsActivity$PhoneMailUI dailyBalanceUI;
	SettingsAlertsActivity$DaysRangeUI budgetIncomeUI;
	SettingsAlertsActivity$DaysRangeUI budgetExpenseUI;
	
	/**
	 * Built in onCreate before the rows that use them are created.
	 */
	int[] balanceValues;
	int[] purchaseValues;
	int[] gasValues;
	/**
	 * 17 ATM choices from 15 to 500.
	 */
	int[] atmValues = new int[] { 15, 20, 40, 60, 80, 100, 120, 140, 160,
			180, 200, 250, 300, 350, 400, 450, 500 };
	/**
	 * Day counts shared by both budget reminder rows.
	 */
	int[] daysValues = new int[] { 1, 2, 3, 4, 5 };
	
	/**
	 * Runnables that run once after the first global layout and are then discarded.
	 */
	ArrayList<Runnable> pendingUpdates = new ArrayList<Runnable>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// remove the title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Window features must be requested before setContentView, as done just above.
		setContentView(LayoutIds.activity_settings_alert);
		
		accountId = CoreServices.instance.userDataManager.getAccountId();
		
		// Purchase choices are 1 to 14 by one, 15 to 45 by five, 50 to 190 by ten, 200 to 275 by
		// 25, 300 to 450 by 50 and 500 to 1000 by 100, 50 values in all. Each upper bound falls
		// below the next start, so no value repeats.
		List<Integer> purchaseList = new ArrayList<Integer>();
		for (int i = 1; i <= 14; i++) {
			purchaseList.add(i);
		}
		for (int i = 15; i <= 49; i += 5) {
			purchaseList.add(i);
		}
		for (int i =50; i <= 199; i+=10) {
			purchaseList.add(i);
		}
		for (int i = 200; i <= 299; i+=25) {
			purchaseList.add(i);
		}
		for (int i = 300; i <= 499; i+=50) {
			purchaseList.add(i);
		}
		for (int i = 500; i <= 1000; i+=100) {
			purchaseList.add(i);
		}
		purchaseValues = new int[purchaseList.size()];
		for (int i = 0; i < purchaseList.size(); i++) {
			purchaseValues[i] = purchaseList.get(i);
		}
		
		// Gas choices are 1 to 24 by one, 25 to 45 by five and 50 to 100 by ten, 35 values in all.
		List<Integer> gasList = new ArrayList<Integer>();
		for (int i = 1; i <= 24; i++) {
			gasList.add(i);
		}
		for (int i = 25; i <= 49; i += 5) {
			gasList.add(i);
		}
		for (int i = 50; i <= 100; i += 10) {
			gasList.add(i);
		}
		gasValues = new int[gasList.size()];
		for (int i = 0; i < gasList.size(); i++) {
			gasValues[i] = gasList.get(i);
		}
		
		// Balance choices are 1 to 9, 10 to 90 by ten, 100 to 475 by 25, 500 to 900 by 100, 1000
		// to 2400 by 200 and 2500 to 5000 by 250, 58 values in all.
		List<Integer> balanceList = new ArrayList<Integer>();
		for (int i = 1; i <= 9; i++) {
			balanceList.add(i);
		}
		for (int i = 10; i <= 99; i+=10) {
			balanceList.add(i);
		}
		for (int i = 100; i <= 499; i+=25) {
			balanceList.add(i);
		}
		for (int i = 500; i <= 999; i+=100) {
			balanceList.add(i);
		}
		for (int i = 1000; i <= 2499; i+=200) {
			balanceList.add(i);
		}
		for (int i = 2500; i <= 5000; i+=250) {
			balanceList.add(i);
		}
		balanceValues = new int[balanceList.size()];
		for (int i = 0; i < balanceList.size(); i++) {
			balanceValues[i] = balanceList.get(i);
		}
		
		titleBar.setTitle(StringRes.settings_alert_title, false, true);
		
		notificationManager = CoreServices.instance.notificationDataManager;
		// Registers for service results; the listener is removed in onDestroy.
		notificationManager.addListener(this);

		LinearLayout layout = null;

		// Rows and blank spaces are appended to the same list in call order, so this sequence is
		// the on-screen order. Each addRowLayout starts a new group, and BlankSpaceUI puts a gap
		// between groups.
		layout = addRowLayout();
		directDepositUI = new SettingsAlertsActivity$PhoneMailUI(this, "Direct Deposit Posted", layout);
		
		new SettingsAlertsActivity$BlankSpaceUI(this);
		
		layout = addRowLayout();
		purchaseRangeUI = new SettingsAlertsActivity$RangePhoneMailUI(this, "Purchase greater than", purchaseValues, layout, true);
		addSeparator(layout);
		gasRangeUI = new SettingsAlertsActivity$RangePhoneMailUI(this, "Gas purchase greater than", gasValues, layout, true);
		addSeparator(layout);
		atmRangeUI = new SettingsAlertsActivity$RangePhoneMailUI(this, "ATM withdrawal greater than", atmValues, layout, true);
		
		new SettingsAlertsActivity$BlankSpaceUI(this);
		
		layout = addRowLayout();
		dailyBalanceUI = new SettingsAlertsActivity$PhoneMailUI(this, "Daily Balance", layout);
		addSeparator(layout);
		balanceRangeUI = new SettingsAlertsActivity$RangePhoneMailUI(this, "Balance lower than", balanceValues, layout, true);
		
		new SettingsAlertsActivity$BlankSpaceUI(this);
		
		layout = addRowLayout();
		budgetIncomeUI = new SettingsAlertsActivity$DaysRangeUI(this, "Budget Reminder (money in)", layout);
		addSeparator(layout);
		budgetExpenseUI = new SettingsAlertsActivity$DaysRangeUI(this, "Budget Reminder (money out)", layout);
		
		// The layout_pns view is hidden here, and nothing in this class shows it again.
		findViewById(IdRes.layout_pns).setVisibility(View.GONE);
		
		findViewById(IdRes.layout_root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs the queue, clears it and removes the listener, so later layouts do not run
				// it again.
				for (Runnable runnable : pendingUpdates) {
					runnable.run();
				}
				pendingUpdates.clear();
			
				findViewById(IdRes.layout_root).getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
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

	@Override
	public void onResume() {
		super.onResume();

		// Rebinds the rows each time the screen returns, loading the list when needed.
		refreshAlerts();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Settings are saved only when this session flag is set and the settings list has
		// loaded. Otherwise leaving the screen discards the edits.
		if (SessionManager.getInstance().loginAdShown
				&& notificationManager.settingsListStatus == NotificationDataManager$SettingsListStatus.LOADED) {
			ArrayList<NotificationSettingFields> settingFields = new ArrayList<NotificationSettingFields>();
			// buildSettingFields reads each row's bound settings. With the list loaded, every row
			// is bound to the server's settings or the defaults for types it omits.
			settingFields.add(directDepositUI.buildSettingFields());
			settingFields.add(purchaseRangeUI.buildSettingFields());
			settingFields.add(gasRangeUI.buildSettingFields());
			settingFields.add(atmRangeUI.buildSettingFields());
			settingFields.add(dailyBalanceUI.buildSettingFields());
			settingFields.add(balanceRangeUI.buildSettingFields());
			settingFields.add(budgetIncomeUI.buildSettingFields());
			settingFields.add(budgetExpenseUI.buildSettingFields());
			
			SetNotificationSettingsRequest setSettingsRequest = new SetNotificationSettingsRequest();
			// The save goes to the primary account ID.
			setSettingsRequest.AccountID = CoreServices.instance.userDataManager.getPrimaryAccountId();
			setSettingsRequest.NotificationSettings = settingFields;

			// Marking the status SAVING before sending makes the next refreshAlerts reload from
			// the server instead of showing the cached list.
			notificationManager.settingsListStatus = NotificationDataManager$SettingsListStatus.SAVING;
			SetNotificationSettingsPacket setSettingsPacket = new SetNotificationSettingsPacket(notificationManager.context, setSettingsRequest);
			// Result handling goes through NotificationDataManager$3, which is given the manager
			// and this activity.
			CoreServices.instance.networkProvider.sendPacket(setSettingsPacket, new NotificationDataManager$3(notificationManager, this));
		}
	}
	
	final void refreshAlerts() {
		List<NotificationSettingFields> settings = null;
		
		// While the list is not loaded or a save is in flight, the list is requested again and
		// settings stays null. Rows get the defaults until the result arrives through
		// onServiceResult.
		if (notificationManager.settingsListStatus == NotificationDataManager$SettingsListStatus.NOT_LOADED
				|| notificationManager.settingsListStatus == NotificationDataManager$SettingsListStatus.SAVING) {
			showProgressDialog(StringRes.dialog_loading_msg);
			notificationManager.requestSettings(this, accountId);
		} else if (notificationManager.settingsListStatus == NotificationDataManager$SettingsListStatus.LOADED) { // Already loaded
			settings = notificationManager.getSettingsList();
			hideProgressDialog();
		}
		
		// Initialize the defaults
		Map<NotificationType, NotificationSettingFields> settingsMap = new HashMap<NotificationType, NotificationSettingFields>();
		
		// All eight types get a default with no channels and no rule value, so range rows start at
		// their lowest choice with both toggles off.
		NotificationSettingFields defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.BalanceThreshold;
		defaultAlert.Notification = "Balance Lower Than {0}";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.RealTimePurchaseThreshold;
		defaultAlert.Notification = "Purchase Greater Than {0}";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.ATMWithdrawalThreshold;
		defaultAlert.Notification = "ATM Withdrawal Larger Than {0}";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.GasPurchaseThreshold;
		defaultAlert.Notification = "Gas Purchase Greater Than {0}";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.DailyBalance;
		defaultAlert.Notification = "Daily Balance";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.DirectDeposit;
		defaultAlert.Notification = "Deposit Received";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.BudgetExpense;
		defaultAlert.Notification = "Expense in {0} days";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		defaultAlert = new NotificationSettingFields();
		defaultAlert.NotificationTypeID = NotificationType.BudgetIncome;
		defaultAlert.Notification = "Income in {0} days";
		
		settingsMap.put(defaultAlert.NotificationTypeID, defaultAlert);
		
		// Server entries replace the default of the same type, and with duplicates the last one
		// wins. settings is null unless the status was LOADED.
		if (settings != null) {
			for (NotificationSettingFields settingFields : settings) {
				settingsMap.put(settingFields.NotificationTypeID, settingFields);
			}
		}
		
		// Populate all of the UI elements
		for (NotificationSettingFields settingFields : settingsMap.values()) {
			// HashMap order is unspecified, but each type goes to its own row, so the order does
			// not matter. Types outside these eight match no case and are skipped.
			switch (settingFields.NotificationTypeID) {
				case BalanceThreshold:
					balanceRangeUI.bindSettings(settingFields);
					break;

				case GasPurchaseThreshold:
					gasRangeUI.bindSettings(settingFields);
					break;

				case RealTimePurchaseThreshold:
					purchaseRangeUI.bindSettings(settingFields);
					break;
					
				case ATMWithdrawalThreshold:
					atmRangeUI.bindSettings(settingFields);
					break;
					
				case DailyBalance:
					dailyBalanceUI.bindSettings(settingFields);
					break;
					
				case DirectDeposit:
					directDepositUI.bindSettings(settingFields);
					break;
					
				case BudgetExpense:
					budgetExpenseUI.bindSettings(settingFields);
					break;
					
				case BudgetIncome:
					budgetIncomeUI.bindSettings(settingFields);
					break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops result callbacks from reaching a destroyed activity.
		notificationManager.removeListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	private LinearLayout addRowLayout() {
		// New groups are appended to alert_list_view after anything already added.
		LinearLayout container = (LinearLayout) findViewById(IdRes.alert_list_view);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(LayoutIds.item_alert_container, null);
		container.addView(layout);
		return layout;
	}
	
	private void addSeparator(LinearLayout layout) {
		// Separators go inside the group's container, between its rows.
		layout.addView(LayoutInflater.from(this).inflate(
				LayoutIds.item_alert_separator, null));
	}
	
	@Override
	public final void onServiceResult(final int messageType, final int resultCode, final Object payload) {
		// Moves handling to the UI thread, because it rebinds views and shows dialogs.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (messageType) {
					// notification service messages
					case 13:
					switch (resultCode) {
						// notification settings loaded (7) or failed to load (8)
						case 7:
						case 8:
							// Rebinds the rows from whatever the manager now holds.
							refreshAlerts();
							
							// When a device list is still needed, the progress dialog stays up
							// while it loads; otherwise the dialog is hidden here.
							if (resultCode == 7 && notificationManager.shouldLoadPnsDevices) {
								GetPNSDevicesPacket devicesPacket = new GetPNSDevicesPacket(notificationManager.context, accountId);
								CoreServices.instance.networkProvider.sendPacket(devicesPacket,
										new NotificationDataManager$4(notificationManager, devicesPacket, SettingsAlertsActivity.this));
							} else {
								hideProgressDialog();
							}
							
							if (resultCode == 8) {
								GdcResponse response = (GdcResponse)payload;
								String message = "";
								// A missing response or Response body gets the generic message;
								// otherwise the load-specific message is used.
								if (response == null || response.Response == null) {
									message = getString(StringRes.generic_error_msg);
								} else {
									message = getString(StringRes.get_notification_settings_00000000);
								}
								LptNetworkErrorMessage.showErrorMessage(SettingsAlertsActivity.this, response, message);
							}
							break;
						
						// saving the notification settings failed
						case 10:
							GdcResponse setResponse = (GdcResponse)payload;
							String setMessage = "";
							// Chooses the message the same way as for a failed load, using the
							// save-specific text.
							if (setResponse == null || setResponse.Response == null) {
								setMessage = getString(StringRes.generic_error_msg);
							} else {
								setMessage = getString(StringRes.set_notification_settings_00000000);
							}
							LptNetworkErrorMessage.showErrorMessage(SettingsAlertsActivity.this, setResponse, setMessage);
							break;
							
						// These results only dismiss the progress dialog.
						case 11:
							hideProgressDialog();
							break;
							
						case 12:
							hideProgressDialog();
							break;
							
						case 13:
							hideProgressDialog();
							break;
							
						case 14:
							hideProgressDialog();
							break;
					}
					break;
				}
			}
		});
	}

}
