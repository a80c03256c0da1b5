/*
 * Runs an in-app IVR call as a foreground service. onCreate listens for phone state, shows a
 * sticky notification, registers a local broadcast receiver and asks the in-app call use case for
 * the call. A non-zero call id passes to setCallId, which fetches the call and polls its status
 * every 5000 ms. Broadcasts deliver agent smart-action requests, media uploads, the delayed
 * return, and call connected or finished events. A finished status, a finished broadcast or an
 * idle phone outside call mode reaches releaseCallResources, which stops the service; onDestroy
 * then cancels polling, reports the call end and tears down the receiver, listener and
 * notification.
 */
package co.lorbemex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.ActionRunner;
import co.lorbemex.android.ApiRequest;
import co.lorbemex.android.ApiResponse;
import co.lorbemex.android.Attachment;
import co.lorbemex.android.BaseCallService;
import co.lorbemex.android.Call2;
import co.lorbemex.android.CallAnalytics;
import co.lorbemex.android.CallHandle;
import co.lorbemex.android.CallIdCallback;
import co.lorbemex.android.ChatRepositoryAdapter;
import co.lorbemex.android.ConfigWrapper;
import co.lorbemex.android.DelayedReturnTask;
import co.lorbemex.android.HttpMethod;
import co.lorbemex.android.InAppIvrCallPresenterImpl;
import co.lorbemex.android.IntentAction;
import co.lorbemex.android.JsonConverter;
import co.lorbemex.android.Logger;
import co.lorbemex.android.MediaUploader;
import co.lorbemex.android.NetworkChecker;
import co.lorbemex.android.NotificationHelper2;
import co.lorbemex.android.NotificationType;
import co.lorbemex.android.OngoingCommunication;
import co.lorbemex.android.ResponseCallback;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.SmartActionCallback;
import co.lorbemex.android.SmartActionParams;
import co.lorbemex.android.SmartActionType;
import co.lorbemex.android.UjetRequestListener;
import co.lorbemex.android.UseCaseHandler;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.CallStatus;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A background service for the in-app voice call.
 */
public class UjetInAppIvrCallService extends BaseCallService {

    /**
     * Created only on API 23 or later when a TelephonyManager exists, so it can stay null;
     * onDestroy checks it before unregistering.
     */
    public CallStateListener phoneStateListener;
    public AgentBroadcastReceiver agentReceiver;
    /**
     * Every use casts this to InAppIvrCallPresenterImpl. Both onDestroy and releaseCallResources
     * null it right after onCallEnded, so the presenter hears the end once even though
     * releaseCallResources' stopSelf later triggers onDestroy.
     */
    public CallHandle callHandle;
    public NotificationHelper2 notificationHelper;
    public CallAnalytics sessionStore;

    /**
     * Zero means no call is known yet: setCallId refuses zero and CallPollTask skips its tick
     * while it is zero.
     */
    public int callId;

    /**
     * Created at most once by setCallId, since it checks for null first; onDestroy cancels it and
     * sets it back to null.
     */
    public Timer pollTimer;

    /** Counts down the return to the SDK's screen after a smart action left it. */
    public Timer delayedReturnTimer;

    /**
     * The executor runs inAppCallRequest once in onCreate and callEndRequest silently in
     * onDestroy; both adapters wrap the same in-app IVR call repository.
     */
    public UseCaseHandler useCaseExecutor;
    public ConfigWrapper inAppCallRequest;
    public ChatRepositoryAdapter callEndRequest;

    /**
     * Runs on the Timer's own thread, not the main thread. A failed request, a non-200 code, an
     * empty body or an unfinished status is ignored, so the next 5000 ms tick simply tries again.
     */
    public class CallPollTask extends TimerTask {
        @Override
        public void run() {
            if (callId == 0) {
                return;
            }

            apiManager.getCall(callId, new ResponseCallback<Call2>() {
                @Override
                public void onFailure(ApiRequest request, Throwable error) {
                    // Ignore
                }

                @Override
                public void onResponse(ApiRequest request, ApiResponse<Call2> response) {
                    if (response.code != HttpURLConnection.HTTP_OK) {
                        return;
                    }

                    Call2 call = response.body;
                    if (call == null) {
                        return;
                    }

                    CallStatus status = CallStatus.from(call.status);

                    // Releasing stops the service, and its onDestroy cancels this timer, which
                    // ends the polling.
                    if (status.isFinished()) {
                        releaseCall(UjetInAppIvrCallService.this);
                    }
                }
            });
        }
    }

    /**
     * Static helper that takes the service explicitly. Example: a CallConnected broadcast with
     * callId 42 stores 42, fetches the call through CallIdCallback, and starts polling at 0 ms and
     * then every 5000 ms. A second broadcast with 42 fetches again but adds no second timer.
     */
    public static void setCallId(UjetInAppIvrCallService service, int callId) {
        if (callId == 0) {
            Logger.warn("Call id should be not zero");
            return;
        }

        service.callId = callId;

        Logger.verbose("Set the call id to %d", callId);

        // Fetch the call
        service.apiManager.getCall(callId, new CallIdCallback(service));

        // Setup poll call process to check the call status
        if (service.pollTimer == null) {
            service.pollTimer = new Timer();
            service.pollTimer.schedule(service.new CallPollTask(), 0, 5000);
        }
    }

    /**
     * startForegroundService requires the service to call startForeground soon after; onCreate
     * does this with notification 10004.
     */
    public static void startInAppIvrCall(@NonNull Context context) {
        Intent intent = new Intent(context, UjetInAppIvrCallService.class);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Listen phone state
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Listening for call state lets CallStateListener end this call when the phone goes
            // idle.
            Context context = getApplicationContext();
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                phoneStateListener = new CallStateListener();
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        // Cancel the smart action notification
        notificationHelper = new NotificationHelper2(this);
        // Id 10003 is the smart-action notification that AgentBroadcastReceiver shows when a
        // request is not handled; a fresh service clears any stale one.
        notificationHelper.cancelNotification(10003);

        // Show ongoing sticky notification
        if (!notificationHelper.isForeground) {
            // The isForeground flag keeps this from being posted twice. The content intent and
            // startForeground both use id 10004, which onDestroy cancels before calling
            // stopForeground.
            Notification notification = notificationHelper.createNotificationBuilder("ujet_support_call_channel")
                    .setContentTitle(ViewStyler.getApplicationName(notificationHelper.context))
                    .setContentText(notificationHelper.context.getString(co.lorbemex.android.R.string.ujet_incall_connecting))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setOngoing(true)
                    .setSmallIcon(co.lorbemex.android.R.drawable.ujet_ic_call_white_img)
                    .setContentIntent(notificationHelper.createContentIntent(10004))
                    .setCategory("call")
                    .build();
            notificationHelper.service.startForeground(10004, notification);
            Logger.debug("Start InAppIvrCallService as a foreground");
            notificationHelper.isForeground = true;
        }

        // Register broadcast receiver for the local notifications
        IntentFilter filter = new IntentFilter();
        // The receiver is registered with LocalBroadcastManager, so it only sees broadcasts sent
        // inside this app.
        filter.addAction(IntentAction.AgentRequest.action);
        filter.addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO");
        filter.addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO");
        filter.addAction("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT");
        filter.addAction("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET");
        filter.addAction(NotificationType.CallConnected.action);
        filter.addAction(NotificationType.CallFinished.action);
        agentReceiver = new AgentBroadcastReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(agentReceiver, filter);

        // Obtain the use cases
        useCaseExecutor = ServiceLocator.provideUseCaseHandler();
        inAppCallRequest = new ConfigWrapper(ServiceLocator.provideInAppIvrCallRepository(this));
        callEndRequest = new ChatRepositoryAdapter(ServiceLocator.provideInAppIvrCallRepository(this));
        sessionStore = new CallAnalytics(ServiceLocator.provideSessionRepository(this));

        // Initialize the call
        useCaseExecutor.execute(inAppCallRequest, new ConfigWrapper.InAppCallRequestArgs(),
                new ActionRunner.ActionCallback() {
                    // Both the error path and a result with no usable call reset the styler and
                    // stopSelf, so the service ends without ever polling.
                    @Override
                    public void onError() {
                        Logger.warn("In-app IVR call doesn't exist");
                        ViewStyler.reset();
                        stopSelf();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        ConfigWrapper.InAppCallResponse response = (ConfigWrapper.InAppCallResponse) result;
                        InAppIvrCallArgs call = response.inAppIvrCallArgs;

                        // A missing call or a call id of 0 is treated like an error, because
                        // setCallId would reject 0 anyway.
                        if (call == null || call.callId == 0) {
                            Logger.warn("Call id not exists");
                            ViewStyler.reset();
                            stopSelf();
                            return;
                        }

                        UjetInAppIvrCallService.setCallId(UjetInAppIvrCallService.this, call.callId);
                    }
                });

        Logger.info("Initialized in-app ivr call service");
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop polling, report the call end, clear the stored call, tell the
        // presenter, then unregister the receiver and phone listener and drop the notification.
        Logger.info("Destroyed in-app ivr call service");

        // Stop polling
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        // Notify the call end
        useCaseExecutor.executeSilently(callEndRequest, new ChatRepositoryAdapter.CallEndArgs());
        // Cleared after the end request is queued; handleCallUpdate treats a null stored call as a
        // new call.
        localRepository.setCall(null);

        if (callHandle != null) {
            ((InAppIvrCallPresenterImpl) callHandle).onCallEnded();
            callHandle = null;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered unconditionally in onCreate, so it is always unregistered here.
        localBroadcastManager.unregisterReceiver(agentReceiver);
        agentReceiver = null;

        Context context = getApplicationContext();
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener from further call-state callbacks.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;

        // Close the notification
        notificationHelper.cancelNotification(10003);
        if (notificationHelper.isForeground) {
            Logger.info("Hide sticky call notification");
            NotificationManager notificationManager = (NotificationManager) notificationHelper.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(10004);
            }
            // stopForeground(true) also removes the foreground notification; the flag is reset so
            // the helper's state matches.
            notificationHelper.service.stopForeground(true);
            notificationHelper.isForeground = false;
        }
        notificationHelper = null;

        ViewStyler.state = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_NOT_STICKY means the system does not recreate the service after killing it; a new
        // call must start it again.
        return START_NOT_STICKY;
    }

    /**
     * A finished status releases the call and returns at once. Otherwise a call whose id differs
     * from the stored one replaces it; for example, stored id 7 and update id 9 stores 9. Each
     * unfinished update then posts a smart-action request carrying network availability and saves
     * the call to the rate repository.
     */
    public static void handleCallUpdate(UjetInAppIvrCallService service, Call2 newCall) {
        if (CallStatus.from(newCall.status).isFinished()) {
            releaseCall(service);
            return;
        }

        OngoingCommunication call = service.localRepository.getCall();
        if (call == null || call.id != newCall.id) {
            // New call is received
            service.localRepository.setCall(newCall);

            // Only logs; nothing else depends on the application implementing UjetRequestListener.
            if (!(service.getApplication() instanceof UjetRequestListener)) {
                Logger.info("doesn't have callback");
            }
        }

        // Send new smart action request
        boolean hasNetwork = new NetworkChecker(service.getApplicationContext()).isNetworkAvailable();
        SmartActionParams params = new SmartActionParams(hasNetwork);
        SmartActionCallback callback = new SmartActionCallback(service);
        // The callId placeholder in the path is filled from the updated call's id, not from the
        // service's callId field.
        ApiRequest request = new ApiRequest.Builder(service.apiManager.context, "calls/{callId}/smart_actions", HttpMethod.Post)
                .pathParam("callId", Integer.valueOf(newCall.id))
                .body(((JsonConverter) service.apiManager.serializer).toJson(params))
                .build();
        service.apiManager.apiClient.enqueue(request, String.class, callback);

        service.localRepository.getRateRepository().saveCall(newCall, true);
    }

    @Override
    public void endCommunicationWithoutRating() {
        // Rating is switched off before the call is released.
        localRepository.getRateRepository().setRateEnabled(false);
        releaseCallResources();
    }

    @Override
    public void endCommunication() {
        releaseCallResources();
    }

    /**
     * Looks at the audio mode, so a VoIP call that still holds MODE_IN_COMMUNICATION counts as
     * active even when the telephony state is idle.
     */
    public static boolean isInCallMode(UjetInAppIvrCallService service) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Handle agent request from the push notification.
     *
     * @param request agent request.
     * @return true if processed otherwise false.
     */
    public static boolean handleAgentRequest(UjetInAppIvrCallService service, SmartActionType request) {
        // Only the first request is taken while no smart action is stored; it is recorded as
        // ongoing before the presenter runs. A skipped request, or one arriving with no call
        // handle, returns false, which makes the receiver show notification 10003.
        Logger.debug("Received an agent request %s", request);

        SmartActionType previousAction = service.localRepository.getOngoingSmartAction();
        boolean shouldProcessAction = false;

        // Process the request only if no other smart action is in progress
        if (previousAction == null) {
            service.localRepository.setOngoingSmartAction(request, true);
            shouldProcessAction = true;

        } else {
            Logger.debug("Skip %s because %s is in progress", request, previousAction);
        }

        if (shouldProcessAction) {
            if (service.callHandle != null) {
                InAppIvrCallPresenterImpl presenter = (InAppIvrCallPresenterImpl) service.callHandle;
                return presenter.processSmartAction();
            }
        }

        return false;
    }

    /**
     * Does nothing when no call is stored; otherwise a new MediaUploader sends the given kind of
     * media for that call.
     */
    public static void uploadMedia(UjetInAppIvrCallService service, Attachment.Type mediaKind) {
        Call2 call = service.localRepository.getCall();
        if (call != null) {
            MediaUploader mediaUploader = new MediaUploader(service.apiManager, service.uploadRepository);
            mediaUploader.upload(call, mediaKind);
        }
    }

    public class AgentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (IntentAction.AgentRequest.action.equals(action)) {
                SmartActionType requestType = null;
                // A missing or zero communicationId leaves requestType null, so the broadcast is
                // dropped without a notification.
                if (intent.getIntExtra("communicationId", 0) == 0) {
                    Logger.info("Can't process notification for smart action because communication id is 0");
                } else {
                    requestType = SmartActionType.from(intent.getStringExtra("requestType"));
                }
                if (requestType != null) {
                    // When the request is not processed, the broadcast's message is shown as
                    // notification 10003.
                    if (!handleAgentRequest(UjetInAppIvrCallService.this, requestType)) {
                        String contents = intent.getStringExtra("message");
                        notificationHelper.showNotification(10003, contents);
                    }
                }

            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_PHOTO".equals(action)) {
                uploadMedia(UjetInAppIvrCallService.this, Attachment.Type.Photo);

            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_VIDEO".equals(action)) {
                uploadMedia(UjetInAppIvrCallService.this, Attachment.Type.Video);

            } else if ("co.lorbemex.android.SMART_ACTION.UPLOAD_SCREENSHOT".equals(action)) {
                uploadMedia(UjetInAppIvrCallService.this, Attachment.Type.Screenshot);

            } else if ("co.lorbemex.android.SMART_ACTION.DELAYED_RETURN_TO_UJET".equals(action)) {
                // Restart the delayed return timer
                if (delayedReturnTimer != null) {
                    // Each broadcast cancels any pending timer, so when several arrive within 1000
                    // ms only the last one runs DelayedReturnTask.
                    delayedReturnTimer.cancel();
                    delayedReturnTimer = null;
                }
                delayedReturnTimer = new Timer();
                delayedReturnTimer.schedule(new DelayedReturnTask(UjetInAppIvrCallService.this), 1000L);

            } else if (NotificationType.CallConnected.action.equals(action)) {
                // A missing callId extra gives 0, which setCallId rejects with a warning.
                int callId = intent.getIntExtra("callId", 0);
                UjetInAppIvrCallService.setCallId(UjetInAppIvrCallService.this, callId);

            } else if (NotificationType.CallFinished.action.equals(action)) {
                releaseCall(UjetInAppIvrCallService.this);
            }
        }
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // An idle phone ends the call only when the audio mode shows no ongoing call or
            // communication.
            if (TelephonyManager.CALL_STATE_IDLE == state && !isInCallMode(UjetInAppIvrCallService.this)) {
                Logger.info("Call ended: No ongoing communications");
                releaseCallResources();
            }
        }
    }

    /**
     * Static wrapper used by the poll task, call updates and the finished broadcast.
     */
    public static void releaseCall(UjetInAppIvrCallService service) {
        service.releaseCallResources();
    }

    /**
     * Resets the styler, asks the service to stop, then tells the presenter the call ended.
     * onDestroy runs later and does the remaining teardown.
     */
    public final void releaseCallResources() {
        Logger.info("Ended in-app ivr call");

        ViewStyler.reset();

        stopSelf();

        if (callHandle != null) {
            InAppIvrCallPresenterImpl presenter = (InAppIvrCallPresenterImpl) callHandle;
            presenter.onCallEnded();
            callHandle = null;
        }
    }
}
