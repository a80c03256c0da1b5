/*
 * Runs the incoming-call screen for one call id and serves as the view handed to the presenter it
 * builds in onCreate. startIncomingCall opens the screen. onCreate styles the views, registers the
 * ringer-mode receiver, clears the call notification, and passes the call id and any optional
 * status from the intent to the presenter. The ringtone, vibrator and ringing fields are shared by
 * handleRingerMode, stopRinging and the receiver, so alerting follows ringer-mode changes until it
 * is stopped. startCall, openScheduler and finishCall all stop alerting and remove the task before
 * leaving.
 */
package co.lorbemex.android.activity.incomingcall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.AcceptCallClickListener;
import co.lorbemex.android.ActionBarHost;
import co.lorbemex.android.AppLifecycle;
import co.lorbemex.android.DismissCallClickListener;
import co.lorbemex.android.IncomingCallPresenter;
import co.lorbemex.android.IncomingCallPresenterImpl;
import co.lorbemex.android.IncomingCallStatus;
import co.lorbemex.android.IncomingCallView;
import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.ServiceLocator;
import co.lorbemex.android.UjetConfig;
import co.lorbemex.android.ViewStyler;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.service.UjetCallService;

public class UjetIncomingCallActivity extends ActionBarHost implements IncomingCallView {
    /**
     * Created in onCreate; onNewIntent, onResume and onDestroy cast it to
     * IncomingCallPresenterImpl, so it must be that type and set before those run.
     */
    public IncomingCallPresenter presenter;
    public TextView agentName;
    public ImageButton acceptButton;
    public ImageButton dismissButton;

    public Ringtone ringtone;
    public Vibrator vibrator;
    /**
     * Set true by handleRingerMode even in silent mode, where nothing sounds, so the receiver can
     * still start alerting if the mode later changes; stopRinging clears it.
     */
    public boolean ringing;
    public IncomingCallStatus callStatus;

    @Keep
    public UjetIncomingCallActivity() {
        super();
    }

    /**
     * NEW_TASK lets a non-activity context start the screen; REORDER_TO_FRONT brings an existing
     * instance forward, which then gets the intent in onNewIntent. onCreate reads "call_id" with a
     * default of 0.
     */
    public static void startIncomingCall(@NonNull Context context, int callId) {
        Intent intent = new Intent(context, UjetIncomingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("call_id", callId);
        context.startActivity(intent);
    }

    @Override
    public void setRecordingMessageStatus(boolean isEnabled) {
        // apply writes the flag asynchronously, so a read made right after may come from the
        // in-memory copy.
        AppLifecycle.Companion.getPreferences(getApplicationContext()).edit().putBoolean("recording_message_status", isEnabled).apply();
    }

    @Override
    public void hideAgentName() {
        agentName.setVisibility(View.GONE);
    }

    @Override
    public void checkRingerMode() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service no alert starts and ringing stays false, so the receiver
        // ignores later mode changes.
        if (audioManager == null) {
            return;
        }
        handleRingerMode(audioManager.getRingerMode());
    }

    @Override
    public void showConnectError() {
        Toast.makeText(getApplicationContext(), R.string.ujet_error_call_connect_fail_android, Toast.LENGTH_LONG).show();
    }

    @Override
    public void ensureWebViewEnabled() {
        if (ViewStyler.isWebViewDisabled(getApplicationContext())) {
            Logger.warn("Web view is disabled");
            ViewStyler.handleWebViewDisabled(getApplicationContext());
        }
    }

    public final void cancelNotification() {
        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (systemService != null) {
            // Removes only the notification posted under this fixed id; it is called on create,
            // new intent and destroy.
            systemService.cancel(100013);
        }
    }

    /**
     * Each handle is nulled after stopping, so repeat calls only clear the flag again.
     */
    public final void stopRinging() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        ringing = false;
    }

    @Override
    public boolean isActive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Restarts alerting to match a new ringer mode, e.g. normal to vibrate stops the ringtone and
     * starts vibration. If ringing is already false the change is ignored, so leaving the call
     * does not restart the alert; a missing mode extra (-1) leaves it stopped.
     */
    public final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ringing) {
                return;
            }
            stopRinging();
            int intExtra = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            if (intExtra != -1) {
                handleRingerMode(intExtra);
            }
        }
    };

    @Override
    public void setButtonsEnabled(boolean isEnabled) {
        acceptButton.setEnabled(isEnabled);
        dismissButton.setEnabled(isEnabled);
    }

    @Override
    public void startCall(int callId) {
        // Buttons are disabled first so a second tap cannot act while the call service starts, and
        // alerting stops before the task is removed.
        setButtonsEnabled(false);
        stopRinging();
        finishAndRemoveTask();
        UjetCallService.startForCall(this, callId);
    }

    @Override
    public void setAgentName(String name) {
        agentName.setText(name);
        agentName.setVisibility(View.VISIBLE);
    }

    /**
     * Vibrate mode loops a waveform, normal mode plays the default ringtone, and silent mode
     * starts neither. Failures are swallowed and ringing is still set true.
     */
    public final void handleRingerMode(int ringerMode) {
        if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                try {
                    // The first value is a wait and the second a vibration, so the phone waits 800
                    // ms, vibrates 800 ms, and repeat index 0 loops the pair until cancel.
                    long[] pattern = {800, 800};
                    // VibrationEffect exists from API 26; older releases use the long[] overload
                    // with the same repeat index.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0);
                        vibrator.vibrate(vibrationEffect);
                    } else {
                        vibrator.vibrate(pattern, 0);
                    }
                } catch (Exception ignored) {
                    // Alerting is best effort
                }
            }
        } else {
            try {
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    ringtone = RingtoneManager.getRingtone(getApplicationContext(), defaultUri);
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            } catch (Exception ignored) {
                // Alerting is best effort
            }
        }
        ringing = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_incoming_call);
        findViewById(R.id.background).setBackgroundColor(ServiceLocator.ujetStyle(this).getBackgroundColor());
        final String title = getString(R.string.ujet_incoming_call_title) + "...";
        final TextView titleTextView = findViewById(R.id.title);
        titleTextView.setText(title);
        ViewStyler.styleTextView(ServiceLocator.ujetStyle(this), titleTextView);
        titleTextView.setTextColor(ServiceLocator.ujetStyle(this).getTextPrimaryColor());
        final CircleImageView agentAvatar = findViewById(R.id.agent_avatar);

        // Only a style with a default avatar replaces the image; the background and transparent
        // placeholder are cleared so the layout's own image does not show around it.
        if (ServiceLocator.ujetStyle(this).getDefaultAvatar() != null)
        {
            agentAvatar.setBackground(null);
            agentAvatar.setImageResource(android.R.color.transparent);
            agentAvatar.setImageDrawable(ServiceLocator.ujetStyle(this).getDefaultAvatar());
        }

        agentName = findViewById(R.id.agent_name);
        ViewStyler.styleTextView(ServiceLocator.ujetStyle(this), agentName);
        agentName.setTextColor(ServiceLocator.ujetStyle(this).getTextSecondaryColor());
        acceptButton = findViewById(R.id.accept_call);
        acceptButton.setOnClickListener(new AcceptCallClickListener(this));
        dismissButton = findViewById(R.id.dismiss_call);
        dismissButton.setOnClickListener(new DismissCallClickListener(this));
        int primaryColor = ServiceLocator.ujetStyle(this).getPrimaryColor();
        getWindow().setStatusBarColor(primaryColor);
        ViewStyler.styleActivity(this);
        // Keeps the display on while the call waits for an answer; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with unregisterReceiver in onDestroy, which throws if the receiver was never
        // registered, so this must run on every create.
        registerReceiver(ringerModeReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Intent intent = getIntent();
        // The status is optional; without the extra callStatus stays null and the presenter gets
        // null.
        if (intent != null && intent.hasExtra("incoming_call_status")) {
            callStatus = (IncomingCallStatus) intent.getSerializableExtra("incoming_call_status");
        }

        cancelNotification();

        // A missing "call_id" extra gives call id 0.
        presenter = new IncomingCallPresenterImpl(
                ServiceLocator.provideUjetContext(this),
                LocalRepository.getInstance(getApplicationContext(), UjetConfig.instance),
                ServiceLocator.provideApiManager(getApplicationContext()),
                this,
                ServiceLocator.provideUseCaseHandler(),
                ServiceLocator.provideCallManager(getApplicationContext()),
                getIntent().getIntExtra("call_id", 0),
                callStatus);
    }

    @Override
    public void onDestroy() {
        agentName = null;
        acceptButton = null;
        dismissButton = null;
        // Teardown drops the window flag and the receiver before stopping alerting, so no late
        // mode change can restart it, then marks the presenter's view as gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(ringerModeReceiver);
        stopRinging();
        ((IncomingCallPresenterImpl) presenter).viewDestroyed = true;
        cancelNotification();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a status keeps the earlier value, and the checks below act on
        // whatever it holds.
        if (intent != null && intent.hasExtra("incoming_call_status")) {
            callStatus = (IncomingCallStatus) intent.getSerializableExtra("incoming_call_status");
        }

        cancelNotification();
        // Any other status, or null, leaves the call waiting for a button press.
        if (callStatus == IncomingCallStatus.CallAccepted)
            ((IncomingCallPresenterImpl) presenter).acceptCall();
        else if (callStatus == IncomingCallStatus.CallDeclined)
            ((IncomingCallPresenterImpl) presenter).declineCall();

    }

    /**
     * Empty so Back cannot leave the screen; only the presenter's callbacks end it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        // The presenter is started on every resume, not just once after onCreate.
        super.onResume();
        ((IncomingCallPresenterImpl) presenter).start();
    }

    @Override
    public void openScheduler() {
        // Same teardown order as startCall, then the scheduler opens with no deflection type.
        setButtonsEnabled(false);
        stopRinging();
        finishAndRemoveTask();

        UjetScheduleTimePickerActivity.launcher.launch(this, null);
    }

    @Override
    public void finishCall() {
        // Returns early when already finishing, so repeat calls do not tear down twice.
        if (isFinishing()) {
            return;
        }
        stopRinging();
        finishAndRemoveTask();
    }
}
