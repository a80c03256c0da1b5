// Stand-in for Google data transport's alarm receiver: a (shrunk) is its empty upload-done callback.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerSchedulerBroadcastReceiver extends BroadcastReceiver {
    public static void a() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads nothing from the intent and starts no upload, unlike the library's receiver.
        a();
    }
}
