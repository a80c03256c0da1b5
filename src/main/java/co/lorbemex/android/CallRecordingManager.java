/*
 * Uploads media for the ongoing session through the MediaUploader, triggered three ways: a local
 * upload broadcast while started, a chat update once it has an agent, and a call connecting. start
 * and stop register and unregister the receiver once each, guarded by started, so repeated calls
 * do no harm; release only stops. Which files get sent is decided inside the uploader.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;

/**
 * Carries out the answers to agents' requests while a session runs: when a request dialog hands
 * media files to the upload, they are uploaded to the session in progress (also once the call
 * connects or the chat is assigned).
 */
public class CallRecordingManager {
    public final Context context;
    public final ApiManager apiManager;
    public final MediaUploader uploader;
    @Nullable
    public final PsaPresenter presenter;
    public final LocalRepository localRepository;
    /**
     * Tracks registration so start and stop each act only once per pairing.
     */
    public boolean started;

    public final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must name an Attachment.Type constant; a missing extra passes null, and a
            // name that matches no constant makes valueOf throw IllegalArgumentException.
            String type = intent.getStringExtra("type");
            uploader.upload(localRepository.getOngoingCommunication(),
                    type != null ? Attachment.Type.valueOf(type) : null);
        }
    };

    public CallRecordingManager(Context context, ApiManager apiManager, MediaUploader uploader,
                                @Nullable PsaPresenter presenter, LocalRepository localRepository) {
        // Holds the application context so the receiver's lifetime does not hold a short-lived
        // screen.
        this.context = context.getApplicationContext();
        this.apiManager = apiManager;
        this.uploader = uploader;
        this.presenter = presenter;
        this.localRepository = localRepository;
    }

    public void start() {
        if (!started) {
            started = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(uploadReceiver,
                    new IntentFilter("co.lorbemex.broadcast.smart_action.upload"));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(uploadReceiver);
        }
    }

    public void release() {
        stop();
    }

    /** The chat changed: files waiting for it are uploaded once it has an agent. */
    public void update(OngoingCommunication communication) {
        // A chat with no agent yet is skipped; a later update that carries an agent triggers the
        // upload.
        if (communication.agent != null) {
            uploader.upload(communication, null);
        }
    }

    public void onCallConnected(OngoingCommunication call) {
        // Calls upload on connect with no agent check.
        uploader.upload(call, null);
    }
}
