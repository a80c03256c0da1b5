/*
 * Handles incoming push messages: one goes to the Braze handler only when Braze recognizes it as
 * its own and GDBrazeManager reports Braze enabled; any other message is ignored.
 */
package com.aldania.core.service;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldania.core.managers.GDBrazeManager;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class FirebaseCloudMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // Token refreshes go only to the base class; nothing here stores or forwards the token.
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        GDBrazeManager.isBrazeEnabled();
        if (BrazeFirebaseMessagingService.isBrazePushNotification(message) && GDBrazeManager.isBrazeEnabled()) {
            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message);
        }
    }
}
