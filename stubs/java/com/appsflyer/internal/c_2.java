// Stand-in for the shrunk runnable com.appsflyer.internal.c_2, posted to the UI thread in two places:
// - after the recaptcha token request has answered (packet, activity, intent): the screen goes on to
//   the intent it was holding and closes, as RecaptchaManager.continueWithIntent does without a token;
// - for a chat list "update" (fragment, message id, message): the fragment's messageAdapter
//   replaces that message (updateMessage(id, message)).
package com.appsflyer.internal;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class c_2 implements Runnable {
    final Object first;
    final Object second;
    final Object third;

    public c_2(Object packet, Activity activity, Intent intent) {
        this.first = packet;
        this.second = activity;
        this.third = intent;
    }

    public c_2(Object chatListFragment, String messageId, Object message) {
        this.first = chatListFragment;
        this.second = messageId;
        this.third = message;
    }

    public void run() {
        if (second instanceof Activity) {
            Activity activity = (Activity) second;
            activity.startActivity((Intent) third);
            activity.finish();
            return;
        }
        try {
            Field field = first.getClass().getField("messageAdapter");
            field.setAccessible(true);
            Object adapter = field.get(first);
            if (adapter == null) {
                return;
            }
            for (Method m : adapter.getClass().getMethods()) {
                if (m.getName().equals("updateMessage") && m.getParameterCount() == 2 && m.getParameterTypes()[0] == String.class) {
                    m.invoke(adapter, second, third);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
