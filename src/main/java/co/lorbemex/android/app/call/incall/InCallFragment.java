/*
 * Drives the in-call screen: it shows the agent, timer, call controls and call-waiting text, and
 * routes dialog results and button taps to the presenter it builds in onCreate, which calls back
 * through the InCallView methods. In onResume it binds to UjetCallService only if that service is
 * already running, and it unbinds in onPause, onDestroy and the finish and deflection paths. When
 * the connection arrives, the presenter, as the CallListener, is handed to the service, and the
 * current audio state, call status and any ongoing smart action are replayed to it. Screen-unlock,
 * call-deflection and after-hour dialogs report back through onActivityResult by request code. The
 * pending flags for unlock and after-hour dialogs are saved and restored across recreation.
 */
package co.lorbemex.android.app.call.incall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.CallManager;
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment;
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;
import co.lorbemex.android.app.csat.UjetCsatActivity;
import co.lorbemex.android.app.error.AlertDialogFragment;
import co.lorbemex.android.CallHandler;
import co.lorbemex.android.AppLifecycle;
import co.lorbemex.android.Call2;
import co.lorbemex.android.ServiceHolder;
import co.lorbemex.android.UjetStyle;
import co.lorbemex.android.DeflectionType;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.CallDeflection;
import co.lorbemex.android.PhoneNumberFormatter;
import co.lorbemex.android.InCallPresenter;
import co.lorbemex.android.InCallView;
import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.LocalBinder;
import co.lorbemex.android.CallAudioState;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.CallCreateType;
import co.lorbemex.android.ImageRequestBuilder;
import co.lorbemex.android.CallPresenter;
import co.lorbemex.android.Logger;
import co.lorbemex.android.KeyguardDismissListener;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.CallListener;
import co.lorbemex.android.CallEvents;
import co.lorbemex.android.BaseDialogFragment;
import co.lorbemex.android.CallRepository;
import co.lorbemex.android.ImageLoader;
import co.lorbemex.android.BaseFragment;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.ApiManager;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.VoicemailCheckTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InCallFragment extends BaseFragment implements InCallView {

    /**
     * Request codes given to the dialogs this fragment shows as their target; onActivityResult
     * branches on these values, so each must stay distinct.
     */
    private static final int REQUEST_CALL_DEFLECTION = 1;
    private static final int REQUEST_SCREEN_UNLOCK = 2;
    private static final int REQUEST_AFTER_HOUR_MESSAGE = 3;
    /**
     * Bundle keys for the two pending flags; written in onSaveInstanceState and read back in
     * onCreate, onCreateView and onViewStateRestored.
     */
    private static final String EXTRA_UNLOCK_CONFIRM = "screen_unlock_confirm";
    private static final String EXTRA_AFTER_HOUR_MESSAGE_PENDING = "after_hour_message_pending";

    /**
     * Polling timer used only below Android O after an unlock confirmation while the keyguard is
     * still secure; created in onActivityResult only when none exists, cancelled and cleared in
     * onPause.
     */
    public Timer timer;
    /**
     * Built in onCreate only when an activity is present, so every use checks it for null.
     */
    public InCallPresenter presenter;
    /**
     * Proximity wake lock that lets the screen turn off while something is close to the sensor;
     * acquired in onResume and released in onPause.
     */
    public PowerManager.WakeLock proximityWakeLock;
    /**
     * The same object as the presenter, cast in onCreate; it is installed as the service's
     * callUiListener on connect and removed on unbind only if still installed.
     */
    public CallListener callListener;
    /**
     * Copied from the fragment arguments in onCreate; onResume passes errorMessage alone when
     * errorType is true, otherwise both message and reason.
     */
    public String errorReason, errorMessage;
    public boolean errorType;
    /**
     * Set when the unlock dialog is shown so a second request does not stack another dialog;
     * cleared by dismissAlertDialog or by the unlock result.
     */
    public boolean screenUnlockPending;
    /**
     * Set when the after-hour dialog is shown and cleared only by an OK result for that dialog.
     */
    public boolean afterHourMessagePending;
    public UjetCallService callService;
    /**
     * Set in onResume right after bindService and again on connect, so unbindCallService still
     * unbinds when the connection callback never arrived; it also makes repeated unbinds return
     * early.
     */
    public boolean serviceBound;
    /**
     * Shared with the presenter, which reads the bound service through it; filled on connect and
     * emptied on unbind.
     */
    public final ServiceHolder serviceHolder = new ServiceHolder();
    /**
     * A single final instance, because unbindService must receive the same connection object that
     * bindService received.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Marked bound even when the binder is not usable, so the later unbind still releases
            // the binding.
            serviceBound = true;
            UjetCallService service = null;
            // Only an in-process LocalBinder yields the service object; any other binder leaves
            // callService null.
            LocalBinder localBinder = binder instanceof LocalBinder ? (LocalBinder) binder : null;
            if (localBinder != null) {
                UjetCallService boundService = (UjetCallService) localBinder.getService();
                if (boundService != null) {
                    CallListener callListener = InCallFragment.this.callListener;
                    // Without a listener nothing is wired; the method returns before callService
                    // is assigned and before the connection is logged.
                    if (callListener == null) {
                        return;
                    }
                    // Installing the listener lets the service push later state changes to the
                    // presenter.
                    boundService.callUiListener = callListener;
                    CallAudioState inCallState = boundService.audioState;
                    // The current audio state is replayed at once as an unmodifiable view, so mute
                    // and speaker buttons match the service without waiting for the next change.
                    callListener.onInCallStateChanged(inCallState.new UnmodifiableState(inCallState));
                    CallManager callManager = boundService.callManager;
                    if (callManager != null) {
                        // Re-dispatching the status of a call already in progress lets the
                        // presenter catch up with events that happened before this binding.
                        Call2 currentCall = callManager.currentCall;
                        if (currentCall != null) {
                            boundService.dispatchCallStatus(currentCall);
                        }
                    }

                    // A smart action stored as ongoing while the screen was not bound is delivered
                    // to the listener now.
                    SmartActionType smartAction = boundService.localRepository.getOngoingSmartAction();
                    if (smartAction != null) {
                        callListener.onSmartActionRequested(smartAction);
                    }
                    CallHandler callHandler = boundService.notifier;
                    if (callHandler != null) {
                        callHandler.sendEvent(100011);
                    }
                    // The service is published to the presenter through the holder only after the
                    // listener and the replayed state are in place.
                    serviceHolder.service = boundService;
                    service = boundService;
                }
            }
            callService = service;
            Logger.log("%s is connected with UjetCallService", InCallFragment.this.getClass().getSimpleName());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("%s is disconnected with UjetCallService", InCallFragment.this.getClass().getSimpleName());
            unbindCallService();
            if (presenter != null) {
                presenter.onServiceUnavailable();
            }
        }
    };

    public TextView agentNameView;
    public TextView descriptionView;
    public TextView titleView;
    public CircleImageView agentAvatarView;
    public View muteContainer;
    public Button muteButton;
    public View speakerContainer;
    public Button speakerButton;
    public View showAppContainer;
    public ImageButton cancelCallButton;
    public Chronometer callTimer;

    @Keep
    public InCallFragment() {
    }

    /**
     * Stores the error fields in the argument bundle so they survive recreation; onCreate reads
     * them back with defaults of empty strings and false.
     */
    public static final class Factory {
        public final InCallFragment newInstance(String errorReason, String errorMessage,
                                                boolean errorType) {
            InCallFragment fragment = new InCallFragment();
            Bundle bundle = new Bundle();
            bundle.putString("error_reason", errorReason);
            bundle.putString("error_message", errorMessage);
            bundle.putBoolean("error_type", errorType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @NonNull
    public static final Factory factory = new Factory();
    @Override
    public void bringAppToFront() {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            UjetActivity.startWithNewCommState(activity, true);
        }
    }

    @Override
    public void sendEmail(@NonNull String email, @NonNull String menuPath) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        PackageManager pm = activity.getPackageManager();
        if (pm.queryIntentActivities(i, 0).size() > 0) {
            ViewStyler.sendEmailIntent(activity, email, activity.getString(R.string.ujet_email_subject,
                    String.format("[%s]", menuPath)));
            finish();
        } else {
            Toast.makeText(getActivity(), R.string.ujet_error_no_email_client, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void startTimer(long base) {
        if (callTimer != null) {
            callTimer.setBase(base);
        }
        if (callTimer != null) {
            callTimer.setVisibility(View.VISIBLE);
        }
        if (callTimer != null) {
            callTimer.start();
        }
    }

    @Override
    public void loadAvatar(String avatarUrl) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        ImageRequestBuilder rb = ImageLoader.Companion.with(activity)
                .load(avatarUrl)
                .placeholder(R.drawable.ujet_agent_sample);
        CircleImageView imageView = agentAvatarView;
        if (imageView != null) {
            rb.into(imageView);
        }
    }

    @Override
    public void showScreenUnlockRequest(@NonNull SmartActionType smartActionType) {
        if (!isAdded() || screenUnlockPending) {
            return;
        }
        screenUnlockPending = true;

        // Requests with their own text also ask to unlock on older releases; any other action only asks to unlock
        String message;
        // Branches on the enum's ordinal, so reordering the SmartActionType constants changes
        // which text each action gets.
        switch (smartActionType.ordinal()) {
            case 0:
                message = getString(R.string.ujet_push_photo_request);
                break;
            case 7:
                message = getString(R.string.ujet_push_verify);
                break;
            case 3:
                message = getString(R.string.ujet_push_screenshot_request);
                break;
            case 4:
                message = getString(R.string.ujet_push_text_request);
                break;
            case 5:
                message = getString(R.string.ujet_push_video_request);
                break;
            default:
                message = null;
                break;
        }
        if (message == null) {
            message = getString(R.string.ujet_common_unlock_phone);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            message = String.format("%s. %s", message, getString(R.string.ujet_common_unlock_phone));
        }

        DialogFragment dialog = AlertDialogFragment.factory.newInstance(InCallFragment.this,
                REQUEST_SCREEN_UNLOCK, null, message, false);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            dialog.show(manager, "AlertDialogFragment");
        }
    }

    @Override
    public void dismissAlertDialog() {
        if (!isAdded()) {
            return;
        }

        if (!screenUnlockPending) {
            return;
        }
        screenUnlockPending = false;

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }

        Fragment topFragment = fragments.get(fragments.size() - 1);
        if (topFragment instanceof AlertDialogFragment) {
            AlertDialogFragment dialogFragment = (AlertDialogFragment) topFragment;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissTopDialog() {
        if (!isAdded()) {
            return;
        }
        if (!ViewStyler.isFragmentAttached(InCallFragment.this)) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        Fragment topFragment = fragments.get(fragments.size() - 1);
        if (!ViewStyler.isDialogFragment(topFragment)) {
            return;
        }
        if (topFragment instanceof BaseDialogFragment) {
            BaseDialogFragment dialogFragment = (BaseDialogFragment) topFragment;
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissCallDeflection() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager != null
                ? fragmentManager.findFragmentByTag("CallDeflectionDialogFragment") : null;
        if (fragment instanceof CallDeflectionDialogFragment) {
            ((CallDeflectionDialogFragment) fragment).dismiss();
        }
    }

    /**
     * Returns early when not bound, so calling it from several lifecycle paths is harmless. A
     * RuntimeException from unbindService is logged rather than thrown, and the holder is emptied
     * before the listener is detached.
     */
    public final void unbindCallService() {
        if (!serviceBound) {
            return;
        }

        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.unbindService(serviceConnection);
            }
        } catch (RuntimeException ex) {
            Logger.log(ex, "Failed to unbind UjetCallService");
        }
        serviceHolder.service = null;
        if (callService != null) {
            CallListener callUiListener = callListener;
            if (callUiListener == null) {
                return;
            }
            // Clears the service's listener only if it is still this fragment's listener, leaving
            // one set by another screen in place.
            if (callService.callUiListener == callUiListener) {
                callService.callUiListener = null;
            }
        }
        callService = null;
        serviceBound = false;
    }

    @Override
    public String getRecordingPermissionStatus() {
        String status = "recording_permission_not_asked";

        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            status = AppLifecycle.Companion.getPermissionStatus(activity.getApplicationContext());
        }

        return status;
    }

    @Override
    public boolean isDeviceLockedSecurely() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        Object systemService = activity.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager keyguardManager =
                systemService instanceof KeyguardManager ? (KeyguardManager) systemService : null;
        if (keyguardManager == null) {
            return false;
        }

        return keyguardManager.isKeyguardLocked() && keyguardManager.isKeyguardSecure();
    }

    @Override
    public boolean isScreenUnlockPending() {
        return screenUnlockPending;
    }

    @Override
    public boolean isAfterHourMessagePending() {
        return afterHourMessagePending;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b;
        if ((b = getArguments()) != null) {
            errorReason = b.getString("error_reason", "");
            errorMessage = b.getString("error_message", "");
            errorType = b.getBoolean("error_type", false);
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        UjetContext ujetContext = ServiceLocator.provideUjetContext(activity);

        LocalRepository localRepository = LocalRepository.getInstance(activity, UjetConfig.instance);

        ApiManager apiManager = ServiceLocator.provideApiManager(activity);

        presenter = new CallPresenter(
                ujetContext,
                localRepository,
                this,
                apiManager,
                serviceHolder,
                ServiceLocator.provideUseCaseHandler(),
                ServiceLocator.provideGetCompany(activity),
                ServiceLocator.provideGetMenuPath(activity),
                ServiceLocator.provideGetMenus(activity),
                ServiceLocator.provideGetSelectedMenu(activity)
        );

        // The cast requires the presenter to implement CallListener; otherwise it throws
        // ClassCastException.
        callListener = (CallListener) presenter;

        screenUnlockPending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_UNLOCK_CONFIRM);
        afterHourMessagePending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_AFTER_HOUR_MESSAGE_PENDING);

        PowerManager powerManager = ContextCompat.getSystemService(requireContext(),
                PowerManager.class);
        if (powerManager != null) {
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "ujet:proximityWakeLock");
        } else {
            proximityWakeLock = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_UNLOCK_CONFIRM, screenUnlockPending);
        outState.putBoolean(EXTRA_AFTER_HOUR_MESSAGE_PENDING, afterHourMessagePending);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and styles the screen. The chronometer and cancel button start invisible until
        // startTimer and showCancelButton reveal them, and each button forwards its tap to the
        // presenter only when one exists.
        View rootView = inflater.inflate(R.layout.ujet_fragment_in_call, container, false);
        ViewStyler.applyStyle(ujetStyle(), rootView);

        callTimer = rootView.findViewById(R.id.ujet_chronometer);
        callTimer.setTypeface(ujetStyle().getTypeface());
        callTimer.setTextColor(ujetStyle().getTextColor());
        callTimer.setVisibility(View.INVISIBLE);

        titleView = rootView.findViewById(R.id.title);
        ViewStyler.applyTextStyle(ujetStyle(), titleView);
        titleView.setTextColor(ujetStyle().getTitleColor());

        agentNameView = rootView.findViewById(R.id.agent_name);
        ViewStyler.applyTextStyle(ujetStyle(), agentNameView);
        agentNameView.setTextColor(ujetStyle().getTextColor());

        descriptionView = rootView.findViewById(R.id.description);
        ViewStyler.applyTextStyle(ujetStyle(), descriptionView);
        descriptionView.setTextColor(ujetStyle().getTextColor());

        agentAvatarView = rootView.findViewById(R.id.agent_avatar);

        Button muteButton = rootView.findViewById(R.id.ujet_mute_button);
        muteButton.setBackgroundResource(R.drawable.ujet_button_mute);
        muteButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.toggleMute();
            }
        });
        this.muteButton = muteButton;

        TextView muteText = rootView.findViewById(R.id.ujet_mute_button_text);
        ViewStyler.applyButtonStyle(ujetStyle(), muteText);

        muteContainer = rootView.findViewById(R.id.ujet_mute_container);

        Button speakerButton = rootView.findViewById(R.id.ujet_speaker_button);
        speakerButton.setBackgroundResource(R.drawable.ujet_button_speaker);
        speakerButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.toggleSpeaker();
            }
        });
        this.speakerButton = speakerButton;

        TextView speakerText = rootView.findViewById(R.id.ujet_speaker_button_text);
        ViewStyler.applyButtonStyle(ujetStyle(), speakerText);

        speakerContainer = rootView.findViewById(R.id.ujet_speaker_container);

        Button showAppButton = rootView.findViewById(R.id.ujet_showapp_button);
        showAppButton.setBackgroundResource(R.drawable.ujet_button_hide);
        showAppButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.toggleShowApp();
            }
        });

        TextView showAppText = rootView.findViewById(R.id.ujet_showapp_button_text);
        ViewStyler.applyButtonStyle(ujetStyle(), showAppText);

        showAppContainer = rootView.findViewById(R.id.ujet_showapp_container);

        ImageButton cancelButton = rootView.findViewById(R.id.ujet_cancel_call_button);
        cancelButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.cancelCall();
            }
        });
        cancelButton.setVisibility(View.INVISIBLE);

        cancelCallButton = cancelButton;

        // The pending flags are read again from the saved state, giving the same values as in
        // onCreate.
        screenUnlockPending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_UNLOCK_CONFIRM);
        afterHourMessagePending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_AFTER_HOUR_MESSAGE_PENDING);

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        screenUnlockPending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_UNLOCK_CONFIRM);
        afterHourMessagePending = savedInstanceState != null &&
                savedInstanceState.getBoolean(EXTRA_AFTER_HOUR_MESSAGE_PENDING);
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (errorType) {
            if (presenter != null) {
                presenter.showCallInfo(errorMessage);
            }
        } else {
            if (presenter != null) {
                presenter.showCallInfo(errorMessage, errorReason);
            }
        }

        Activity activity = getActivity();
        if (activity instanceof ActionBarHost) {
            ActionBarHost host = (ActionBarHost) activity;
            ActionBar bar = host.getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }

        boolean bound = false;

        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            if (isAdded()) {
                if (ViewStyler.isServiceRunning(hostActivity, UjetCallService.class)) {
                    Intent intent = new Intent(hostActivity, UjetCallService.class);
                    // Flags of 0 mean binding does not create the service; onServiceConnected
                    // arrives later and asynchronously.
                    hostActivity.bindService(intent, serviceConnection, 0);
                    // Set before the connection callback, so onPause still unbinds if the fragment
                    // pauses before the service connects.
                    serviceBound = true;
                    Logger.log("Bind UjetCallService to %s", InCallFragment.class.getSimpleName());
                    bound = true;
                }
            }
        }

        if (bound) {
            if (presenter != null) {
                presenter.start();
            }
        } else {
            if (presenter != null) {
                presenter.onServiceUnavailable();
            }
        }

        // The wake lock is reference counted by default, so an existing hold is released first;
        // otherwise two acquires would need two releases. The release flag keeps the screen off
        // until the nearby object moves away.
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
        if (proximityWakeLock != null) {
            proximityWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity instanceof ActionBarHost) {
            ActionBarHost host = (ActionBarHost) activity;
            ActionBar bar = host.getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if (timer != null) {
            timer.cancel();
        }

        timer = null;

        unbindCallService();

        Logger.log("Unbind UjetCallService to %s", InCallFragment.class.getSimpleName());

        if (presenter != null) {
            presenter.stop();
        }

        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        callTimer = null;
        titleView = null;
        agentNameView = null;
        descriptionView = null;
        agentAvatarView = null;
        muteButton = null;
        muteContainer = null;
        speakerButton = null;
        speakerContainer = null;
        showAppContainer = null;
        cancelCallButton = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        unbindCallService();

        Logger.log("Unbind UjetCallService to %s", InCallFragment.class.getSimpleName());

        super.onDestroy();
    }

    @Override
    public void finish() {
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finishAndRemoveTask();
        }
        unbindCallService();
    }

    @Override
    public void finishWithCsat() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        activity.finishAndRemoveTask();
        unbindCallService();

        UjetCsatActivity.start(activity);
    }

    @Override
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.finish();
    }

    @Override
    public void prepareActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewStyler.prepareActivity(activity);
        }
    }

    @Override
    public void showConnectFailed() {
        String message = getString(R.string.ujet_error_call_connect_fail_android);
        showToast(message);
    }

    @Override
    public void showErrorDialog(@NonNull String errorMessage) {
        if (!isAdded()) {
            return;
        }
        if (isStateSaved()) {
            return;
        }
        DialogFragment dialog = AlertDialogFragment.factory.newErrorInstance(errorMessage);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            dialog.show(manager, "AlertDialogFragment");
        }
    }

    @Override
    public void showEmailOverCapacity() {
        reportDeflected("email", null);

        ViewStyler.showFragment(
                this,
                CallEvents.factory.createEmailFragment(null, "over_capacity"),
                "EmailFragment"
        );
    }

    @Override
    public void startPhoneNumberInput(@NonNull CallCreateType callCreateType, @NonNull String phoneNumber) {
        unbindCallService();

        reportDeflected("phone", phoneNumber);

        Fragment phoneInput = PhoneNumberInputFragment.InputFragmentFactory.newInstance(callCreateType,
                phoneNumber, false, "over_capacity");
        ViewStyler.replaceFragment(this, phoneInput, "PhoneNumberInputFragment");
    }

    @Override
    public void showScheduleCall() {
        unbindCallService();

        reportDeflected("scheduled_call", null);

        Fragment timePicker = ScheduleTimePickerFragment.Factory.createFragment("over_capacity");
        ViewStyler.replaceFragment(this, timePicker, "ScheduleTimePickerFragment");
    }

    /**
     * Records nothing when detached. A null or empty detail uses the three-argument form, so
     * ("scheduled_call", null) tracks "deflected", "over_capacity", "scheduled_call"; any other
     * detail is added as a fourth value.
     */
    public final void reportDeflected(String channel, String detail) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        if (TextUtils.isEmpty(detail)) {
            ServiceLocator.provideEventTracker(activity).track("deflected", "over_capacity", channel);
        } else {
            ServiceLocator.provideEventTracker(activity).track("deflected", "over_capacity", channel, detail);
        }
    }

    @Override
    public void deflectToVoicemail(int menuId, @NonNull String voicemailReason) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        activity.finishAndRemoveTask();

        // Ensure UjetCallService is off.
        Service service = serviceHolder.service;
        if (service != null) {
            service.stopSelf();
        }

        unbindCallService();

        if (!TextUtils.isEmpty(voicemailReason)) {
            ServiceLocator.provideEventTracker(activity).track("deflected", voicemailReason, "voicemail");
        }

        UjetCallService.LAUNCHER.startForMenu(activity, menuId, voicemailReason);
    }

    @Override
    public void showToast(@NonNull String message) {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCallDeflection(final int menuId, @NonNull CallDeflection callDeflection) {
        // Skipped once state is saved. The dialog targets this fragment with
        // REQUEST_CALL_DEFLECTION, so its choice arrives in onActivityResult, and the tag matches
        // the one dismissCallDeflection looks up.
        if (isStateSaved()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("args_menu_id", menuId);
        bundle.putParcelable("args_deflections", callDeflection);
        CallDeflectionDialogFragment dialog = new CallDeflectionDialogFragment();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, REQUEST_CALL_DEFLECTION);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            dialog.show(manager, "CallDeflectionDialogFragment");
        }
    }

    @Override
    public void handleSmartAction(@NonNull SmartActionType smartActionType) {
        ViewStyler.showSmartAction(this, smartActionType);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        // GONE removes the title from layout, while other methods use INVISIBLE to keep a view's
        // space.
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVoicemail() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setText(R.string.ujet_incall_voicemail);
        }
        if (agentNameView != null) {
            agentNameView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAgentName(String agentName) {
        if (agentNameView != null) {
            agentNameView.setText(agentName);
        }
        if (agentNameView != null) {
            agentNameView.setVisibility(View.VISIBLE);
        }
        if (descriptionView != null) {
            descriptionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showInTransfer() {
        if (agentNameView != null) {
            agentNameView.setText(R.string.ujet_call_in_transfer);
        }
    }

    @Override
    public void stopTimer() {
        if (callTimer != null) {
            callTimer.stop();
        }
    }

    @Override
    public void hideTimer() {
        if (callTimer != null) {
            callTimer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCallControls() {
        if (muteContainer != null) {
            muteContainer.setVisibility(View.VISIBLE);
        }
        if (speakerContainer != null) {
            speakerContainer.setVisibility(View.VISIBLE);
        }
        if (showAppContainer != null) {
            showAppContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMuteSelected(boolean selected) {
        if (muteButton != null) {
            muteButton.setSelected(selected);
        }
    }

    @Override
    public void setSpeakerSelected(boolean selected) {
        if (speakerButton != null) {
            speakerButton.setSelected(selected);
        }
    }

    @Override
    public void showAfterHourMessage(@NonNull String message) {
        if (!isAdded()) {
            return;
        }
        afterHourMessagePending = true;
        DialogFragment dialog = AlertDialogFragment.factory.newInstance(InCallFragment.this,
                REQUEST_AFTER_HOUR_MESSAGE, null, message, false);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            dialog.show(manager, "AlertDialogFragment");
        }
    }

    @Override
    public void showCallWaiting(boolean showDescription) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // A stored voicemail reason or an enabled recording message hides the title and
        // description; only when neither applies is the caller's number shown.
        if (!hasNoVoicemailReason() || isRecordingMessageEnabled()) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE);
            }
        } else {
            LocalRepository localRepository = LocalRepository.getInstance(activity, UjetConfig.instance);
            CallRepository callRepository = localRepository.getCallRepository();
            String callerNumber =
                    PhoneNumberFormatter.format(activity, callRepository.getCurrentNumber());
            String titleText = getString(R.string.ujet_call_waiting_content, callerNumber);
            // Html.fromHtml followed by toString drops any markup from the formatted string and
            // keeps its plain text.
            Spanned span = Html.fromHtml(titleText);
            String title = span.toString();
            if (titleView != null) {
                titleView.setText(title);
            }
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }

            if (showDescription) {
                if (descriptionView != null) {
                    descriptionView.setText(R.string.ujet_call_waiting_description);
                }

                if (descriptionView != null) {
                    descriptionView.setVisibility(View.VISIBLE);
                }
            } else {
                if (descriptionView != null) {
                    descriptionView.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (agentNameView != null) {
            agentNameView.setVisibility(View.INVISIBLE);
        }

        // Background and image are cleared first so nothing from the previous avatar shows behind
        // the style's drawable.
        UjetStyle style = ujetStyle();
        Drawable avatarDrawable = style.getAvatarDrawable();
        if (avatarDrawable != null) {
            if (agentAvatarView != null) {
                agentAvatarView.setBackground(null);
            }
            if (agentAvatarView != null) {
                agentAvatarView.setImageResource(android.R.color.transparent);
            }
            if (agentAvatarView != null) {
                agentAvatarView.setImageDrawable(avatarDrawable);
            }
        }
    }

    @Override
    public void showMultipleCallers(@NonNull String firstAgentName) {
        if (!isAdded()) {
            return;
        }

        String message = getString(R.string.ujet_incall_multiple_callers, firstAgentName);
        if (message.endsWith("...")) {
            message = message.substring(0, message.length() - 3);
        }

        if (agentNameView != null) {
            agentNameView.setText(message);
        }
    }

    @Override
    public void showCancelButton() {
        if (cancelCallButton != null) {
            cancelCallButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public boolean isCallScreenVisible() {
        return ViewStyler.isFragmentAttached(this);
    }

    /**
     * Reads the "recording_message_status" preference, defaulting to false; it also gives false
     * when the fragment is detached.
     */
    public final boolean isRecordingMessageEnabled() {
        if (!isAdded()) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        return AppLifecycle.Companion.getPreferences(activity).getBoolean("recording_message_status", false);
    }

    /**
     * True when no "voice_mail_reason" preference is stored; it gives false when the fragment is
     * detached.
     */
    public final boolean hasNoVoicemailReason() {
        if (!isAdded()) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        return AppLifecycle.Companion.getPreferences(activity).getString("voice_mail_reason", null) == null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CALL_DEFLECTION && resultCode == Activity.RESULT_OK) {
            // Missing data gives menu 0 and a null type; a null type returns without notifying the
            // presenter.
            int menuId = data != null ? data.getIntExtra("deflection_menu", 0) : 0;
            DeflectionType type = DeflectionType.fromValue(
                    data != null ? data.getStringExtra("deflection_type") : null);
            String typeDetails = null;
            if (data != null) {
                typeDetails = data.getStringExtra("deflection_data");
            }

            if (presenter != null) {
                if (type == null) {
                    return;
                }

                presenter.onDeflectionSelected(menuId, type, typeDetails);
            }
        } else {
            if (requestCode == REQUEST_SCREEN_UNLOCK) {
                // The pending flag is cleared for any result, so a later request can show the
                // dialog again.
                screenUnlockPending = false;
                if (resultCode == Activity.RESULT_OK) {
                    // Make sure user device is really unlocked
                    if (!isDeviceLockedSecurely()) {
                        if (presenter != null) {
                            presenter.onScreenUnlocked();
                        }
                    } else {
                        // On Android O and later, an unlocked keyguard counts as unlocked at once;
                        // a locked one is handed to requestDismissKeyguard with a listener bound
                        // to this fragment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            Object systemService = activity.getSystemService(Context.KEYGUARD_SERVICE);
                            KeyguardManager keyguardManager = systemService instanceof KeyguardManager
                                    ? (KeyguardManager) systemService : null;
                            if (keyguardManager == null) {
                                return;
                            }
                            if (!keyguardManager.isKeyguardLocked()) {
                                if (presenter != null) {
                                    presenter.onScreenUnlocked();
                                }
                            } else {
                                keyguardManager.requestDismissKeyguard(activity, new KeyguardDismissListener
                                        (this));
                            }
                        } else {
                            // Below O, the task first runs 1000 ms after scheduling and then
                            // repeats every 500 ms; the null check keeps a repeated result from
                            // starting a second timer.
                            if ((timer == null) && isDeviceLockedSecurely()) {
                                timer = new Timer();
                                final TimerTask tt = new VoicemailCheckTask(this);
                                timer.schedule(tt, 1000, 500);
                            }
                        }
                    }
                } else {
                    if (presenter != null) {
                        presenter.onScreenUnlockCancelled();
                    }
                }
            } else if (requestCode == REQUEST_AFTER_HOUR_MESSAGE && resultCode == Activity.RESULT_OK) {
                // The flag is cleared before the presenter is told, so the dialog is not treated
                // as pending after acknowledgement.
                afterHourMessagePending = false;
                if (presenter != null) {
                    presenter.onAfterHourAcknowledged();
                }
            }
        }
    }
}
