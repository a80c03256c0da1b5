/*
 * Serves as the common base for the app's screens: it wraps a screen's content layout in a shell
 * with a title bar and navigation drawer, tracks the user session, and shows shared alert and
 * progress dialogs. On each resume it registers the timeout receiver, schedules the timeout alarm
 * and checks for an access token. initSession asks the user data manager to refresh the session;
 * the answer arrives in onServiceEvent, is replayed on the UI thread by UiServiceEventRunnable,
 * and ends in onSessionValid or onSessionInvalid. showAlertDialog first asks the buildDialog hook,
 * then falls back to built-in dialogs whose click listeners start the upgrade, maintenance and
 * card activation flows.
 */
package com.aldania.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ActionMode;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.e_2;
import com.flurry.sdk.ei;
import com.greendot.walmart.prepaid.R;
import com.aldania.conversationsdk.base.ConversationSDKProvider;
import com.aldania.core.activity.daa.PrepaidUpgradeActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.deposit.DepositCashMenuActivity;
import com.aldania.core.activity.deposit.DepositMainActivity;
import com.aldania.core.activity.login.LogoutUserActivity;
import com.aldania.core.activity.payment.PaymentMainActivity;
import com.aldania.core.activity.rateapp.RateAppActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.activity.utils.WebViewActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.enums.CardAccountStatusReasonEnum;
import com.aldania.core.extension.AbstractTitleBar;
import com.aldania.core.extension.ZenleRoNavigationDrawer;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.extension.LptProgressDialog;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.RecaptchaManager;
import com.aldania.core.managers.RemoteConfigFeature;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.platform.BuildConstants;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.aldania.core.util.LptUtil;

import listeners.PnsNextClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public abstract class BaseActivity extends FragmentActivity implements ILptServiceListener
{
	/**
	 * Callback for the free-notifications dialog. buildFreeNotificationsDialog wires its yes
	 * button with 0 and its no button with 1, each through a PnsNextClickListener.
	 */
	public interface OnPNSNextListener<T>
	{
		interface OnPNSNextListenerSimple
		{
			void onSimpleResult(int v);
		}
		void onPnsNext(int requestCode, @Nullable T v);
	}
	/**
	 * Eleven card status reasons held in one shared list. The final modifier fixes only the
	 * reference; the list itself is a mutable ArrayList.
	 */
	public final static ArrayList<CardAccountStatusReasonEnum> restrictedCardStatusReasons = new
			ArrayList<>(
				Arrays.asList(
								CardAccountStatusReasonEnum.WriteOff,
								CardAccountStatusReasonEnum.AwaitingCallBack,
								CardAccountStatusReasonEnum.ConfirmedFraud,
								CardAccountStatusReasonEnum.Closed,
								CardAccountStatusReasonEnum.TSysCaution,
								CardAccountStatusReasonEnum.SpendDown,
								CardAccountStatusReasonEnum.CustomerInitiatedSpendDown,
								CardAccountStatusReasonEnum.LostStolen,
								CardAccountStatusReasonEnum.NPNR,
								CardAccountStatusReasonEnum.OFACQueue,
								CardAccountStatusReasonEnum.OFACNPNR
				)
	);

	/**
	 * Holds the progress dialog currently shown, if any. showProgressDialog dismisses it before
	 * replacing it, and onDestroy dismisses it.
	 */
	public LptProgressDialog progressDialog;

	/**
	 * The alert dialog most recently shown by showAlertDialog. It is dismissed before being
	 * replaced and again in onDestroy.
	 */
	public Dialog dialog;

	/**
	 * Set by initSession or showRatePromptIfNeeded. While it is non-null, onDestroy removes this
	 * activity from its listeners.
	 */
	public UserDataManager userDataManager;

	/**
	 * Bound by setLayoutWithType only when isFragment is not 4. It stays null otherwise, which is
	 * why onResume checks it before updating the selection.
	 */
	public ZenleRoNavigationDrawer navigationDrawer;

	public AbstractTitleBar titleBar;

	public DrawerLayout drawerLayout;

	/**
	 * Chooses the wording of the 1913 dialog: true gives the feature-specific title, second
	 * message and "upgrade now" button; false gives the short suggestion.
	 */
	public boolean upgradeRecommended = false;

	/**
	 * The action mode currently running, tracked by onActionModeStarted and onActionModeFinished,
	 * so that onPause can end it.
	 */
	public ActionMode actionMode;

	/**
	 * When false, onResume neither touches the session timestamps nor schedules the alarm nor
	 * checks for a token.
	 */
	public boolean checkSessionOnResume = true;

	// When set, onResume skips the drawer and session checks.
	public boolean skipOnResume = false;

	/**
	 * Helper method to get the number of pixels of a given dp
	 * @param dp The dp value to convert to px
	 * @return The pixel value
	 */
	public int dpToPx(int dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10 dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
		float density = getResources().getDisplayMetrics().density;
		return (int) ((float) dp * density + 0.5f);
	}

	/**
	 * To be overridden by subclasses that should not require a session manager.
	 * @return true if this Activity requires a session, false if it does not require one.
	 */
	public boolean requiresSession()
	{
		// RootActivity and its subclasses are exempt, so checkSession never sends them back to
		// root.
		return !(this instanceof RootActivity);
	}

	/**
	 * Inflates a wrapper layout chosen by the switch and puts the screen's own layout into that
	 * wrapper's content_frame. It binds the title bar and the drawer only when isFragment is not
	 * 4, and applies the upgraded font to the whole window last.
	 */
	public void setLayoutWithType(@LayoutRes int layoutResID, int isFragment) {
		LinearLayout ll = null;
		switch(e_2.j(isFragment)) {
			case 0:
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_layout, null);
				break;
			case 1:
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_layout_custom_price, null);
				break;
			case 2:
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_layout_search, null);
				break;
			case 3:
				super.setContentView(layoutResID);
				break;
			case 4:
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_layout_in_frame, null);
				break;
			case 5:
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.main_activity_layout_tutorial, null);
				break;
		}

		// The drawer is initialized before the title bar is handed the drawer layout and the
		// drawer.
		if (isFragment != 4) {
			titleBar = ll.findViewById(R.id.title_bar);
			drawerLayout = ll.findViewById(R.id.drawer_layout);
			navigationDrawer = ll.findViewById(R.id.left_drawer);
			navigationDrawer.initialize(drawerLayout, getClass().getName());

			titleBar.initialize(this, this.drawerLayout, navigationDrawer);

			FrameLayout frameLayout = ll.findViewById(R.id.content_frame);
			// If the content layout fails to inflate, the wrapper is never set as the content
			// view. For an InflateException, a dialog tells the user and finishes the screen when
			// dismissed; other exceptions just return without that dialog.
			try {
				getLayoutInflater().inflate(layoutResID, frameLayout, true);
			} catch (Exception e) {
				if (e instanceof InflateException) {
					HoloDialog dialog = HoloDialog.createWithListener(this, getString(R.string.error_base_web_view_not_available),
							(v) -> finish());
					dialog.show();
				}
				return;
			}

			super.setContentView(ll);
		}

		// Runs over the decor view, so it also reaches views inflated through the wrapper.
		UpgradeFont.applyFont(getApplicationContext(), getWindow().getDecorView());
	}

	/**
	 * Returns null when the current layout has no content_frame, as happens with layouts set
	 * without the wrapper.
	 */
	public FrameLayout getContentFrame() {
		return findViewById(R.id.content_frame);
	}

	/**
	 * An id that is missing or not a TextView is ignored, with no error.
	 */
	public void setViewText(int viewId, String value) {
		View v = findViewById(viewId);
		if (v != null && v instanceof TextView) {
			TextView textView = (TextView) v;
			textView.setText(value);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose yes or no. The dialog is returned to
	 * the caller unshown.
	 */
	public HoloDialog buildFreeNotificationsDialog(final BaseActivity.OnPNSNextListener<Dialog> pnsNextListener)
	{
		HoloDialog dlg = new HoloDialog(this);
		dlg.setMessageRes(R.string.settings_free_mobile_notifications);
		dlg.setCancelable(false);
		dlg.setPositiveButton(R.string.yes, new PnsNextClickListener(this, pnsNextListener, dlg, 0));
		dlg.setNegativeButton(R.string.no, new PnsNextClickListener(this, pnsNextListener, dlg, 1));

		return dlg;
	}


	/**
	 * Refreshes the session when more than ten minutes have passed, when no access token is held,
	 * or when the customer changed; otherwise it reports the session valid at once. For example,
	 * with lastActivityTime 1,000,000 ms and a current time of 1,700,000 ms, 1,600,000 <
	 * 1,700,000, so a refresh is made.
	 */
	public void initSession(int callbackMsg)
	{
		//in case if anything goes wrong force SessionManager to initialize
		//every time by resetting LastSessionDate

		userDataManager = CoreServices.getUserDataManager();
		if(userDataManager == null || LptUtil.isNullOrEmpty(e_2.s(callbackMsg)))
		{
			// Zeroing the timestamp makes the ten-minute test true on the next call, so a later
			// initSession always refreshes.
			SessionManager.instance.lastActivityTime = 0;
			onSessionInvalid(); // do the smallest amount of work and then return.
			return;
		}

		boolean refresh = SessionManager.instance.lastActivityTime + 10 * 60 * 1000 < System.currentTimeMillis();
		boolean hasToken = SessionManager.instance.hasAccessToken();
		// Compares the result of e_2.s for callbackMsg with the customer id stored by
		// SessionManager.
		boolean differentCustomer = !e_2.s(callbackMsg).equals(SessionManager.instance.customerId);

		if(refresh || !hasToken || differentCustomer)
		{
			// call a refresh if it has been 10 minutes or more. Or if access token is not available, or if the user is different.
			Logging.d("Initializing session...");
			// This progress dialog stays up until UiServiceEventRunnable gets result 42 or 43 for
			// service 10 and dismisses it.
			showProgressDialog(R.string.dialog_user_session_msg);

			// we're a listener here
			userDataManager.addListener(this);//so user data is loaded

			// Refresh session
			userDataManager.refresh(this, callbackMsg);
		}
		else
		{
			onSessionValid();
		}
	}

	// Don't override unless absolutely needed.
	public boolean allowsBackPress()
	{
		// PrepaidUpgradeActivity and its subclasses swallow the back press.
		return !(this instanceof PrepaidUpgradeActivity);
	}

	@Override
	public void onBackPressed()
	{
		if (allowsBackPress())
			super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		dismissProgressDialog();
		dismissAlertDialog();
		if (userDataManager != null)
		{
			// Removes this activity from the manager's listeners, since initSession adds it there.
			userDataManager.removeListener(this);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        //prevent back button pressed while Conversationkit panel is open
        if (keyCode == KeyEvent.KEYCODE_BACK && ConversationSDKProvider.isConversationVisible())
        {
            // Returning true consumes the key, so the activity's own back handling does not run.
            return true;
        }
        return super.onKeyDown( keyCode, event );
	}

	/**
	 * Signs the user out when the session timeout alarm finds the session idle for too long. It
	 * listens while the screen is in front.
	 */
	public final BroadcastReceiver timeoutReceiver = new TimeoutReceiver();

	/**
	 * Inner, not static, so it can start LogoutUserActivity from the activity that registered it.
	 */
	public class TimeoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(BaseActivity.this, LogoutUserActivity.class));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(timeoutReceiver);

		// Cleared on pause and set again in onResume when checkSessionOnResume is true, so the
		// flag is true only while a session-checking screen is in front.
		CoreServices.instance.sessionExpired = false;
		// Open action modes are ended only on API 23 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (actionMode != null) {
				actionMode.finish();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registered before the skipOnResume check, so even screens that skip the other resume
		// work still get logged out on timeout.
		LocalBroadcastManager.getInstance(this).registerReceiver(timeoutReceiver, new IntentFilter("timeout_action"));
		if (skipOnResume) {
			return;
		}
		if (navigationDrawer != null) {
			navigationDrawer.updateSelection(getClass().getName());
		}
		if (checkSessionOnResume) {
			// Marks the interaction time and schedules the alarm before checking the token. A
			// screen with no session is therefore still timed while it returns to root.
			CoreServices.instance.sessionExpired = true;
			CoreServices.instance.lastInteractionDate = new Date();
			SessionTimeoutAlarmService.schedule(this);
			checkSession();
		}
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
		// Every touch or key event moves the recorded interaction time forward, restarting the
		// idle span that began in onResume.
		CoreServices.instance.lastInteractionDate = new Date();
	}

	/**
	 * Sends the user back to root if this Activity requires a session and none is available.
	 * @return false if the session was not available.
	 */
	public boolean checkSession()
	{
		// Only screens that require a session and have no access token are sent back; the result
		// tells callers whether to go on.
		if (requiresSession() && !SessionManager.instance.hasAccessToken()) {
			Logging.e("User session is not available");
			LptUtil.returnToRoot(this);
			return false;
		}
		return true;
	}

	@Override
	public void onActionModeStarted(android.view.ActionMode mode){
		super.onActionModeStarted(mode);
		actionMode = mode;
	}

	@Override
	public void onActionModeFinished(android.view.ActionMode mode){
		super.onActionModeFinished(mode);
		actionMode = null;
	}

	public void dismissAlertDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showAlertDialog(int responseCode) {
		// Alerts are not shown on a finishing or destroyed activity.
		if (isFinishing() || isDestroyed())
			return;
		dismissAlertDialog();

		// The subclass hook takes priority; the built-in dialogs below are used only when it
		// returns null.
		dialog = buildDialog(responseCode);
		if (dialog == null) {
			 HoloDialog ret = null;

			switch(responseCode) {
				// The required-upgrade dialog cannot be cancelled, and its only button opens the
				// app store and then exits the app.
				case 1912: {
					ret = new HoloDialog(this);
					ret.setIconResource(R.drawable.ic_ach_error);
					ret.setMessageRes(R.string.upgrade_required_title);
					ret.applyMessageFont(true);
					ret.setMessage2Res(R.string.upgrade_required_msg);
					ret.setCancelable(false);
					int colorPrimary = ContextCompat.getColor(this, R.color.primary_color);
					ret.negativeButton.setTextColor(colorPrimary);
					ret.setNegativeButton(R.string.upgrade_required_button, new UpgradeClickListener(this));
					break;
				}
				case 1913:
					ret = new HoloDialog(this);
					ret.setMessage(upgradeRecommended ? getString(R.string.upgrade_recommended_title_for_feature) :
							getString(R.string.upgrade_suggested_msg));
					ret.applyMessageFont(upgradeRecommended);
					if(upgradeRecommended)
						ret.setMessage2(getString(R.string.upgrade_recommended_msg_for_feature, getString(R.string.brand_name)));
					ret.setIconResource(R.drawable.ic_alert);
					ret.setCancelable(false);
					ret.setPositiveButton(upgradeRecommended ? R.string.dialog_upgrade_now : R.string.dialog_upgrade,
							(v) -> {
								ei.H("app.action.upgradeClicked", ei.t("Button", "NowUpdate"));
								LptUtil.openAppStore(this);
							});
					ret.setNegativeButton(R.string.later, (v) -> ei.H("app.action.upgradeClicked",
							ei.t("Button", "LaterUpdate")));
					break;

				// The maintenance dialog's OK button exits the app; the 1923 variant instead runs
				// the client version check again.
				case 1911:
					ret = new HoloDialog(this);
					ret.setMessageRes(R.string.dialog_system_maintenance);
					ret.setCancelable(false);
					ret.setIconResource(R.drawable.ic_alert);
					ret.setPositiveButton(R.string.ok, new MaintenanceExitClickListener(this));
					break;

				// Both reCAPTCHA error codes are built by RecaptchaManager, which receives the
				// response code.
				case 4501:
				case 4502:
					ret = RecaptchaManager.showErrorDialog(this, responseCode, null);
					break;

				case 1923:
					ret = new HoloDialog(this);
					ret.setMessageRes(R.string.dialog_system_maintenance_allow_login);
					ret.setCancelable(false);
					ret.setIconResource(R.drawable.ic_alert);
					ret.setPositiveButton(R.string.ok, new MaintenanceLoginClickListener(this));
					break;

				// Add more cases here.
				case 1926:
				case 1927:
					ret = new HoloDialog(this);
					ret.setMessageRes(R.string.dialog_title_activate_card);
					ret.applyMessageFont(true);
					ret.setMessage2Res(R.string.dialog_message_activate_card);
					ret.setCancelable(false);
					ret.setPositiveButton(R.string.dialog_btn_yes_activate_card, new ActivateNowClickListener(this));
					ret.setNegativeButton(R.string.dialog_btn_no_activate_card, new ActivateLaterClickListener(this));
					ei.H("activateCard.state.presentSucceeded", null);
					break;
			}

			dialog = ret;
		}

		// An unknown code with no subclass dialog is only logged, so nothing is shown to the user.
		if (dialog != null)
			dialog.show();
		else
			Logging.e("Null dialog: "+responseCode+" to show in " + getLocalClassName());
	}

	/**
	 * Finishes this screen before starting activation, except for the dashboard, deposit and
	 * payment screens, which stay in the back stack.
	 */
	public void finishAndActivateCard()
	{

		// These activities should remain in the stack after the card activation process, so do not finish them.
		if (!(this instanceof DashboardActivity) && !(this instanceof DepositCashMenuActivity) &&
				!(this instanceof DepositMainActivity) && !(this instanceof PaymentMainActivity))
			finish();

		startCardActivation();
	}

	@Override
	public void setContentView(@LayoutRes int layoutResID)
	{
		// Sends every plain setContentView call through the wrapper, using layout type 1.
		setLayoutWithType(layoutResID, 1);
	}

	/**
	 * Hook for subclasses: return a dialog for a response code, or null to fall back to the
	 * built-in ones in showAlertDialog.
	 */
	public Dialog buildDialog(int responseCode) {
		return null;
	}

	/**
	 * Called when no session can be initialized.
	 */
	public void onSessionInvalid()
	{
	}

	public void onSessionValid() {}

	public static void markSessionValid(BaseActivity activity)
	{
		// Stamping the current time keeps initSession from refreshing again for the next ten
		// minutes.
		SessionManager.instance.lastActivityTime = System.currentTimeMillis();
		activity.onSessionValid();
	}

	/**
	 * Shows a progress indicator with a message.
	 * @param messageResID the resource id for the message to display.
	 */
	public void showProgressDialog(@StringRes int messageResID)
	{
		// Returns early on a finishing or destroyed activity, then checks again inside the
		// synchronized block just before showing.
		if (isFinishing() || isDestroyed())
			return;

		dismissProgressDialog();

		progressDialog = new LptProgressDialog(this);
		progressDialog.setTitle("");
		// NOTE: messageView may not have been built yet.
		progressDialog.setMessage(messageResID);
		progressDialog.setCancelable(false);

		synchronized (this)
		{
			if (!isFinishing() && !isDestroyed())
				progressDialog.show();
		}
	}

	public void requestNotificationPermission() {
		// Does nothing unless a subclass has set permissionLauncher, or when the permission is
		// already granted.
		if (permissionLauncher != null
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			// Directly ask for the permission
			permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
	}

	public ActivityResultLauncher<String> permissionLauncher = null;
	@Override
	public void onServiceEvent(int intentAction, int resultCode, Object data)
	{
		// Events for a finishing or destroyed activity are dropped; the rest are run on the UI
		// thread.
		if (isFinishing() || isDestroyed())
			return;

		runOnUiThread(new UiServiceEventRunnable(this, intentAction, resultCode, data));
	}

	public void showRatePromptIfNeeded()
	{
		if(userDataManager == null) {
			userDataManager = CoreServices.getUserDataManager();
		}

		if (userDataManager != null)
		{
			boolean showPrompt;
			// Reads the user state while holding the user data manager's lock.
			synchronized (userDataManager)
			{
				UserState state = CoreServices.getUserState();
				// prompt only when requested and at least 7 days after the last prompt
				showPrompt = state.getIfNeedShowRatePrompt()
						&& (System.currentTimeMillis() - state.getLastRatePromptDate()) / 1000L / 60L / 60L / 24L >= 7.0;
			}
			// The elapsed days are floored by integer division before the comparison. 8.5 days
			// gives 8, so the prompt shows; 6.9 days gives 6, so it does not.
			if (showPrompt)
			{
				Intent rateApp = createClearTopIntent(RateAppActivity.class);
				startActivity(rateApp);
			}
		}
	}

	/**
	 * setFlags replaces any earlier flags. With CLEAR_TOP, if the target is already in the task,
	 * the activities above it are closed.
	 */
	public Intent createClearTopIntent(Class<? extends Activity> cls)
	{
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	public void startCardActivation() {
		// With remote feature 3 on, shows a loading dialog and asks RecaptchaManager for a token.
		// Otherwise it opens the activation web page for result code 11, with one exit URL, no
		// external browser, and no session required.
		if (RemoteConfigFeature.isFeatureEnabled(3)) {
			showProgressDialog(R.string.loading);
			RecaptchaManager.requestToken(5, new RecaptchaManager.ActivateCardPageTokenListener(this));
		} else {
			Intent activateCardIntent = new Intent(getApplicationContext(), WebViewActivity.class);
			activateCardIntent.putExtra("webview_url", getString(R.string.mobile_web_url_activate_card));
			ArrayList<String> exitUrls = new ArrayList<>();
			exitUrls.add(getString(R.string.registration_exit_url1));
			activateCardIntent.putExtra("webview_exit_urls", exitUrls);
			activateCardIntent.putExtra("webview_redirect_external_browser", false);
			activateCardIntent.putExtra("intent_extra_is_session_required", false);
			startActivityForResult(activateCardIntent, 11);
		}

		// Runs on both paths, so the account summary is marked stale once activation starts.
		CoreServices.getUserDataManager().markSummaryStale();
	}

	public static class MaintenanceExitClickListener implements View.OnClickListener
	{
		public final BaseActivity activity;

		public MaintenanceExitClickListener(BaseActivity activity){ this.activity = activity; }

		@Override
		public void onClick(View view)
		{
			activity.dismissAlertDialog();
			LptUtil.exitApp(activity);
		}
	}

	public static class MaintenanceLoginClickListener
		implements View.OnClickListener
	{
		public final BaseActivity activity;

		public MaintenanceLoginClickListener(BaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			activity.dismissAlertDialog();
			// Calls checkClientVersion with the current build number again after the maintenance
			// notice.
			activity.userDataManager.checkClientVersion(activity, BuildConstants.buildNumber, null);
		}
	}

	public static class UpgradeClickListener
		implements View.OnClickListener
	{
		public final BaseActivity activity;

		public UpgradeClickListener(BaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			ei.H("app.action.upgradeClicked", ei.t("Button", "PopupUpdate"));
			LptUtil.openAppStore(activity);
			// Exits right after opening the store, so the app is not used on the old version.
			LptUtil.exitApp(activity);
		}
	}

	public static class ActivateNowClickListener
		implements View.OnClickListener
	{
		public final BaseActivity activity;

		public ActivateNowClickListener(BaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			activity.dismissAlertDialog();
			// Marks the summary stale before finishAndActivateCard, which marks it stale again in
			// startCardActivation.
			CoreServices.getUserDataManager().markSummaryStale();
			activity.finishAndActivateCard();
			ei.H("activateCard.action.activateNowClicked", null);

		}
	}

	public static class ActivateLaterClickListener
		implements View.OnClickListener
	{
		public final BaseActivity activity;

		public ActivateLaterClickListener(BaseActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View view)
		{
			activity.dismissAlertDialog();
			ei.H("activateCard.action.laterClicked", null);
		}
	}

	/**
	 * Runs a service event on the UI thread. Of the events, the base screen handles the answer to the
	 * session start that initSession asked the user data manager (service 10) for: 42 means the
	 * session is ready, 43 that none could be started. Subclasses handle the rest in their own
	 * onServiceEvent, or in onServiceResult, which gets every event here on the UI thread.
	 */
	public static class UiServiceEventRunnable implements Runnable
	{
		public final BaseActivity activity;
		public final int intentAction;
		public final int resultCode;
		public final Object data;

		public UiServiceEventRunnable(BaseActivity activity, int intentAction, int resultCode, Object data)
		{
			this.activity = activity;
			this.intentAction = intentAction;
			this.resultCode = resultCode;
			this.data = data;
		}

		@Override
		public void run()
		{
			// onServiceResult runs before the session handling below, and runs for every event,
			// including the session answers.
			activity.onServiceResult(intentAction, resultCode, data);
			if (intentAction != 10 || (resultCode != 42 && resultCode != 43))
				return;
			activity.dismissProgressDialog();
			if (resultCode == 42)
				BaseActivity.markSessionValid(activity);
			else
				activity.onSessionInvalid();
		}
	}
}
