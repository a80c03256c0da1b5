/*
 * Screen where the user sets notification alerts for the account or for a family dependent
 * account. On resume it sends two requests through the shared NotificationDataManager: the default
 * notification types and the saved settings. Replies arrive in onServiceEvent, and pendingRequests
 * counts them down until populateAlerts can run. populateAlerts builds one widget per offered type
 * only once, then binds the saved values on every reload. onPause collects each bound widget's
 * buildFields output and sends it back as a single save request. Toggle listeners also drive the
 * push-permission prompt.
 */
package com.aldania.core.activity.settings;

import app.callbacks.DelegatingCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.core.view.a_2;

import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.DefaultNotificationChannelInfo;
import com.aldania.core.data.gdc.DefaultNotificationSettingInfo;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.NotificationChannelInfo;
import com.aldania.core.data.gdc.NotificationSettingFields;
import com.aldania.core.data.gdc.NotificationSettingTypesResponse;
import com.aldania.core.data.gdc.NotificationSettingsResponse;
import com.aldania.core.data.gdc.SetNotificationSettingsRequest;
import com.aldania.core.data.gdc.enums.NotificationChannelType;
import com.aldania.core.data.gdc.enums.NotificationType;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.LptButton;
import com.aldania.core.managers.NotificationDataManager;
import com.aldania.core.managers.PNSPreferenceManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.notification.packet.GetDefaultNotificationTypesPacket;
import com.aldania.core.network.notification.packet.GetNotificationSettingsPacket;
import com.aldania.core.network.notification.packet.SetNotificationSettingsPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsAlertsActivity extends BaseActivity {
    public boolean isDependentAccount = false;
    /**
     * Stays -1 unless the launching intent supplies a positive id, and it is sent as-is with both
     * fetch requests.
     */
    public int dependentAccountId = -1;
    public String accountNumber;
    public NotificationDataManager notificationManager;
    /**
     * Set from the types response. When true, populateAlerts hides the push message and phone
     * toggles get the permission-prompting click handler.
     */
    public boolean isPushOnly = false;
    /**
     * Becomes true only when the first default setting info offers an available email channel.
     * Widgets read it when they are built, to show the email toggle and to decide whether
     * buildFields adds an email channel.
     */
    public boolean emailAvailable = false;
    public GDArray<DefaultNotificationSettingInfo> notificationSettingInfos = new GDArray<DefaultNotificationSettingInfo>();
    /**
     * Null until a settings fetch succeeds. While it is null, populateAlerts builds the widgets
     * but leaves them unbound.
     */
    public NotificationSettingsResponse settingsResponse;
    /**
     * Count of outstanding load replies, reset to 2 by requestAlertData and decremented by
     * onRequestFinished.
     */
    public int pendingRequests;
    /**
     * Guards the widget-building half of populateAlerts, so reloads on later resumes rebind values
     * without inflating duplicate rows.
     */
    public boolean settingsLoaded = false;

    /**
     * Each widget stays null unless its notification type appears in the defaults response, and
     * onPause skips null or unbound widgets.
     */
    public RangePhoneMailUI balanceAlert;
    public RangePhoneMailUI purchaseAlert;
    public RangePhoneMailUI atmAlert;
    public RangePhoneMailUI gasAlert;
    public PhoneMailUI dailyBalanceAlert;
    public PhoneMailUI directDepositAlert;
    public DaysRangeUI incomeReminder;
    public DaysRangeUI expenseReminder;

    /**
     * Toggle that started a permission request on API 33 and up, read by the launcher callback
     * registered in onCreate.
     */
    public ToggleButton pendingToggle;

    /**
     * A result of 1 saves the accepted preference and hides the prompt. Any other result unchecks
     * the toggle that asked, if there is one, and clears pendingToggle so a later result cannot
     * touch it.
     */
    public static void handlePermissionResult(SettingsAlertsActivity activity, int result, ToggleButton toggleButton) {
        if (result == 1) {
            activity.hidePnsPrompt();
        } else {
            // Don't allow push, so we should turn off the toggle
            if (toggleButton != null) {
                toggleButton.setChecked(false);
            }
            // and forget the pending toggle
            activity.pendingToggle = null;
        }
    }

    @Override
    public void onServiceEvent(final int eventGroup, final int requestId, final Object data)
    {
        // The manager may call back off the main thread, and every branch here touches views or
        // widget state, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Only events from group 13 are handled; events from other groups are ignored.
                if (eventGroup == 13)
                {
                    switch (requestId)
                    {
                        // Reply to the settings fetch issued with ids 7 and 8. Storing it before
                        // onRequestFinished lets populateAlerts bind it once both loads are done.
                        case 7:
                            settingsResponse = (NotificationSettingsResponse)data;
                            onRequestFinished(SettingsAlertsActivity.this);
                            break;
                        // The settings fetch failed. The count is still decremented so the
                        // progress dialog closes, and populateAlerts then builds widgets without
                        // binding values unless an earlier response is still held.
                        case 8:
                            Activity activity = SettingsAlertsActivity.this;
                            GdcResponse response = (GdcResponse)data;
                            String description;
                            if (GdcResponse.isNullResponse(response)) {
                                description = activity.getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientErrorCode(150000);
                            }
                            else {
                                description = activity.getString(R.string.get_notification_settings_00000000);
                            }
                            LptNetworkErrorMessage.showErrorToast(activity, response, description);
                            onRequestFinished(SettingsAlertsActivity.this);
                            break;
                        // The save from onPause failed, so a toast is shown. The count is not
                        // touched because saves are not part of the load count.
                        case 10:
                            Activity activity2 = SettingsAlertsActivity.this;
                            GdcResponse errorResponse = (GdcResponse)data;
                            String errorMessage;
                            if (GdcResponse.isNullResponse(errorResponse)) {
                                errorMessage = activity2.getString(R.string.generic_error_msg);
                                LptNetworkErrorMessage.logClientErrorCode(150001);
                            }
                            else {
                                errorMessage = activity2.getString(R.string.set_notification_settings_00000000);
                            }
                            LptNetworkErrorMessage.showErrorToast(activity2, errorResponse, errorMessage);
                            break;
                        // The types fetch failed. Decrementing keeps the count in step, but with
                        // no setting infos populateAlerts returns before building anything.
                        case 18:
                            onRequestFinished(SettingsAlertsActivity.this);
                            break;
                        // Reply to the types fetch. It replaces the setting infos and the
                        // push-only flag, and it must land before populateAlerts because the
                        // widget constructors read emailAvailable.
                        case 17:
                            NotificationSettingTypesResponse notifTypeResponse = (NotificationSettingTypesResponse) data;
                            isPushOnly = notifTypeResponse.IsPushOnly;
                            notificationSettingInfos = notifTypeResponse.NotificationSettings;

                            // Email availability is judged from the first setting info only; for
                            // example, if that entry lists EMAIL with Available true, every alert
                            // row shows its email toggle.
                            if (notificationSettingInfos.size()>0) {
                                for (DefaultNotificationChannelInfo item : notificationSettingInfos.get(0).NotificationChannels) {
                                    if (item.Channel== NotificationChannelType.EMAIL && item.Available){
                                        emailAvailable = true;
                                    }
                                }
                            }

                            onRequestFinished(SettingsAlertsActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public static final int DEFAULT_VALUE = 0;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_alert);

        // Owner account id, sent with every fetch and used as the save's AccountID, or as
        // OpAccountID for a dependent.
        this.accountNumber = CoreServices.getUserDataManager().getPrepaidAccountId();

        notificationManager = CoreServices.instance.notificationDataManager;
        notificationManager.addListener(this);

        // Any id above zero switches the screen into dependent mode; the -1 default and zero keep
        // the owner's view.
        dependentAccountId = getIntent().getIntExtra("intent_extra_family_account_dependent_account_id", -1);
        if (dependentAccountId > 0) {
            isDependentAccount = true;
        }

        // Dependent accounts get their own title and subtitle, and the push prompt is hidden
        // whatever the saved preference is.
        if (isDependentAccount) {
            titleBar.setTitle(R.string.dependent_account_notifications_title);
            TextView txtSubTitle = (TextView)findViewById(R.id.txt_notification_subtitle);
            txtSubTitle.setText(R.string.dependent_account_notifications_subtitle);

            findViewById(R.id.layout_pns).setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.settings_alert_title);
            TextView txtSubTitle = (TextView)findViewById(R.id.txt_notification_subtitle);
            txtSubTitle.setText(R.string.notifications_subtitle);

            // Preference values -1 and 1 hide the prompt; 1 is the value hidePnsPrompt saves. Any
            // other value shows the prompt and wires its button to dismiss it.
            switch (PNSPreferenceManager.getPreference(this)) {
                case -1:
                case 1:
                    findViewById(R.id.layout_pns).setVisibility(View.GONE);
                    break;
                default:
                    findViewById(R.id.layout_pns).setVisibility(View.VISIBLE);

                    View btnNext = findViewById(R.id.btn_pns_action);
                    btnNext.setOnClickListener(new SettingsAlertsActivity$2(this));
            }
        }

        // The permission launcher exists only on API 33 and up and is registered here in onCreate,
        // because androidx requires registerForActivityResult before the activity starts. The null
        // check keeps it to one registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // android 13
            if (permissionLauncher == null) {
                permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                        new DelegatingCallback(this, new OnPNSNextListener.OnPNSNextListenerSimple() {
                            @Override
                            public void onSimpleResult(int result) {
                                handlePermissionResult(SettingsAlertsActivity.this, result, pendingToggle);
                            }
                        }));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared manager so service events stop reaching this finished
        // activity.
        notificationManager.listeners.remove(this);
    }

    public final void addSeparator(LinearLayout view) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        mInflater.inflate(R.layout.item_alert_separator, view, true);
    }

    public final void hidePnsPrompt() {
        // Saving 1 means later onCreate calls hide the prompt, and both the push-only click
        // handler and the listener install in bindToggleListeners stop acting.
        PNSPreferenceManager.savePreference(this, 1);
        UserDataManager manager = CoreServices.getUserDataManager();
        if (manager != null) {
            // The push subscription is updated only when a user data manager is available; the
            // prompt is hidden either way.
            manager.updatePushSubscription(true, new a_2(this));
        }
        findViewById(R.id.layout_pns).setVisibility(View.GONE);
    }

    public final LinearLayout addAlertContainer() {
        LinearLayout alertList = (LinearLayout)findViewById(R.id.alert_list_view);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without attaching and then added by hand, so the returned view is the new
        // container itself rather than the alert list.
        LinearLayout view = (LinearLayout)mInflater.inflate(R.layout.item_alert_container, alertList, false);
        alertList.addView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is saved after logout.
        if (!SessionManager.instance.loggedIn) return;

        ArrayList<NotificationSettingFields> settings = new ArrayList<NotificationSettingFields>();
        // Only widgets that were bound to server fields are saved. If loading never finished, the
        // request still goes out, but with an empty settings list.
        if (directDepositAlert!=null && directDepositAlert.settingFields!=null) {
            settings.add(directDepositAlert.buildFields());
        }

        if (purchaseAlert!=null && purchaseAlert.settingFields!=null)
            settings.add(purchaseAlert.buildFields());

        if (gasAlert!=null && gasAlert.settingFields!=null)
            settings.add(gasAlert.buildFields());

        if (atmAlert!=null && atmAlert.settingFields!=null)
            settings.add(atmAlert.buildFields());

        if (dailyBalanceAlert!=null && dailyBalanceAlert.settingFields!=null)
            settings.add(dailyBalanceAlert.buildFields());

        if (balanceAlert!=null && balanceAlert.settingFields!=null)
            settings.add(balanceAlert.buildFields());

        if (incomeReminder!=null && incomeReminder.settingFields!=null)
            settings.add(incomeReminder.buildFields());

        if (expenseReminder!=null && expenseReminder.settingFields!=null)
            settings.add(expenseReminder.buildFields());

        SetNotificationSettingsRequest model = new SetNotificationSettingsRequest();
        model.NotificationSettings = settings;

        // For a dependent, the dependent id is the target account and the owner's number goes in
        // OpAccountID.
        if (isDependentAccount) {
            model.AccountID = String.valueOf(dependentAccountId);
            model.OpAccountID = this.accountNumber;
        } else {
            model.AccountID = this.accountNumber;
        }

        // The save uses ids 9 and 10. Only 10, the failure, has a case in onServiceEvent, so a
        // successful save shows nothing.
        notificationManager.request(this, new SetNotificationSettingsPacket(notificationManager.requestContext, model), 9, 10);
    }


    @Override
    public void onResume() {
        super.onResume();
        // skipOnResume comes from BaseActivity; when it is set, the resume continues the
        // permission request instead of reloading the alert data.
        if (skipOnResume) {
            requestNotificationPermission();
        } else {
            requestAlertData();
        }
    }

    public final void requestAlertData(){
        // Resetting before adding makes a reload start from exactly 2, even if an earlier load
        // left the count elsewhere.
        pendingRequests = 0;
        showProgressDialog(R.string.dialog_loading_msg);
        // Each request reports once, success or failure, through onRequestFinished, so the screen
        // is populated only after both have answered.
        pendingRequests += 2;  // we're doing two things until we can show the settings
        notificationManager.request(this, new GetDefaultNotificationTypesPacket(notificationManager.requestContext, this.accountNumber, this.dependentAccountId), 17, 18);
        notificationManager.request(this, new GetNotificationSettingsPacket(notificationManager.requestContext, this.accountNumber, this.dependentAccountId), 7, 8);
    }

    public static void onRequestFinished(SettingsAlertsActivity activity) {
        // Locks the activity, the same monitor that populateAlerts takes, so the count check and
        // the build do not interleave.
        synchronized (activity) {
            activity.pendingRequests--;
            // The check is at most zero rather than equal to zero, and the count is reset to 0
            // afterwards, so an extra reply cannot push it below zero.
            if (activity.pendingRequests <= 0) {
                activity.populateAlerts();
                activity.dismissProgressDialog();
                activity.pendingRequests = 0;
            }
        }
    }

    public void populateAlerts() {
        synchronized (this) {
            // The widget building below runs once per activity; everything after this block runs
            // on every call.
            if (!settingsLoaded) {
                // Push-only accounts do not show the push message text.
                if (isPushOnly) {
                    findViewById(R.id.txt_pns_msg).setVisibility(View.GONE);
                }
                // Returning before settingsLoaded is set lets a later load try again to build. It
                // also skips the value binding below, so nothing is bound on this call.
                if (LptUtil.isNullOrEmpty(notificationSettingInfos)) {
                    return;
                }

                // Keyed by type, so if the server sends the same type twice, the later entry wins.
                HashMap<NotificationType, DefaultNotificationSettingInfo> hashMap = new HashMap();
                for (DefaultNotificationSettingInfo settingInfo : notificationSettingInfos) {
                    hashMap.put(settingInfo.NotificationType, settingInfo);
                }

                if (hashMap.containsKey(NotificationType.DirectDeposit)) {
                    LinearLayout view = addAlertContainer();
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.DirectDeposit).NotificationChannels;
                    directDepositAlert = new PhoneMailUI(getString(R.string.notifications_direct_deposit_posted), view, R.id.setting_alerts_direct_deposit, channelInfos);
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout alertList = (LinearLayout)findViewById(R.id.alert_list_view);
                    // A blank spacer follows each group, which separates the direct deposit,
                    // spending, balance and budget blocks.
                    mInflater.inflate(R.layout.item_alert_blank_space, alertList, true);
                }

                // Purchase, gas and ATM alerts share one container, which is created by whichever
                // of them is offered first. Separators go after purchase and gas but not after
                // ATM, the last row in the group.
                LinearLayout rangeContainer = null;
                if (hashMap.containsKey(NotificationType.RealTimePurchaseThreshold)) {
                    rangeContainer = addAlertContainer();
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.RealTimePurchaseThreshold).NotificationChannels;
                    purchaseAlert = new RangePhoneMailUI(getString(R.string.notifications_purchase), hashMap.get(NotificationType.RealTimePurchaseThreshold).NotificationRule.ValueSequence, rangeContainer, true, R.id.setting_alerts_purchase, channelInfos);
                    addSeparator(rangeContainer);
                }

                if (hashMap.containsKey(NotificationType.GasPurchaseThreshold)) {
                    if (rangeContainer == null) {
                        rangeContainer = addAlertContainer();
                    }
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.GasPurchaseThreshold).NotificationChannels;
                    gasAlert = new RangePhoneMailUI(getString(R.string.notifications_gas_purchase), hashMap.get(NotificationType.GasPurchaseThreshold).NotificationRule.ValueSequence, rangeContainer, true, R.id.setting_alerts_gas, channelInfos);
                    addSeparator(rangeContainer);
                }

                if (hashMap.containsKey(NotificationType.ATMWithdrawalThreshold)) {
                    if (rangeContainer == null) {
                        rangeContainer = addAlertContainer();
                    }
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.ATMWithdrawalThreshold).NotificationChannels;
                    atmAlert = new RangePhoneMailUI(getString(R.string.notifications_atm_withdrawal), hashMap.get(NotificationType.ATMWithdrawalThreshold).NotificationRule.ValueSequence, rangeContainer, true, R.id.setting_alerts_atm, channelInfos);
                }
                // The spacer is added only if at least one spending alert was built.
                if (rangeContainer != null) {
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout alertList = (LinearLayout)findViewById(R.id.alert_list_view);
                    mInflater.inflate(R.layout.item_alert_blank_space, alertList, true);
                }

                LinearLayout balanceContainer = null;
                if (hashMap.containsKey(NotificationType.DailyBalance)) {
                    balanceContainer = addAlertContainer();
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.DailyBalance).NotificationChannels;
                    dailyBalanceAlert = new PhoneMailUI(getString(R.string.notifications_daily_balance), balanceContainer, R.id.setting_alerts_daily_balance, channelInfos);
                    addSeparator(balanceContainer);
                }
                if (hashMap.containsKey(NotificationType.BalanceThreshold)) {
                    if (balanceContainer == null) {
                        balanceContainer = addAlertContainer();
                    }
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.BalanceThreshold).NotificationChannels;
                    balanceAlert = new RangePhoneMailUI(getString(R.string.notifications_balance_lower), hashMap.get(NotificationType.BalanceThreshold).NotificationRule.ValueSequence, balanceContainer, true, R.id.setting_alerts_balance, channelInfos);
                }
                if (balanceContainer != null) {
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout alertList = (LinearLayout)findViewById(R.id.alert_list_view);
                    mInflater.inflate(R.layout.item_alert_blank_space, alertList, true);
                }

                LinearLayout daysContainer = null;
                if (hashMap.containsKey(NotificationType.BudgetIncome)) {
                    daysContainer = addAlertContainer();
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.BudgetIncome).NotificationChannels;
                    incomeReminder = new DaysRangeUI(getString(R.string.notifications_budget_reminder_in), hashMap.get(NotificationType.BudgetIncome).NotificationRule.ValueSequence, daysContainer, false, R.id.setting_alerts_income, channelInfos);
                    addSeparator(daysContainer);
                }
                if (hashMap.containsKey(NotificationType.BudgetExpense)) {
                    if (daysContainer == null) {
                        daysContainer = addAlertContainer();
                    }
                    GDArray<DefaultNotificationChannelInfo> channelInfos = hashMap.get(NotificationType.BudgetExpense).NotificationChannels;
                    expenseReminder = new DaysRangeUI(getString(R.string.notifications_budget_reminder_out), hashMap.get(NotificationType.BudgetExpense).NotificationRule.ValueSequence, daysContainer, false, R.id.setting_alerts_expense, channelInfos);
                }

                // Set only after a successful build, so an early return above leaves building open
                // for a later call.
                settingsLoaded = true;
            }
        }

        // Without a settings response the widgets keep their unbound state, and onPause skips them
        // because settingFields stays null.
        if (settingsResponse == null) {
            return;
        }
        // Saved settings keyed by type; a type with no saved entry gets a fresh fields object
        // below, so every built widget is bound.
        HashMap<NotificationType, NotificationSettingFields> hashMap = new HashMap();
        if (this.settingsResponse.NotificationSettings != null) {
            for (NotificationSettingFields settingInfo : this.settingsResponse.NotificationSettings) {
                hashMap.put(settingInfo.NotificationTypeID, settingInfo);
            }
        }

        // A new fields object carries only its type id, so a range widget falls back to its first
        // scale value and both toggles start off.
        if (this.balanceAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.BalanceThreshold);
            if (fields == null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.BalanceThreshold;
            }
            this.balanceAlert.bindFields(fields);
        }
        if (this.gasAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.GasPurchaseThreshold);
            if (fields == null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.GasPurchaseThreshold;
            }
            this.gasAlert.bindFields(fields);
        }
        if (this.purchaseAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.RealTimePurchaseThreshold);
            if (fields == null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.RealTimePurchaseThreshold;
            }
            this.purchaseAlert.bindFields(fields);
        }
        if (this.atmAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.ATMWithdrawalThreshold);
            if (fields == null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.ATMWithdrawalThreshold;
            }
            this.atmAlert.bindFields(fields);
        }
        if (this.dailyBalanceAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.DailyBalance);
            if (fields==null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.DailyBalance;
            }
            this.dailyBalanceAlert.bindFields(fields);
        }
        if (this.directDepositAlert != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.DirectDeposit);
            if (fields==null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.DirectDeposit;
            }
            this.directDepositAlert.bindFields(fields);
        }

        if (this.incomeReminder != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.BudgetIncome);
            if (fields == null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.BudgetIncome;
            }
            this.incomeReminder.bindFields(fields);
        }
        if (this.expenseReminder != null) {
            NotificationSettingFields fields = hashMap.get(NotificationType.BudgetExpense);
            if (fields==null) {
                fields = new NotificationSettingFields();
                fields.NotificationTypeID = NotificationType.BudgetExpense;
            }
            this.expenseReminder.bindFields(fields);
        }
    }

    /**
     * Alert row with phone and email toggles and no amount. Its server fields are set by
     * bindFields, and buildFields turns the current toggle states back into a save entry.
     */
    public class PhoneMailUI {
        public final ToggleButton emailToggle;
        public final ToggleButton phoneToggle;
        public NotificationSettingFields settingFields;
        public PhoneMailUI(String label, LinearLayout container, @IdRes int id, GDArray<DefaultNotificationChannelInfo> channelInfos) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.item_alert_phone_email, container, false);
            layout.setId(id);
            container.addView(layout);

            TextView txtLabel = (TextView)layout.findViewById(R.id.description_alert);
            txtLabel.setText(label);

            phoneToggle = (ToggleButton)layout.findViewById(R.id.phone_alert);
            emailToggle = (ToggleButton)layout.findViewById(R.id.email_alert);

            // Reads emailAvailable at build time, which is why the types reply must be in before
            // populateAlerts runs.
            if (emailAvailable) {
                emailToggle.setVisibility(View.VISIBLE);
            } else {
                emailToggle.setVisibility(View.GONE);
            }

            // Only the phone toggle gets the push and availability listeners; the email toggle has
            // none.
            bindToggleListeners(SettingsAlertsActivity.this, phoneToggle, channelInfos);
        }

        /**
         * Requires bindFields to have run first, since it reads settingFields. onPause checks that
         * before calling it.
         */
        public NotificationSettingFields buildFields() {
            NotificationSettingFields fields = new NotificationSettingFields();
            fields.Notification = this.settingFields.Notification;
            fields.NotificationTypeID = this.settingFields.NotificationTypeID;
            fields.NotificationSettingID = this.settingFields.NotificationSettingID;
            // This type has no amount, so the rule value is always sent as "0".
            fields.NotificationRuleValue = "0";

            NotificationChannelInfo channelInfo1 = new NotificationChannelInfo();
            channelInfo1.Channel = NotificationChannelType.MOBILE;
            channelInfo1.TurnOn = this.phoneToggle.isChecked();

            NotificationChannelInfo channelInfo2 = new NotificationChannelInfo();
            channelInfo2.Channel = NotificationChannelType.EMAIL;
            channelInfo2.TurnOn = this.emailToggle.isChecked();
            fields.Channels = new ArrayList<NotificationChannelInfo>();
            fields.Channels.add(channelInfo1);
            // The mobile channel is always sent. Email goes only when available, mirroring the
            // visibility of the email toggle.
            if (emailAvailable) {
                fields.Channels.add(channelInfo2);
            }
            return fields;
        }

        public void bindFields(NotificationSettingFields fields) {
            this.settingFields = fields;
            // Clearing both toggles first means a channel missing from the response, or turned off
            // there, shows as off instead of keeping a stale state from an earlier bind.
            this.emailToggle.setChecked(false);
            this.phoneToggle.setChecked(false);

            if (this.settingFields.Channels != null) {
                for (NotificationChannelInfo channelInfo : this.settingFields.Channels) {
                    if (channelInfo.Channel == NotificationChannelType.EMAIL && channelInfo.TurnOn) {
                        this.emailToggle.setChecked(true);
                    }
                    if (channelInfo.Channel == NotificationChannelType.MOBILE && channelInfo.TurnOn) {
                        this.phoneToggle.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The order of setup matters. A click listener installed later replaces an earlier one, so for
     * an unavailable mobile channel the sign-up dialog handler replaces the push-permission
     * handler. Its checked listener also replaces any listener the caller set before.
     */
    public static void bindToggleListeners(SettingsAlertsActivity activity, final ToggleButton button, GDArray<DefaultNotificationChannelInfo> channelInfos) {
        if (activity.isPushOnly) {
            if (PNSPreferenceManager.getPreference(activity)!=1) {
                button.setOnClickListener(new SettingsAlertsActivity$4(activity, button));
            }
        }

        // Null or empty channel info means no availability restriction is applied.
        if (LptUtil.isNullOrEmpty(channelInfos)) {
            return;
        }

        for (DefaultNotificationChannelInfo info: channelInfos){
            // Applied when any entry for MOBILE is marked unavailable; the same listeners are
            // reinstalled if several entries match.
            if (info.Channel == NotificationChannelType.MOBILE && !info.Available) {
                button.setOnCheckedChangeListener(new SettingsAlertsActivity$5(activity, button));
                button.setOnClickListener(new SettingsAlertsActivity$6(activity));
            }
        }
    }

    /**
     * Range alert whose scale values are day counts rather than dollars. Both display methods
     * render a pluralised count followed by " before".
     */
    public class DaysRangeUI extends RangePhoneMailUI {
        public DaysRangeUI(String label, int[] scaleValues, LinearLayout container, boolean hasDollar, @IdRes int id, GDArray<DefaultNotificationChannelInfo> channelInfos) {
            super(label, scaleValues, container, hasDollar, id, channelInfos);
        }

        @Override
        public void showValue(int value) {
            // Ignores out-of-range indexes. Progress normally stays within range, because setMax
            // is the last index.
            if (value>=0 && value<this.scaleValues.length){
                this.valueText.setText(getResources().getQuantityString(R.plurals.numberOfDays, this.scaleValues[value], this.scaleValues[value]).toLowerCase(Locale.US) + " before");
            }
        }

        @Override public void showCurrentValue()
        {
            // Commas are removed before parsing and any fraction is dropped; for example "1,250.9"
            // becomes 1250.
            BigDecimal decimal = new BigDecimal(this.settingFields.NotificationRuleValue.replace(",", ""));
            int value = decimal.intValue();
            this.valueText.setText(getResources().getQuantityString(R.plurals.numberOfDays, value, value).toLowerCase(Locale.US) + " before");
        }
    }

    /**
     * Alert row with an amount scale, a seek bar and phone/email toggles. A tap on the description
     * opens the edit panel, and save closes it and refreshes the label. bindFields maps the saved
     * rule value onto the scale, and buildFields reads the value back from valueText.
     */
    public class RangePhoneMailUI {
        public final String label;
        public int[] scaleValues;
        public final TextView valueText;
        public final LptButton descriptionButton;
        public final LinearLayout rootLayout;
        public final ToggleButton emailToggle;
        public final ToggleButton phoneToggle;
        public NotificationSettingFields settingFields;
        /**
         * Assigned only when there are at least two scale values; bindFields touches it only under
         * that same condition.
         */
        public SeekBar seekBar;

        public RangePhoneMailUI(final String label, int[] scaleValues, LinearLayout container, final boolean hasDollarSign, @IdRes int id, GDArray<DefaultNotificationChannelInfo> channelInfos) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootLayout = (LinearLayout)mInflater.inflate(R.layout.item_alert_range_phone_email, container, false);
            rootLayout.setId(id);
            container.addView(rootLayout);

            valueText = (TextView)rootLayout.findViewById(R.id.description_value);
            descriptionButton = (LptButton)rootLayout.findViewById(R.id.description_alert);

            emailToggle = (ToggleButton)rootLayout.findViewById(R.id.email_alert);
            phoneToggle = (ToggleButton)rootLayout.findViewById(R.id.phone_alert);

            if (emailAvailable) {
                emailToggle.setVisibility(View.VISIBLE);
            } else {
                emailToggle.setVisibility(View.GONE);
            }

            descriptionButton.setText(label);
            this.label = label;

            // Shared by both toggles. On every change it reports the alert label and the current
            // state of both channels to ei.H.
            CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ei.H("account.action.notificationChanged", ei.t("Notification Type", label));
                    if (phoneToggle.isChecked()){
                        ei.H("account.action.notificationChanged", ei.t("Notification Channel", "Phone Enabled"));
                    } else{
                        ei.H("account.action.notificationChanged", ei.t("Notification Channel", "Phone Disabled"));
                    }

                    if (emailToggle.isChecked()){
                        ei.H("account.action.notificationChanged", ei.t("Notification Channel", "Email Enabled"));
                    } else {
                        ei.H("account.action.notificationChanged", ei.t("Notification Channel", "Email Disabled"));
                    }
                }
            };

            // This must come before bindToggleListeners, which may replace the phone toggle's
            // listener with the forced-off one.
            phoneToggle.setOnCheckedChangeListener(onCheckListener);
            emailToggle.setOnCheckedChangeListener(onCheckListener);

            bindToggleListeners(SettingsAlertsActivity.this, phoneToggle, channelInfos);

            // A null or empty scale leaves scaleValues null. A single value sets the field but
            // builds no slider or edit panel.
            if (scaleValues != null && scaleValues.length > 0) {
                this.scaleValues = scaleValues;
                int minVal = scaleValues[0];
                int maxVal = scaleValues[scaleValues.length-1];

                if (scaleValues.length > 1) {
                    TextView scaleMin = (TextView) rootLayout.findViewById(R.id.scale_min);
                    TextView scaleMax = (TextView) rootLayout.findViewById(R.id.scale_max);

                    if (hasDollarSign){
                        scaleMin.setText("$" + String.valueOf(minVal));
                        scaleMax.setText("$" + String.valueOf(maxVal));
                    }
                    else {
                        scaleMin.setText(String.valueOf(minVal));
                        scaleMax.setText(String.valueOf(maxVal));
                    }

                    seekBar = (SeekBar) rootLayout.findViewById(R.id.alert_seekbar);
                    seekBar.setThumbOffset(0);
                    // Progress runs over scale indexes rather than amounts; with scale {10, 25,
                    // 50, 100}, the bar has max 3 and position 2 means 50.
                    seekBar.setMax(this.scaleValues.length - 1);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                ei.H("account.state.changeSlideForBalanceSucceeded", ei.t("Notification Type", label));
                                // Only user drags update the displayed value, so setProgress calls
                                // from bindFields leave the text that showCurrentValue set.
                                showValue(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                    // Closing the edit panel re-renders the label from the value text the slider
                    // last set.
                    rootLayout.findViewById(R.id.layout_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootLayout.findViewById(R.id.layout_edit).setVisibility(View.GONE);
                            rootLayout.findViewById(R.id.layout_nonedit).setVisibility(View.VISIBLE);
                            refreshLabel();
                        }
                    });

                    descriptionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rootLayout.findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
                            rootLayout.findViewById(R.id.layout_nonedit).setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        /**
         * Takes the rule value from the displayed text, not from the seek bar. The first run of
         * digits is used, so "$50" gives "50" and "3 days before" gives "3". If the text has no
         * digits, the rule value stays null.
         */
        public NotificationSettingFields buildFields() {
            NotificationSettingFields fields = new NotificationSettingFields();
            fields.Notification = this.settingFields.Notification;
            fields.NotificationTypeID = this.settingFields.NotificationTypeID;
            fields.NotificationSettingID = this.settingFields.NotificationSettingID;

            String valString = this.valueText.getText().toString();
            Pattern pattern2 = Pattern.compile("(\\d+)");
            Matcher m = pattern2.matcher(valString);
            if (m.find()) {
                fields.NotificationRuleValue = m.group();
            }
            fields.Channels = new ArrayList<NotificationChannelInfo>();

            NotificationChannelInfo channelInfo1 = new NotificationChannelInfo();
            channelInfo1.Channel = NotificationChannelType.MOBILE;
            channelInfo1.TurnOn = this.phoneToggle.isChecked();

            // The SettingType of each channel is copied from the bound server fields, so the save
            // echoes what the server sent for that channel.
            if (this.settingFields.Channels != null) {
                for (NotificationChannelInfo channelInfo : this.settingFields.Channels) {
                    if (channelInfo.Channel == NotificationChannelType.MOBILE) {
                        channelInfo1.SettingType = channelInfo.SettingType;
                    }
                }
            }
            fields.Channels.add(channelInfo1);

            if (emailAvailable) {
                NotificationChannelInfo channelInfo2 = new NotificationChannelInfo();
                channelInfo2.Channel = NotificationChannelType.EMAIL;
                channelInfo2.TurnOn = this.emailToggle.isChecked();
                if (this.settingFields.Channels != null) {
                    for (NotificationChannelInfo channelInfo : this.settingFields.Channels) {
                        if (channelInfo.Channel == NotificationChannelType.EMAIL) {
                            channelInfo2.SettingType = channelInfo.SettingType;
                        }
                    }
                }

                fields.Channels.add(channelInfo2);
            }

            return fields;
        }

        public void bindFields(NotificationSettingFields fields) {
            this.settingFields = fields;
            // A missing rule value defaults to the first scale value, so the parse below has a
            // number to work on.
            if (this.settingFields.NotificationRuleValue==null) {
                this.settingFields.NotificationRuleValue = String.valueOf(this.scaleValues[0]);
            }
            // Calling setChecked fires the toggle listeners, so binding also triggers their
            // reporting, and a forced-off phone toggle snaps back to unchecked.
            this.emailToggle.setChecked(false);
            this.phoneToggle.setChecked(false);

            if (this.settingFields.Channels!=null) {
                for (NotificationChannelInfo channelInfo : this.settingFields.Channels){
                    if (channelInfo.Channel==NotificationChannelType.EMAIL && channelInfo.TurnOn) {
                        this.emailToggle.setChecked(true);
                    }
                    if (channelInfo.Channel==NotificationChannelType.MOBILE && channelInfo.TurnOn) {
                        this.phoneToggle.setChecked(true);
                    }
                }
            }

            // The text is set before refreshLabel, which copies valueText into the description.
            showCurrentValue();
            refreshLabel();

            // The slider is placed on the first step at or above the saved value; with scale {10,
            // 25, 50, 100}, a value of 30 lands on index 2 (50), and 150 reaches no step.
            if (this.scaleValues != null && this.scaleValues.length > 1) {
                BigDecimal decimal = new BigDecimal(this.settingFields.NotificationRuleValue.replace(",", ""));
                int value = decimal.intValue();
                int i;
                for (i=0; i<this.scaleValues.length; i++) {
                    if (this.scaleValues[i] >= value) {
                        seekBar.setProgress(i);
                        break;
                    }
                }

                // no step reaches the value, so use the last one
                if (i == this.scaleValues.length) {
                    seekBar.setProgress(this.scaleValues.length-1);
                }
            }
        }

        /**
         * Formats the scale entry at a slider index as dollars; for example, index 1 of {10, 25,
         * 50, 100} shows "$25".
         */
        public void showValue(int value) {
            this.valueText.setText("$" + Integer.toString(this.scaleValues[value]));
        }

        /**
         * Shows the saved amount as whole dollars after removing commas; "1,250.75" shows as
         * "$1250".
         */
        public void showCurrentValue() {
            BigDecimal decimal = new BigDecimal(this.settingFields.NotificationRuleValue.replace(",", ""));
            int value = decimal.intValue();
            this.valueText.setText("$" + value);

        }

        /**
         * With a usable scale the value part is coloured. For a label "Balance below" and value
         * "$50", the span covers the last three characters of "Balance below $50". With one value
         * or none, plain text is used.
         */
        public void refreshLabel()
        {
            String val = this.valueText.getText().toString();

            if (this.scaleValues != null && this.scaleValues.length > 1) {
                SpannableString spanText = new SpannableString(label + " " + val);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)),
                        spanText.length() - val.length(), spanText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                descriptionButton.setText(spanText);
            } else {
                descriptionButton.setText(label + " " + val);
            }
        }

    }

}
