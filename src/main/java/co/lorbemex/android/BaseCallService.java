/*
 * Gives every session service the same lifecycle. onCreate fetches the shared repositories and API
 * manager, records the service's class as running, makes this service the SDK's communication
 * service, and starts listening for the end broadcast. onDestroy undoes those steps and then tells
 * the waiting response callback, exactly once. Every way of ending a session comes down to
 * stopSelf, which leads to onDestroy; subclasses can override the end methods to do more first.
 */
package co.lorbemex.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.UjetInternal;

/**
 * Base of the SDK's session services (chat, call, in-app IVR call): while one runs it is the SDK's
 * communication service; screens bind to it; the host's disconnect request (the
 * "co.lorbemex.broadcast.end_communication" broadcast) ends its session.
 */
public abstract class BaseCallService extends Service {
    public UploadRepository2 uploadRepository;
    public LocalRepository localRepository;
    public UjetContext ujetContext;
    public ApiManager apiManager;
    public final LocalBinder binder = new LocalBinder(this);

    public final BroadcastReceiver endReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("Disconnect requested");
            onSdkDisconnect();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        localRepository = ServiceLocator.provideLocalRepository(this);
        ujetContext = ServiceLocator.provideUjetContext(this);
        uploadRepository = ServiceLocator.provideUploadRepository(this);
        apiManager = ServiceLocator.provideApiManager(this);
        // The running-services set is keyed by class, so two services of the same class share one
        // entry.
        ViewStyler.runningServices.add(getClass());
        UjetInternal.setCommunicationService(this);
        // A local broadcast, so only senders in this process can end the session.
        LocalBroadcastManager.getInstance(this).registerReceiver(endReceiver,
                new IntentFilter("co.lorbemex.broadcast.end_communication"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not restart the service after killing it, so a lost session stays ended.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same binder.
        return binder;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endReceiver);
        ViewStyler.runningServices.remove(getClass());
        // Cleared only if this service is still the registered one, so a newer service that took
        // over is not unset.
        if (UjetInternal.getCommunicationService() == this) {
            UjetInternal.setCommunicationService(null);
        }
        UjetResponseCallback callback = ViewStyler.responseCallback;
        if (callback != null) {
            // The field is cleared before onSuccess is called, so the callback fires only once,
            // even if the callback itself starts another service.
            ViewStyler.responseCallback = null;
            callback.onSuccess();
        }
        super.onDestroy();
    }

    /** The session was interrupted (the SDK's process is going away). */
    public void onSdkInterrupted() {
        endCommunication();
    }

    /** The host asked the SDK to disconnect: the session ends without asking for a rating. */
    public void onSdkDisconnect() {
        // Goes through endCommunicationWithoutRating, so a subclass that overrides that method
        // changes how a host disconnect ends the session.
        endCommunicationWithoutRating();
    }

    public void endCommunicationWithoutRating() {
        endCommunication();
    }

    /** Ends the session. */
    public void endCommunication() {
        stopSelf();
    }
}
