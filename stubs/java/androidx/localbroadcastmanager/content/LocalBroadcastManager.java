// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: delivers intents,
// on the main thread, to the receivers registered in this process whose filter matches.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Object[]> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context context) { appContext = context; }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext());
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(new Object[] {receiver, filter});
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.removeIf(r -> r[0] == receiver);
        }
    }

    public boolean sendBroadcast(Intent intent) {
        ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            for (Object[] r : receivers) {
                IntentFilter filter = (IntentFilter) r[1];
                // An intent with no action can still match here, because IntentFilter.match lets a
                // null action pass; the library looks receivers up by action, so such an intent
                // reaches none.
                if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add((BroadcastReceiver) r[0]);
                }
            }
        }
        if (targets.isEmpty()) return false;
        handler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                boolean registered;
                synchronized (receivers) {
                    registered = receivers.stream().anyMatch(r -> r[0] == receiver);
                }
                if (registered) receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }
}
