/*
 * Runs one support call as a foreground Android service. Intents from CallLauncher or startForCall
 * reach onStartCommand, which either loads an existing call or starts a new call for a menu
 * through CallManager. Updates from CallManager, push broadcasts and VoipManager all funnel into
 * handleCallUpdate. It turns the call status into actions (audible messages, VoIP connect, call
 * timer, cleanup), and dispatchCallStatus then forwards that status to the UI listener. Mute and
 * speaker state live in audioState, and updateMute and updateSpeaker push them to the microphone,
 * the Twilio call and AudioRouter. onCreate builds and wires the collaborators before start
 * commands are handled, and onDestroy detaches their listeners and releases them one by one.
 */
package co.lorbemex.android.service;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.UjetEventType;
import co.lorbemex.android.VoipClient;
import co.lorbemex.android.CallEventData;
import co.lorbemex.android.Agent;
import co.lorbemex.android.CallManager;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.AppLifecycle;
import co.lorbemex.android.Call2;
import co.lorbemex.android.CallStartTask;
import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.OngoingCommunication;
import co.lorbemex.android.ServiceCleaner;
import co.lorbemex.android.CallHelper;
import co.lorbemex.android.CallNotifier;
import co.lorbemex.android.ConnectionMonitor;
import co.lorbemex.android.PushReceiver;
import co.lorbemex.android.AudioPlayer;
import co.lorbemex.android.UjetContext;
import co.lorbemex.android.AudioRouter;
import co.lorbemex.android.CallAudioState;
import co.lorbemex.android.CallRetryCallback;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.Injection;
import co.lorbemex.android.BaseCallService;
import co.lorbemex.android.SingleThreadShutdown;
import co.lorbemex.android.Analytics;
import co.lorbemex.android.AudioFocusHelper;
import co.lorbemex.android.CallEndReason;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.AudibleCallback;
import co.lorbemex.android.CallStatus;
import co.lorbemex.android.AudibleMessagePlayer;
import co.lorbemex.android.AudioMessagePlayer;
import co.lorbemex.android.Logger;
import co.lorbemex.android.CallListener;
import co.lorbemex.android.VoipManager;
import co.lorbemex.android.AgentRegistry;
import co.lorbemex.android.GetAudibleMessages;
import co.lorbemex.android.VoipConnectTask;
import co.lorbemex.android.CallAnalytics;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.MediaUploader;
import co.lorbemex.android.RateRepository;
import co.lorbemex.android.CallRecordingManager;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.TwilioVoipClient;
import co.lorbemex.android.EventSource;
import co.lorbemex.android.IceProvider;
import co.lorbemex.android.CallUseCase;
import co.lorbemex.android.R;

import com.twilio.voice.Call;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UjetCallService extends BaseCallService {

    /**
     * Shared launcher instance; CallLauncher holds no fields, so one copy serves every caller.
     */
    public static final CallLauncher LAUNCHER = new CallLauncher();

    public static final class CallLauncher {

        /**
         * Starts the call service with the given menu id.
         *
         * @param context Context to start the service from.
         * @param menuId  Menu id from the server.
         * @param voicemailReason  Voicemail reason, use it in case of leaving a voicemail.
         */
        public final void startForMenu(Context context, @IntRange(from = 1) int menuId, String voicemailReason) {
            // onStartCommand reads menu_id and voicemail_reason back under these same keys, so the
            // extra names must stay in step.
            Intent intent = new Intent(context, UjetCallService.class);
            intent.putExtra("menu_id", menuId);
            intent.putExtra("voicemail_reason", voicemailReason);
            // startForegroundService lets the start happen from the background on Android O and
            // later; the service is then expected to enter the foreground promptly.
            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Cancelled in onCreate and onDestroy and reused for smart-action fallback notifications; the
     * ongoing-call update in onCallStarted posts under a separate id, 100012.
     */
    private static final int NOTIFICATION_ID = 100011;

    public final AgentRegistry agentRegistry = new AgentRegistry();
    /**
     * Holds mute, speaker, hold, start time and duration for the call, built on the same agent
     * registry that the push and update handlers fill.
     */
    public final CallAudioState audioState = new CallAudioState(agentRegistry);

    /**
     * Created in onCreate with a callback that reports lost connectivity to the UI listener;
     * stopped and cleared in onDestroy.
     */
    public ConnectionMonitor networkMonitor;

    public CallNotifier notifier;
    /**
     * Plays waiting messages before VoIP connects; stopped when VoIP connects, when the call
     * connects or is cleaned up, and in onDestroy.
     */
    public AudibleMessagePlayer audiblePlayer;

    /**
     * Its listener is mediaUploadCallback, which only logs counts; onDestroy detaches it.
     */
    public MediaUploader mediaUploader;

    /**
     * Started in onCreate with the media uploader, told by handleCallUpdate whenever a call is
     * reported connected, and released in onDestroy.
     */
    public CallRecordingManager recordingManager;

    /**
     * Call lifecycle management.
     *
     * @see CallManager
     */
    public CallManager callManager;

    /**
     * Voip connection management.
     *
     * @see VoipManager
     */
    public VoipManager voipManager;

    /**
     * Broadcast receiver for call push messages.
     *
     * @see PushReceiver
     */
    public PushReceiver pushReceiver;

    /**
     * A flag to indicate transferring a call to another agent.
     */
    public boolean transferred;

    /**
     * Call id of a pending transfer.
     */
    public int pendingCallId;

    /**
     * Voicemail reason of the last start request.
     */
    public String voicemailReason;

    /**
     * Audio focus helper used to request audio focus for the call.
     */
    public AudioFocusHelper audioFocus;

    /**
     * Audio manager used to mute the microphone.
     */
    public AudioManager audioManager;

    /**
     * Audio router switches between speaker, earpiece and Bluetooth headset.
     */
    public AudioRouter audioRouter;

    /**
     * Receives trackCall from handleCallUpdate when a call connects or a voicemail starts
     * recording.
     */
    public CallAnalytics callAnalytics;

    /**
     * Listener to give call update to a UI component.
     */
    public CallListener callUiListener;
    /**
     * Told by endCall that the call has ended, after the call or voicemail has been ended.
     */
    public final co.lorbemex.android.CallEndNotifier callEndNotifier = new co.lorbemex.android.CallEndNotifier(this);

    /**
     * Last call id to track voicemail call.
     */
    public int lastCallId;

    /**
     * Voicemail progress: 1 started, 2 connecting, 3 recording, 4 recorded.
     */
    public int voicemailState;

    /**
     * Receives call lifecycle events from callManager; wired in onCreate and detached in onDestroy
     * before the manager is released.
     */
    public final CallManager.Listener callManagerListener = new CallManager.Listener() {

        // Wall-clock time of onCallStarted; onCallEnded subtracts it to get the session duration.
        long startTime = -1;

        @Override
        public void onCallUpdated(Call2 call) {
            handleCallUpdate(UjetCallService.this, call);
        }

        @Override
        public void onCallStarted(Call2 call) {
            startTime = System.currentTimeMillis();
            // Track call session start
            Analytics.Companion.getInstance().onSessionCreated(
                    createEventData(UjetCallService.this, UjetEventType.SessionCreated, call, null, null));

            // Resets the per-call audio state, so a second call in the same service starts at zero
            // duration and not on hold.
            audioState.setDuration(0L);
            audioState.setOnHold(false);

            // The repository keeps this as the active call until onCallEnded or onDestroy stores
            // null.
            localRepository.setCall(call);

            // Clear existing rating
            localRepository.getRateRepository().reset();

            // Only a voicemail with a higher id than the last one resets voicemail progress. For
            // example, lastCallId 0 and call id 42 give lastCallId 42 and voicemailState 1, while
            // a repeated start for call 42 keeps the current state.
            if (call.isVoicemail()) {
                if (lastCallId < call.id) {
                    lastCallId = call.id;
                    voicemailState = 1;
                }
            }

            String contentText;
            if (call.isVoicemail()) {
                contentText = getString(R.string.ujet_call_notification_recording_voicemail);
            } else {
                contentText = getString(R.string.ujet_call_notification_ongoing_call);
            }

            // Show notification
            if (notifier != null) {
                // When the sticky notification is not yet in the foreground it is shown now;
                // otherwise the existing notification is replaced in place by posting id 100012
                // with the new text.
                if (!notifier.foreground) {
                    notifier.showStickyNotification(contentText);
                } else {
                    Object systemService = notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationManager manager = systemService instanceof NotificationManager
                            ? (NotificationManager) systemService : null;
                    if (manager != null) {
                        manager.notify(100012, notifier.buildNotification(contentText));
                    }
                }
            }

            // Runs status handling once, so the new call's current status is acted on right away
            // without waiting for the next update.
            handleCallUpdate(UjetCallService.this, call);
        }

        @Override
        public void onCallEnded(Call2 call, CallEndReason reason, String nextCallId) {
            if (callUiListener != null) {
                callUiListener.onCallEnded();
            }
            if (call != null) {
                // Track call session end
                long endTime = System.currentTimeMillis();
                // Measured from the startTime set in onCallStarted.
                long duration = endTime - startTime;

                // Ended by the end user when abandoned, canceled or rejected
                boolean fromCustomer = reason == CallEndReason.EndUserAbandoned
                        || reason == CallEndReason.EndUserCanceled
                        || reason == CallEndReason.EndUserRejected;

                // Locale.US keeps ASCII digits whatever the device locale. toSeconds truncates, so
                // 65,400 ms becomes "65 seconds", and %02d turns 4,200 ms into "04 seconds".
                String durationString = String.format(Locale.US, "%02d seconds",
                        TimeUnit.MILLISECONDS.toSeconds(duration));
                Analytics.Companion.getInstance().onSessionEnded(createEventData(UjetCallService.this,
                        UjetEventType.SessionEnded, call, durationString, fromCustomer ? "end_user" : "agent"));
            }

            // Clears the active call even when the ended call is null.
            localRepository.setCall(null);

            Logger.info("Next call doesn't exist and stop the call service");
            // A next call id containing VOICEMAIL keeps the service running for the follow-up
            // voicemail. Any other or empty id stops the service, which later leads to the
            // onDestroy teardown.
            if (!TextUtils.isEmpty(nextCallId) && nextCallId != null &&
                    (nextCallId.contains("VOICEMAIL"))) {
                return;
            }

            stopSelf();
        }

        @Override
        public void onCallFailedToStart() {
            // Records VOIP_LIBRARY_NOT_FOUND in the error code repository before the service is
            // asked to stop.
            Injection.provideErrorCodeRepository(UjetCallService.this)
                    .setErrorCode(UjetErrorCode.VOIP_LIBRARY_NOT_FOUND.getErrorCode());

            stopSelf();

            // stopSelf only requests a stop, so this reset still runs before onDestroy.
            ViewStyler.reset();
        }

        /**
         * Callbacks for handling error.
         *
         * @param reason error reason
         * @param errorCode error code
         * @param errorMessage error message
         */
        @Override
        public void onCallError(@NonNull String reason, int errorCode, String errorMessage) {
            // Errors go to the UI listener when one is attached. Otherwise the call activity is
            // launched with the reason, code and message in its extras.
            if (callUiListener != null) {
                callUiListener.onCallError(reason, errorCode, errorMessage);
            } else {
                Intent intent = new Intent(UjetCallService.this, UjetCallActivity.class);
                intent.putExtra("error_reason", reason);
                intent.putExtra("error_code", errorCode);
                intent.putExtra("error_message", errorMessage);
                // NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT
                // brings an existing instance forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            Logger.warn("Call failed with reason: [%s]", reason);

            // Every reported error stops the service, whichever path delivered it.
            stopSelf();

            ViewStyler.reset();
        }
    };

    /**
     * Handles call push messages delivered to pushReceiver through LocalBroadcastManager. Every
     * handler except onCallRequested ignores pushes whose call id differs from the current call.
     */
    public final PushReceiver.Listener pushListener = new PushReceiver.Listener() {

        @Override
        public void onCallRequested(final int callId) {
            // Three cases: with no current call the requested one is loaded, the same id refreshes
            // it, and a different id asks the API to retry that call with a CallRetryCallback.
            OngoingCommunication currentCall = callManager != null ? callManager.call : null;
            if (currentCall == null) {
                if (callManager != null) {
                    callManager.loadCall(callId);
                }
                return;
            }
            if (currentCall.id == callId) {
                if (callManager != null) {
                    callManager.refresh();
                }
                return;
            }

            apiManager.retryCall(callId, new CallRetryCallback(this, callId));
        }

        @Override
        public void onCallCancelled(int callId) {
            if (callManager == null || callManager.call == null ||
                    callManager.call.id != callId) {
                return;
            }

            // Marking the call as pending makes the next handleCallUpdate for this id treat it as
            // a transfer: transferred becomes true, the pending id is cleared and the agent is
            // unregistered.
            pendingCallId = callId;

            // Refresh the call
            callManager.refresh();
        }

        @Override
        public void onAgentJoined(final int callId, final int agentId) {
            if (callManager == null || callManager.call == null ||
                    callManager.call.id != callId) {
                return;
            }

            // Agents are keyed as "user-" plus the id, so agent 9 becomes "user-9";
            // handleCallUpdate unregisters with the same key format on a transfer.
            agentRegistry.agentStates.put("user-" + agentId, 2);

            if (callUiListener != null) {
                callUiListener.onAgentJoined(agentId);
            }
        }

        @Override
        public void onCallStatusChanged(final int callId, @NonNull CallStatus callStatus) {
            if (callManager == null || callManager.call == null ||
                    callManager.call.id != callId) {
                return;
            }
            // The status is not taken from the push; the call is refreshed through callManager
            // instead.
            callManager.refresh();
        }

        @Override
        public void onSmartAction(int callId, @NonNull SmartActionType smartActionType,
                                  String attributes) {
            if (callManager == null || callManager.call == null ||
                    callManager.call.id != callId) {
                return;
            }
            Logger.info("Received the smart action %s", smartActionType);

            // Only one smart action runs at a time; one arriving while another is ongoing is
            // logged and dropped, not queued.
            SmartActionType ongoingSmartAction = localRepository.getOngoingSmartAction();
            if (ongoingSmartAction != null) {
                Logger.info("Skip %s because %s is in progress",
                        smartActionType, ongoingSmartAction);
                return;
            }

            // Marked ongoing before dispatch, so a push that arrives while the UI is handling this
            // action is skipped.
            localRepository.setOngoingSmartAction(smartActionType, true);

            // Fall back to a notification when the UI doesn't handle the smart action
            if (callUiListener == null ||
                    !callUiListener.onSmartAction(smartActionType)) {
                // The fallback is posted only when attribute text is present, under
                // NOTIFICATION_ID, so a later fallback replaces an earlier one.
                if (notifier != null && attributes != null) {
                    notifier.showNotification(NOTIFICATION_ID, attributes);
                }
            }
        }
    };

    /**
     * Reacts to VoIP events for the current call only. Voicemail calls are driven locally through
     * handleCallUpdate, while regular calls are refreshed through callManager.
     */
    public final VoipManager.Listener voipListener = new VoipManager.Listener() {

        @Override
        public void onVoipConnected(int callId) {
            Call2 call = callManager != null ? callManager.call : null;
            if (call == null || call.id != callId) {
                return;
            }

            // Any audible message still playing is stopped once audio connects.
            if (audiblePlayer != null) {
                audiblePlayer.stop();
            }

            if (call.isVoicemail()) {
                Logger.info("Connected voip for voicemail %d", call.id);
                handleCallUpdate(UjetCallService.this, call);
            } else {
                if (callManager != null) {
                    callManager.refresh();
                }
                Logger.info("Connected voip");
            }
        }

        @Override
        public void onVoipReconnected(int callId) {
            Call2 call = callManager != null ? callManager.call : null;
            if (call == null || call.id != callId) {
                return;
            }

            if (call.isVoicemail()) {
                Logger.info("Reconnected voip for voicemail %d", call.id);
                handleCallUpdate(UjetCallService.this, call);
            } else {
                if (callManager != null) {
                    callManager.refresh();
                }
                Logger.info("Reconnected voip");
            }
        }

        @Override
        public void onVoipDisconnected(int callId) {
            Call2 call = callManager != null ? callManager.call : null;
            if (call == null || call.id != callId) {
                return;
            }

            // lastCallId is non-zero only between a voicemail's start and its cleanup, so a match
            // means the voicemail connection ended. voicemailState 4 makes handleCallUpdate clean
            // up and report the voicemail as recorded.
            if (lastCallId == callId) {
                Logger.info("Disconnected voip for voicemail %d", lastCallId);

                voicemailState = 4;
                handleCallUpdate(UjetCallService.this, call);
            } else {
                if (callManager != null) {
                    callManager.refresh();
                }
                Logger.info("Disconnected voip");
            }
        }

        @Override
        public void onVoipError(int callId, int errorCode) {
            Call2 call = callManager != null ? callManager.call : null;
            if (call == null || call.id != callId) {
                return;
            }

            // Error text is chosen only when a UI listener exists. Codes 31000 to 31003 share one
            // message, 31005 and 31009 each have their own, and any other code gets the
            // unknown-error text.
            if (callUiListener != null) {
                final String messageText;
                switch (errorCode) {
                    case 31000:
                    case 31001:
                    case 31002:
                    case 31003:
                        messageText = getString(R.string.ujet_error_call_twilio);
                        break;
                    case 31005:
                        messageText = getString(R.string.ujet_error_call_connection);
                        break;
                    case 31009:
                        messageText = getString(R.string.ujet_error_insufficient_data_connectivity);
                        break;
                    default:
                        messageText = getString(R.string.ujet_error_call_unknown);
                        break;
                }
                callUiListener.onVoipError(messageText);
            }

            // Terminate the call
            if (call.getIceProvider() == IceProvider.Tokbox) {
                endCall(CallEndReason.VoipTokboxError, "Tokbox is not integrated");
            } else {
                endCall(CallEndReason.VoipTwilioError, "Twilio connection error");
            }
        }
    };

    /**
     * Re-applies mute and speaker routing when focus comes back after a loss; a gain with no loss
     * before it does nothing.
     */
    public final AudioFocusHelper.Listener audioFocusListener = new AudioFocusHelper.Listener() {

        // Ignore a gain event that doesn't follow a loss
        private boolean focusLost;

        @Override
        public void onFocusLost() {
            focusLost = true;
        }

        @Override
        public void onFocusGained() {
            if (focusLost) {
                refreshAudioState(UjetCallService.this);
                updateSpeaker();
            }
            focusLost = false;
        }
    };

    /**
     * Connecting or disconnecting a headset re-runs mute and speaker routing, so audio follows the
     * new device.
     */
    public final AudioRouter.Listener audioRouteListener = new AudioRouter.Listener() {

        @Override
        public void onAudioRouted(@NonNull AudioRouter.Target routeTarget) {
            Logger.notice("Audio is routed to %s", routeTarget.name());
        }

        @Override
        public void onHeadsetDisconnected() {
            refreshAudioState(UjetCallService.this);
            updateSpeaker();
        }

        @Override
        public void onHeadsetConnected() {
            refreshAudioState(UjetCallService.this);
            updateSpeaker();
        }
    };

    public final MediaUploader.Listener mediaUploadCallback = new MediaUploadCallback();

    /**
     * Only mute is re-applied here; callers follow it with updateSpeaker for routing.
     */
    public static final void refreshAudioState(UjetCallService service) {
        service.updateMute();
    }

    /**
     * Starts the call service with the given call id.
     *
     * @param context Context to start the service from.
     * @param callId  Call id to reconnect.
     */
    public static final void startForCall(Context context, @IntRange(from = 1) int callId) {
        // If both extras were present, onStartCommand would act on call_id and ignore menu_id.
        Intent intent = new Intent(context, UjetCallService.class);
        intent.putExtra("call_id", callId);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onSdkInterrupted() {
        endCall(CallEndReason.EndUserCanceled, "SDK interrupted");
    }

    /**
     * Applies audioState's mute flag to the system microphone, the Twilio call and the UI,
     * skipping each target that is absent.
     */
    public final void updateMute() {
        boolean mute = audioState.isMuted();
        Logger.debug("Mute: %s", mute);

        if (audioManager != null) {
            audioManager.setMicrophoneMute(mute);
        }

        if (voipManager != null) {
            // The VoIP client must be a TwilioVoipClient for this cast to succeed.
            VoipClient voipClient = voipManager.voipClient;
            if (voipClient != null) {
                TwilioVoipClient twilioClient = (TwilioVoipClient) voipClient;
                Call twilioCall = twilioClient.call;
                if (twilioCall != null) {
                    twilioCall.mute(mute);
                }
                // The flag is stored on the client even when no Twilio call exists yet.
                twilioClient.muted = mute;
            }
        }

        if (callUiListener != null) {
            callUiListener.onMuteChanged(mute);
        }
    }

    /**
     * Routes audio from audioState: to the speaker when it is on; otherwise to a connected
     * Bluetooth headset, falling back to the earpiece when the headset route cannot be taken. It
     * then reports the speaker flag to the UI.
     */
    public final void updateSpeaker() {
        boolean speaker = audioState.isSpeakerOn();
        Logger.debug("Speaker: %s", speaker);

        if (speaker) {
            if (audioRouter != null) {
                audioRouter.routeToSpeaker();
            }
        } else {
            BluetoothHeadset headset = audioRouter != null ? audioRouter.bluetoothHeadset : null;
            boolean headsetConnected = headset != null && headset.getConnectedDevices().size() > 0;
            // Try Bluetooth headset first, fall back to the earpiece
            if (headsetConnected) {
                AudioRouter router = audioRouter;
                if (router != null) {
                    boolean routed;
                    BluetoothHeadset routerHeadset;
                    // Re-checks the router's own audio manager and headset, because the outer
                    // check looked at the headset but not at the audio manager.
                    if (router.audioManager != null && (routerHeadset = router.bluetoothHeadset) != null
                            && routerHeadset.getConnectedDevices().size() > 0) {
                        int scoState = router.scoState;
                        // startBluetoothSco is skipped while scoState is 1 or 2; the speakerphone
                        // is still switched off and SCO turned on either way.
                        if (scoState != 1 && scoState != 2) {
                            router.audioManager.startBluetoothSco();
                        }
                        router.audioManager.setSpeakerphoneOn(false);
                        router.audioManager.setBluetoothScoOn(true);
                        // previousTarget is overwritten only on an actual change, so routing to
                        // Bluetooth twice keeps the earlier non-Bluetooth target rather than
                        // recording Bluetooth as previous.
                        AudioRouter.Target currentTarget = router.currentTarget;
                        if (currentTarget != AudioRouter.Target.Bluetooth) {
                            router.previousTarget = currentTarget;
                        }
                        router.currentTarget = AudioRouter.Target.Bluetooth;
                        if (router.listener != null) {
                            router.listener.onAudioRouted(AudioRouter.Target.Bluetooth);
                        }
                        Logger.trace("Routed an audio to the Bluetooth headset");
                        routed = true;
                    } else {
                        routed = false;
                    }
                    // Reached when the headset disappeared between the two checks or the router
                    // has no audio manager.
                    if (!routed && audioRouter != null) {
                        audioRouter.routeToEarpiece();
                    }
                }
            } else if (audioRouter != null) {
                audioRouter.routeToEarpiece();
            }
        }

        if (callUiListener != null) {
            callUiListener.onSpeakerChanged(speaker);
        }
    }

    @Override
    public void onCreate() {
        // Builds and wires the collaborators before any start command arrives; onStartCommand does
        // nothing for call or menu ids when callManager is null.
        super.onCreate();

        Logger.notice("UjetCallService created");

        Object service = getSystemService(Context.AUDIO_SERVICE);
        // Null when the system has no audio service; updateMute and onDestroy both allow for that.
        audioManager = service instanceof AudioManager ? (AudioManager) service : null;
        if (audioManager == null) {
            // Audio component not found
            Logger.warn("Audio is not available on this device");
        }

        audioFocus = new AudioFocusHelper(
                this,
                audioFocusListener
        );
        AudioFocusHelper focusHelper = audioFocus;
        // Focus is requested at most once per helper. focusRequested blocks a second request, and
        // onDestroy uses the same flag to decide whether focus must be given up.
        if (focusHelper.audioManager != null && !focusHelper.focusRequested) {
            // Android O and later need an AudioFocusRequest with voice-communication attributes;
            // older versions use the stream-based request on STREAM_VOICE_CALL. Both ask for
            // transient gain.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                // Kept on the helper, because abandoning focus on Android O and later takes the
                // same request object.
                AudioFocusRequest request = focusHelper.focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .setAudioAttributes(attributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(focusHelper)
                                .build();
                focusHelper.audioManager.requestAudioFocus(request);
            } else {
                focusHelper.audioManager.requestAudioFocus(focusHelper, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // MODE_IN_COMMUNICATION is the audio mode for VoIP calls and is set together with the
            // focus request.
            focusHelper.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            focusHelper.focusRequested = true;
        }

        audioRouter = new AudioRouter(this, audioRouteListener);

        UseCaseHandler handler = Injection.provideUseCaseHandler();
        GetAudibleMessages getAudibleMessages = Injection.provideGetAudibleMessages(this);
        audiblePlayer = new AudibleMessagePlayer(
                this,
                handler,
                getAudibleMessages
        );

        // Build initial notification
        notifier = new CallNotifier(this);
        // Clears any smart-action notification left under NOTIFICATION_ID, then shows the
        // connecting text until onCallStarted replaces it.
        notifier.cancelNotification(NOTIFICATION_ID);
        notifier.showStickyNotification(getString(R.string.ujet_incall_connecting));

        MediaUploader uploader = new MediaUploader(Injection.provideApiManager(this),
                Injection.provideUploadRepository(this));
        this.mediaUploader = uploader;
        // Upload results only reach the logging callback.
        uploader.listener = mediaUploadCallback;

        this.recordingManager = new CallRecordingManager(
                this,
                this.apiManager,
                uploader,
                null,
                LocalRepository.getInstance(this, UjetConfig.instance));
        recordingManager.start();

        callAnalytics = new CallAnalytics(this.apiManager);

        // callManager must be set here, since the push, VoIP and start-command handlers all check
        // it before acting.
        callManager = new CallManager(Injection.provideApiManager(this),
                new CallUseCase(this, Injection.provideUjetContext(this), Injection.provideApiManager(this),
                        Injection.provideChooseLanguage(this), Injection.provideUseCaseHandler(),
                        LocalRepository.getInstance(this, UjetConfig.instance)));
        callManager.listener = callManagerListener;
        callManager.setActive(true);

        pushReceiver = new PushReceiver();
        pushReceiver.listener = pushListener;
        // Push messages are local broadcasts with this action; the same receiver object is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(pushReceiver.receiver, new IntentFilter("co.lorbemex.broadcast.call.push"));

        voipManager = new VoipManager(Injection.provideApiManager(this));
        voipManager.listener = voipListener;

        // Applies the initial mute and speaker state before any call exists; audioManager and
        // audioRouter are already set at this point.
        updateMute();
        updateSpeaker();

        // The call screen opens automatically unless the config sets skipCallActivity.
        if (!UjetConfig.instance.skipCallActivity) {
            UjetCallActivity.Companion.start(this);
        }

        // Notify the UI when the network connection is lost
        Function0<Unit> disconnectedCallback = new Function0<Unit>() {

            @Override
            public Unit invoke() {
                String message = getString(R.string.ujet_call_network_connection_lost);
                if (callUiListener != null) {
                    callUiListener.onNetworkLost(message);
                }

                return Unit.INSTANCE;
            }

        };
        // The callback only forwards the message to the UI listener; it neither ends nor
        // reconnects the call.
        networkMonitor = new ConnectionMonitor(disconnectedCallback);
        networkMonitor.start(this);
    }

    @Override
    public void onDestroy() {
        // Listeners are detached before each component is released and each field is nulled, so
        // handlers that test these fields for null return early afterwards.
        Logger.debug("Call service destroy");

        // Removes the foreground notification as the service leaves the foreground.
        stopForeground(true);

        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        networkMonitor = null;

        if (pushReceiver != null) {
            // Unregisters the listener
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver.receiver);
            pushReceiver.listener = null;
        }
        pushReceiver = null;

        if (recordingManager != null) {
            recordingManager.release();
        }
        recordingManager = null;

        if (mediaUploader != null) {
            mediaUploader.listener = null;
        }
        callAnalytics = null;

        // The VoIP client is released and the manager is marked released, and connectVoip checks
        // that flag before connecting.
        if (voipManager != null) {
            voipManager.listener = null;
        }
        if (voipManager != null) {
            VoipClient voipClient = voipManager.voipClient;
            if (voipClient != null) {
                voipClient.release();
            }
            voipManager.voipClient = null;
            voipManager.released = true;
        }
        voipManager = null;

        if (callManager != null) {
            callManager.listener = null;
        }
        if (callManager != null) {
            callManager.setActive(false);
        }
        // released is set and polling stopped before endCall(null, null) ends any remaining call
        // during teardown.
        if (callManager != null) {
            callManager.released = true;
            callManager.polling = false;
            callManager.endCall(null, null);
        }
        callManager = null;

        if (notifier != null) {
            notifier.cancelNotification(NOTIFICATION_ID);
            // When the notification is in the foreground, its receiver, the 100012 notification
            // and the foreground state are each cleared here.
            if (notifier.foreground) {
                Logger.debug("Hide sticky call notification");
                try {
                    notifier.context.unregisterReceiver(notifier.receiver);
                } catch (IllegalArgumentException ignored) {
                    // Receiver was not registered
                }
                Object systemService = notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager manager = systemService instanceof NotificationManager
                        ? (NotificationManager) systemService : null;
                if (manager != null) {
                    manager.cancel(100012);
                }
                notifier.service.stopForeground(true);
                notifier.foreground = false;
            }
        }
        notifier = null;
        if (audiblePlayer != null) {
            audiblePlayer.stop();
        }
        audiblePlayer = null;

        // SCO is stopped only when scoState is non-zero; then the router's receiver and its
        // Bluetooth headset proxy are released.
        if (audioRouter != null) {
            AudioRouter router = audioRouter;
            router.listener = null;
            AudioManager routerAudioManager = router.audioManager;
            if (routerAudioManager != null) {
                if (router.scoState != 0) {
                    routerAudioManager.stopBluetoothSco();
                    router.audioManager.setBluetoothScoOn(false);
                }
                router.audioManager = null;
            }
            if (router.receiverRegistered) {
                router.context.unregisterReceiver(router.receiver);
                router.receiverRegistered = false;
            }
            if (router.bluetoothHeadset != null) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    defaultAdapter.closeProfileProxy(BluetoothProfile.HEADSET, router.bluetoothHeadset);
                }
            }
        }
        audioRouter = null;

        // Focus is given up by a SingleThreadShutdown task on a one-off single-thread executor;
        // shutdown() lets that task finish and then ends the thread.
        if (audioFocus != null && audioFocus.audioManager != null && audioFocus.focusRequested) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new SingleThreadShutdown(audioFocus));
            executor.shutdown();
        }
        audioFocus = null;

        audioManager = null;
        callUiListener = null;

        // Clears the stored call again in case onCallEnded never ran.
        localRepository.setCall(null);

        // The app lifecycle and ServiceCleaner are told last, just before super.onDestroy.
        AppLifecycle.Companion companion = AppLifecycle.Companion;
        Context applicationContext = getApplicationContext();
        if (applicationContext != null) {
            companion.onServiceDestroyed(applicationContext);
        }
        ServiceCleaner.Companion.clear();
        super.onDestroy();
    }

    /**
     * Each start command loads a call, starts one for a menu, or is rejected. START_NOT_STICKY
     * keeps the system from restarting the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        Context context = getApplicationContext();
        // Read up front and handed to CallStartTask when a menu call is started.
        String recordingPermission = AppLifecycle.Companion.getRecordingPermission(context);

        // Missing extras read as 0, so only positive ids count, and call_id wins when both are
        // present.
        int callId = intent.getIntExtra("call_id", 0);
        int menuId = intent.getIntExtra("menu_id", 0);
        if (callId > 0) {
            if (callManager != null) {
                callManager.loadCall(callId);
            }
        } else if (menuId > 0) {
            voicemailReason = intent.getStringExtra("voicemail_reason");
            CallManager manager = callManager;
            if (manager != null) {
                // Only the emptiness of the reason is compared. Menu 7 followed by menu 7 with
                // empty reasons logs "Already creating"; menu 7 with reason "a" after menu 7 with
                // reason "b" is also treated as a repeat; a reason after a plain request starts a
                // new call.
                if (manager.menuId == menuId
                        && TextUtils.isEmpty(manager.voicemailReason) == TextUtils.isEmpty(voicemailReason)) {
                    Logger.notice("Already creating a call with menu: %d, voicemail: %s", menuId, voicemailReason);
                } else {
                    if (TextUtils.isEmpty(voicemailReason)) {
                        Logger.info("Create a call with menu id: %d", menuId);
                    } else {
                        Logger.info("Create a voicemail with menu id: %d, voicemail: %s", menuId, voicemailReason);
                    }
                    manager.menuId = menuId;
                    manager.voicemailReason = voicemailReason;
                    CallStartTask startTask = new CallStartTask(manager, menuId, voicemailReason, recordingPermission);
                    // With no current call the task runs now; otherwise it is passed to
                    // endCallThen together with the current call's ending.
                    if (manager.call == null) {
                        startTask.run();
                    } else {
                        manager.endCallThen(null, null, startTask);
                    }
                }
            }
        } else {
            Logger.warn("Invalid arguments: call id and menu id don't exists");
        }

        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * Turns the call's status code into one UI callback and does nothing without a UI listener.
     * The cases are ordinals, so reordering CallStatus changes which callback fires.
     */
    public final void dispatchCallStatus(Call2 call) {
        if (callUiListener == null) {
            return;
        }

        CallStatus callStatus = CallStatus.fromCode(call.status);
        if (callStatus != null) {
            // Cases are CallStatus ordinals
            switch (callStatus.ordinal()) {
                case 1: {
                    if (callUiListener != null) {
                        callUiListener.onCallQueued(call);
                    }
                    Logger.notice("Call is queued");
                    break;
                }

                case 2: {
                    if (callUiListener != null) {
                        callUiListener.onCallAssigned(call);
                    }
                    Logger.notice("Call is assigned");
                    break;
                }

                case 3: {
                    if (callUiListener != null) {
                        callUiListener.onCallConnecting(call);
                    }
                    Logger.notice("Call is connecting");
                    break;
                }

                case 4: {
                    if (callUiListener != null) {
                        callUiListener.onCallSwitching(call);
                    }
                    Logger.notice("Call is switching");
                    break;
                }

                case 5: {
                    // A connected call is reported only once its agent is in the registry;
                    // handleCallUpdate registers call.agent before calling here.
                    Agent agent = agentRegistry.findAgent(call);
                    if (agent != null) {
                        if (callUiListener != null) {
                            callUiListener.onCallConnected(call, agent);
                        }
                        Logger.notice("Call is connected");
                    }
                    break;
                }

                case 6: {
                    if (callUiListener != null) {
                        callUiListener.onCallFinished(call);
                    }
                    Logger.notice("Call is finished");
                    break;
                }

                case 7: {
                    if (callUiListener != null) {
                        callUiListener.onCallFailed(call);
                    }
                    Logger.notice("Call is failed");
                    break;
                }

                case 8: {
                    if (callUiListener != null) {
                        callUiListener.onCallRecovered(call);
                    }
                    Logger.notice("Call is recovered");
                    break;
                }

                // Voicemail status is reported from local progress: 4 is recorded, 3 is recording
                // and 2 is connecting, while states 0 and 1 send nothing.
                case 11: {
                    switch (voicemailState) {
                        case 4: {
                            if (callUiListener != null) {
                                callUiListener.onVoicemailRecorded(call);
                            }
                            Logger.notice("Voicemail is recorded");
                            break;
                        }

                        case 3: {
                            if (callUiListener != null) {
                                callUiListener.onVoicemailRecording(call);
                            }
                            Logger.notice("Voicemail is recording");
                            break;
                        }

                        case 2: {
                            if (callUiListener != null) {
                                callUiListener.onVoicemailConnecting(call);
                            }
                            Logger.notice("Voicemail is connecting");
                            break;
                        }

                        default:
                            break;
                    }

                    break;
                }

                // Ordinals 12 and 13 report the voicemail as recorded whatever voicemailState is.
                case 12:
                case 13: {
                    if (callUiListener != null) {
                        callUiListener.onVoicemailRecorded(call);
                    }
                    Logger.notice("Voicemail is recorded");
                    break;
                }

                default:
                    break;
            }
        }

        // Reported in addition to the status callback, only when the registry still finds an agent
        // for the call.
        if (transferred) {
            Agent agent = agentRegistry.findAgent(call);
            if (agent != null) {
                if (callUiListener != null) {
                    callUiListener.onCallTransferred(agent);
                }
                Logger.notice("Call is transferred");
            }
        }
    }

    /**
     * Handles the status for every update path: it registers the agent, saves the call for rating
     * and decides actions from the status. It then runs them in a fixed order (audible messages,
     * VoIP connect, timer, cleanup), resolves a pending transfer and finally dispatches the status
     * to the UI.
     */
    public static final void handleCallUpdate(UjetCallService service, @NonNull Call2 call) {
        // Register or update agent first
        Agent agent = call.agent;
        if (agent != null) {
            service.agentRegistry.register(agent);
        }

        // Save the current call
        RateRepository rateRepository = service.localRepository.getRateRepository();
        // Replaces any saved chat under the rate keys with the serialized call in a single apply.
        rateRepository.preferences.edit().remove("co.lorbemex.android.rate.chat")
                .putString("co.lorbemex.android.rate.call", rateRepository.serializer.serialize(call, Call2.class))
                .apply();

        CallStatus callStatus = CallStatus.fromCode(call.status);
        boolean playAudibleMessages = false;
        boolean connectVoip = false;
        boolean startAudioTimer = false;
        boolean cleanUp = false;
        // A code that maps to no CallStatus triggers no action, but the transfer check and
        // dispatch still run.
        if (callStatus != null) {
            // Cases are CallStatus ordinals
            switch (callStatus.ordinal()) {
                // Ordinals 1 and 2, logged as queued and assigned, play waiting messages.
                case 1:
                case 2:
                    playAudibleMessages = true;
                    break;

                // Ordinals 3 and 4, logged as connecting and switching, connect VoIP; connectVoip
                // checks the status again before doing so.
                case 3:
                case 4:
                    connectVoip = true;
                    break;

                case 5:
                    if (service.audiblePlayer != null) {
                        service.audiblePlayer.stop();
                    }

                    // Wait estimates are zeroed once the call is connected.
                    service.localRepository.getCallRepository().putInt("call_wait_time", 0);
                    service.localRepository.getCallRepository().putLong("expected_connect_time", 0L);

                    service.localRepository.getRateRepository().saveCall(call, true);

                    // recordingManager is told on every connected update, not only the first one.
                    if (service.recordingManager != null) {
                        service.recordingManager.onCallConnected(call);
                    }
                    startAudioTimer = true;
                    break;

                case 6:
                case 8:
                case 12:
                case 13:
                    cleanUp = true;
                    break;

                // A fail reason whose code lies between VoipTwilioError.code and
                // VoipConnectionSignal.code, inclusive, records VOIP_CONNECTION_ERROR; any other
                // reason only cleans up.
                case 7: {
                    CallEndReason callEndReason = CallEndReason.fromCode(call.failReason);
                    if (callEndReason != null &&
                            CallEndReason.VoipTwilioError.code <= callEndReason.code &&
                            callEndReason.code <= CallEndReason.VoipConnectionSignal.code) {
                        // Remember the VoIP connection error
                        Injection.provideErrorCodeRepository(service)
                                .setErrorCode(UjetErrorCode.VOIP_CONNECTION_ERROR.getErrorCode());
                    }

                    cleanUp = true;
                    break;
                }

                // Voicemail progress: 0 or 1 moves to 2 and connects. 2 moves to 3 and starts the
                // timer once VoipManager reports state 2, or connects again. 3 moves to 4 and
                // cleans up once the VoIP state is 0 or 5. 4 cleans up.
                case 11:
                    switch (service.voicemailState) {
                        case 0:
                        case 1:
                            service.voicemailState = 2;
                            connectVoip = true;
                            break;

                        case 2:
                            if (service.voipManager != null &&
                                    service.voipManager.hasState(call, 2)) {
                                service.voicemailState = 3;
                                if (service.callAnalytics != null) {
                                    service.callAnalytics.trackCall(call);
                                }
                                startAudioTimer = true;
                            } else {
                                connectVoip = true;
                            }
                            break;

                        case 3:
                            if (service.voipManager != null &&
                                    (service.voipManager.hasState(call, 0) || service.voipManager.hasState(call, 5))) {
                                service.voicemailState = 4;
                                cleanUp = true;
                            }
                            break;

                        case 4:
                            cleanUp = true;
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

        if (playAudibleMessages) {
            service.tryPlayAudibleMessages(call);
        }

        if (connectVoip) {
            service.connectVoip(call);
        }

        // The timer starts only once: a non-zero start time from an earlier update is kept, so the
        // duration spans the whole call. elapsedRealtime keeps counting through device sleep and
        // does not jump with wall-clock changes.
        if (startAudioTimer) {
            if (service.audioState.getStartTime() == 0L) {
                // Start timer if not started
                long realtime = SystemClock.elapsedRealtime();
                service.audioState.setStartTime(realtime);
            }

            if (service.callAnalytics != null) {
                service.callAnalytics.trackCall(call);
            }
        }

        // Cleanup stops messages and VoIP. A voicemail is also finished on the call manager if it
        // is still the current call, and lastCallId goes back to 0 so the next voicemail start
        // re-initialises progress.
        if (cleanUp) {
            if (service.audiblePlayer != null) {
                service.audiblePlayer.stop();
            }

            if (service.voipManager != null) {
                service.voipManager.disconnect(call);
            }

            if (call.isVoicemail()) {
                CallManager manager = service.callManager;
                if (manager != null) {
                    Call2 currentCall = manager.call;
                    if (currentCall != null && currentCall.id == call.id) {
                        manager.finishCall(call, CallEndReason.fromCode(currentCall.failReason), null);
                    }
                }
                service.lastCallId = 0;
            }
        }

        // Example: pendingCallId 15 and an update for call 15 set transferred to true, clear the
        // pending id and unregister "user-" plus the agent id; the next update for call 15 sees 0
        // and sets transferred to false.
        service.transferred = service.pendingCallId == call.id;
        if (service.transferred) {
            service.pendingCallId = 0;

            // Make sure the registered agent will be removed
            Agent currentAgent = call.agent;
            if (currentAgent != null) {
                String sid = "user-" + currentAgent.id;
                service.agentRegistry.unregister(sid);
            }
        }

        // Final update
        service.dispatchCallStatus(call);
    }

    /**
     * Play audible messages if available. Voip is connected again after the messages are played.
     *
     * @param call Call that might have audible message.
     * @return {@code true} if audible messages are handled for the call, {@code false} if not.
     */
    public final boolean tryPlayAudibleMessages(@NonNull final Call2 call) {
        // Returns false when the player declines the call, has already played it or is playing it
        // now, so connectVoip goes on to connect; otherwise it returns true and connecting is left
        // to connectVoipCallback.
        if (audiblePlayer != null && !audiblePlayer.canPlay(call)) {
            // Call is not suitable for audible message, pass directly to connecting
            return false;
        }

        if (audiblePlayer != null && audiblePlayer.playedCalls.get(call.id, false)) {
            return false;
        }

        if (audiblePlayer != null && call.id == audiblePlayer.currentCallId) {
            return false;
        }

        AudibleMessagePlayer player = audiblePlayer;
        if (player != null) {
            // Looks up the current call when invoked rather than using this call, so it connects
            // whichever call is current once the messages finish.
            Function0<Unit> connectVoipCallback = new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    Call2 currentCall;
                    if (callManager != null && (currentCall = callManager.call) != null) {
                        connectVoip(currentCall);
                    } else {
                        Logger.warn("No call after played connecting message");
                    }

                    return Unit.INSTANCE;
                }
            };

            if (player.canPlay(call) && call.id != player.currentCallId
                    && !player.playedCalls.get(call.id, false)) {
                int callId = call.id;
                int currentCallId = player.currentCallId;
                // An older call never pre-empts a newer one: with current id 20, call 18 is
                // skipped and call 21 takes over.
                if (currentCallId != 0 && callId < currentCallId) {
                    Logger.notice("Skipped playing audible messages for call %d", callId);
                } else {
                    player.currentCallId = callId;
                    player.callback = connectVoipCallback;

                    // Stop any message that is still playing
                    AudioMessagePlayer messagePlayer = player.player;
                    AudioPlayer audioPlayer = messagePlayer.audioPlayer;
                    if (audioPlayer != null) {
                        MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            audioPlayer.mediaPlayer.release();
                            audioPlayer.mediaPlayer = null;
                        }
                    }
                    // State 1 is the only state from which the block below starts playback, moving
                    // the player to state 2.
                    messagePlayer.state = 1;

                    AudioMessagePlayer nextPlayer = player.player;
                    boolean recordingPermitted = call.recordingPermitted;
                    AudibleCallback completionListener = new AudibleCallback(player, callId);
                    if (nextPlayer.state == 1) {
                        nextPlayer.recordingPermitted = recordingPermitted;
                        nextPlayer.completionListener = completionListener;
                        nextPlayer.state = 2;
                        nextPlayer.play();
                    }
                }
            }
        }
        return true;
    }

    public final void connectVoip(@NonNull Call2 call) {
        // Audible messages connect voip when they are done
        if (tryPlayAudibleMessages(call)) {
            return;
        }

        // Connect voip if call is connecting or switching, or voicemail is connecting
        CallStatus callStatus = CallStatus.fromCode(call.status);
        // A voicemail connects only while voicemailState is 2, which handleCallUpdate sets.
        boolean shouldConnect =
                callStatus == CallStatus.Connecting ||
                        callStatus == CallStatus.Switching ||
                        (CallStatus.fromCode(call.status) == CallStatus.Voicemail &&
                                voicemailState == 2);
        if (!shouldConnect) {
            return;
        }

        VoipManager manager = voipManager;
        if (manager != null) {
            boolean mute = audioState.isMuted();
            boolean speaker = audioState.isSpeakerOn();
            boolean canConnect;
            // VoIP states 2 or 4 are logged as already connected and 1 or 3 as being connected,
            // and both block a new connect; having no client, or any other state, allows it.
            if (manager.voipClient != null) {
                if (!manager.hasState(call, 2) && !manager.hasState(call, 4)) {
                    if (!manager.hasState(call, 1) && !manager.hasState(call, 3)) {
                        canConnect = true;
                    } else {
                        Object[] args = new Object[2];
                        VoipClient voipClient = manager.voipClient;
                        // The log treats the client as Twilio, and the provider slot reads Twilio
                        // whenever a client exists.
                        args[0] = voipClient != null ? Integer.valueOf(((TwilioVoipClient) voipClient).callId) : null;
                        args[1] = manager.voipClient != null ? IceProvider.Twilio : null;
                        Logger.info("Call %d is being connected or reconnected through %s", args);
                        canConnect = false;
                    }
                } else {
                    Object[] args = new Object[2];
                    VoipClient voipClient = manager.voipClient;
                    args[0] = voipClient != null ? Integer.valueOf(((TwilioVoipClient) voipClient).callId) : null;
                    args[1] = manager.voipClient != null ? IceProvider.Twilio : null;
                    Logger.info("Call %d already connected or reconnected through %s", args);
                    canConnect = false;
                }
            } else {
                canConnect = true;
            }

            // A released manager never connects. An existing client is released first and a
            // VoipConnectTask is parked as pendingConnectTask; without a client the manager
            // connects at once with the current mute and speaker flags.
            if (canConnect && !manager.released) {
                VoipClient voipClient = manager.voipClient;
                if (voipClient != null) {
                    // Shut down the current client and connect afterwards
                    voipClient.release();
                    manager.pendingConnectTask = new VoipConnectTask(manager, call, this, mute, speaker);
                    Logger.info("Shutdown voip %s", manager.voipClient != null ? IceProvider.Twilio : null);
                } else {
                    manager.connect(call, this, mute, speaker);
                }
            }
        }
    }

    /**
     * For a voicemail only VoIP is disconnected; other calls are ended through callManager with
     * the given reason and message. Both paths then notify callEndNotifier and CallHelper.
     */
    public final void endCall(@NonNull CallEndReason reason,
                              @NonNull String message) {
        Call2 call = callManager != null ? callManager.call : null;

        if (call != null && call.isVoicemail()) {
            if (voipManager != null) {
                voipManager.disconnect(call);
            }

            // This exact text is what onSdkDisconnect passes, so changing either string drops the
            // ViewStyler reset for voicemail.
            if (!TextUtils.isEmpty(message) &&
                    "SDK receives disconnect request".equals(message)) {

                ViewStyler.reset();
            }

        } else {
            // Ending is skipped when there is no current call, but the notifiers below still run.
            if (callManager != null && callManager.call != null) {
                callManager.endCallThen(reason, message, null);
            }
        }

        callEndNotifier.notifyEnded();

        CallHelper.onCallEnded();
    }

    @Override
    public void onSdkDisconnect() {
        // Rating is switched off before the call is ended.
        localRepository.getRateRepository().setRateEnabled(false);
        endCall(CallEndReason.EndUserCanceled, "SDK receives disconnect request");
    }

    /**
     * Builds analytics data for session start and end. The event source carries the menu id, path
     * and name and the current language. Agent name and endedBy are filled only for SessionEnded,
     * and duration is passed through unchanged (null from onCallStarted). call.endUser must be
     * non-null.
     */
    public static final CallEventData createEventData(UjetCallService service, UjetEventType type, Call2 call,
                                                      String duration, String endedBy) {
        CallEventData eventData;
        UjetContext ujetContext = service.ujetContext;
        EventSource source = new EventSource(String.valueOf(call.getMenuId()), call.getMenuPath(),
                call.getMenuName(), ujetContext.language);
        String callId = String.valueOf(call.id);
        EndUser endUser = call.endUser;
        String identifier = endUser.identifier;
        if (type == UjetEventType.SessionEnded) {
            Agent agent = call.agent;
            String agentName = agent != null ? agent.getName() : null;
            eventData = new CallEventData(source, "call", callId, identifier, 0, 0, agentName, endedBy, duration);
        } else {
            eventData = new CallEventData(source, "call", callId, identifier, 0, 0, null, null, duration);
        }
        return eventData;
    }

}
