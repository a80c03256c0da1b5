/*
 * Tracks connectivity through the CONNECTIVITY_ACTION broadcast. register keeps the application
 * context, reads the current state once and then listens, and every broadcast re-reads the active
 * network. The callback runs only on the change from connected to disconnected, so repeated
 * broadcasts while offline fire it once. start and stop are aliases of register and unregister.
 */
package co.lorbemex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Watches the network while registered; when the connection is lost it runs its callback.
 * {@link #isDisconnected} and {@link #offline} tell the current state.
 */
public class ConnectionMonitor {
    @Nullable
    public final Function0<Unit> onDisconnected;
    public final int retryCount;
    public boolean isDisconnected;
    public boolean offline;
    @Nullable
    public Context context;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are ignored; the state is always read back from
            // ConnectivityManager.
            update(context);
        }
    };

    public ConnectionMonitor() {
        this(null, 0);
    }

    public ConnectionMonitor(@Nullable Function0<Unit> onDisconnected) {
        this(onDisconnected, 0);
    }

    public ConnectionMonitor(@Nullable Function0<Unit> onDisconnected, int retryCount) {
        this.onDisconnected = onDisconnected;
        this.retryCount = retryCount;
    }

    @SuppressWarnings("deprecation")
    private void update(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean disconnected = info == null || !info.isConnected();
        // isDisconnected starts false, so if the device is already offline when register calls
        // this, the callback fires at once.
        boolean wasDisconnected = isDisconnected;
        isDisconnected = disconnected;
        offline = disconnected;
        if (disconnected && !wasDisconnected && onDisconnected != null) {
            onDisconnected.invoke();
        }
    }

    @SuppressWarnings("deprecation")
    public void register(Context context) {
        // The application context is stored rather than the one passed in.
        this.context = context.getApplicationContext();
        update(this.context);
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void start(Context context) {
        register(context);
    }

    public void unregister() {
        // The null check makes a second unregister do nothing instead of unregistering a receiver
        // that is no longer registered.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    public void stop() {
        unregister();
    }
}
