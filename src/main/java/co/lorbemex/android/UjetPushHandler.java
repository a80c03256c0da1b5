/*
 * Routes incoming push payloads to the SDK's call, chat and notification handling. The Map
 * overload copies the payload into a Bundle, and the Bundle overload picks a notification type and
 * dispatches on it. Call types go to handleCallNotification, chat and custom types become
 * notifications, and request types are sent to the chat UI, the call UI or a local broadcast.
 * Transfers and test pushes have their own branches. All UI starts, broadcasts and API calls use
 * the Context held by the NotificationHelper created in the constructor.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

import java.util.Map;

public class UjetPushHandler {
  @NonNull
  public final NotificationHelper notificationHelper;

  public UjetPushHandler(@NonNull Context context) {
    notificationHelper = new NotificationHelper(context);
  }

  /**
   * Handles push message
   * @param data push message
   * @return true if its data contains keys related to the notification
   */
  public boolean handle(@NonNull Map<String, String> data) {
    // Every value is stored as a string, so later numeric fields such as call_id and comm_id must
    // be parsed back from text.
    Bundle bundle = new Bundle(data.size());
    for (Map.Entry<String, String> entry : data.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    return handle(bundle);
  }

  /**
   * Handles push message
   * @param bundle contains push message
   * @return true if its data contains keys related to the notification
   */
  public boolean handle(@NonNull Bundle bundle) {
    if (bundle == null) {
      return false;
    }

    boolean isRemotePushMessage = false;
    // When the payload carries "ujet_noti_type", it overrides "noti_type". If neither key is
    // present, nothing is dispatched and the method returns false.
    String noti_type = bundle.getString("noti_type");
    if (bundle.getString("ujet_noti_type") != null) {
      noti_type = bundle.getString("ujet_noti_type");
    }

    if (noti_type != null) {
      // "connect_call" and "participant_left" lack the "call_" prefix, so they are listed
      // separately to reach the call path.
      if (noti_type.startsWith("call_") ||
          noti_type.equals("connect_call") ||
          noti_type.equals("participant_left")) {
        handleCallNotification(noti_type, bundle);
        isRemotePushMessage = true;
      } else if (noti_type.startsWith("chat_")) {
        notificationHelper.showNotification(noti_type, bundle);
        isRemotePushMessage = true;
      } else if (noti_type.startsWith("request_")) {
        // A missing or non-numeric comm_id becomes 0, and a parsed value such as "-3" stays
        // negative. Both cases fall into the warning branch below.
        int communicationId = 0;
        try {
          String value = bundle.getString("comm_id");
          communicationId = (value != null ? Integer.valueOf(value) : 0);
        } catch (NumberFormatException e) {
          communicationId = 0;
        }

        if (communicationId <= 0) {
          Logger.w("comm_id doesn't exists");
        } else {
          String commClass = bundle.getString("comm_class");
          if (commClass == null) {
            Logger.w("comm_class doesn't exists");
          } else {
            Logger.d("Redirecting request notification [%s] [%d] [%s]",
                    commClass, communicationId, noti_type);
            // The chat match ignores case and accepts any class name containing "chat". Only the
            // exact names IncomingCall and ScheduledCall reach the call UI; every other class is
            // broadcast.
            if (commClass.toLowerCase().contains("chat")) {
              ViewStyler.startChatFromPush(notificationHelper.context, bundle);
              Logger.i("%s push handled for chat %d", noti_type, communicationId);
            } else if (commClass.equals("IncomingCall") || commClass.equals("ScheduledCall")) {
              ViewStyler.startCallFromPush(notificationHelper.context, bundle);
              Logger.i("%s push handled for call %d", noti_type, communicationId);
            } else {
              // Other communication classes are forwarded as a local broadcast
              Intent intent = new Intent();
              intent.setAction(IntentAction.AgentRequest.action);
              intent.putExtra("requestType", noti_type);
              intent.putExtra("communicationType", commClass);
              intent.putExtra("communicationId", communicationId);
              intent.putExtra("message", bundle.getString("message"));
              LocalBroadcastManager.getInstance(notificationHelper.context).sendBroadcast(intent);
            }
          }
        }
        // Set even when comm_id or comm_class was missing, so a request push counts as handled
        // regardless of whether anything was started.
        isRemotePushMessage = true;
      } else if (noti_type.equals("transferred")) {
        // This intent is broadcast only in the InAppIvrCall branch. There call_id is parsed
        // without a NumberFormatException catch, unlike the other call_id and comm_id parsing.
        Intent intent = new Intent();
        intent.setAction(IntentAction.Transferred.action);
        if (bundle.containsKey("call_id")) {
          String commClass = bundle.getString("comm_class");
          if (commClass == null) {
            Logger.w("comm_class doesn't exists");
          } else if (!commClass.equals("InAppIvrCall")) {
            ViewStyler.startCallFromPush(notificationHelper.context, bundle);
          } else {
            Integer callId = Integer.valueOf(bundle.getString("call_id"));
            intent.putExtra("callId", callId);
            Logger.d("Redirecting transfer call notification [%d]", callId);
            LocalBroadcastManager.getInstance(notificationHelper.context).sendBroadcast(intent);
          }
        } else if (bundle.containsKey("chat_id")) {
          ViewStyler.startChatFromPush(notificationHelper.context, bundle);
        } else {
          Logger.w("Unknown communication type for transferred notification");
        }
        isRemotePushMessage = true;
      } else if (noti_type.equals("custom")) {
        notificationHelper.showNotification(noti_type, bundle);
        isRemotePushMessage = true;
      } else if (noti_type.equals("test")) {
        ViewStyler.handlePushTest(new PushTestCallback(notificationHelper));
        isRemotePushMessage = true;
      }
    }

    // The result is true for every recognised type, whatever the outcome inside its branch. It is
    // false only when the type matches none of the branches.
    return isRemotePushMessage;
  }

  /**
   * A call_id that is missing, non-numeric or not positive only logs a warning. Otherwise the call
   * UI is started first, and only then are follow-up steps chosen by call type and notification
   * type.
   */
  private void handleCallNotification(String noti_type, Bundle bundle) {
    int callId = 0;
    try {
      String value = bundle.getString("call_id");
      callId = (value != null ? Integer.valueOf(value) : 0);
    } catch (NumberFormatException e) {
      callId = 0;
    }

    if (callId <= 0) {
      Logger.w("call_id doesn't exists in push data");
    } else {
      String callTypeString = bundle.getString("call_type");
      CallType callType = CallType.from(callTypeString);
      // Returning here skips startCallFromPush and the final handled log.
      if (callType == null) {
        Logger.w("Invalid call type: %s", callTypeString);
        return;
      }

      ViewStyler.startCallFromPush(notificationHelper.context, bundle);


      // Finds the NotificationType whose value equals the raw type string. When nothing matches,
      // it stays null and neither follow-up branch below runs.
      NotificationType notificationType = null;
      for (NotificationType candidate : NotificationType.values()) {
        if (candidate.value.equals(noti_type)) {
          notificationType = candidate;

          break;
        }
      }

      // For an in-app IVR call that is connected, the activity is opened only when the in-app IVR
      // service is not already running. Audio is prepared only when the audio system service is
      // available.
      if (callType.isInAppIvr() && notificationType == NotificationType.CallConnected) {
        if (ViewStyler.isServiceRunning(notificationHelper.context, UjetInAppIvrCallService.class)) {
          Logger.v("Call connected on agent side -> Service is running");
        } else {
          Logger.i("Start UjetActivity with call id %d", callId);
          UjetActivity.startWithPstnCall(notificationHelper.context, callId);

          AudioManager audioManager = (AudioManager) notificationHelper.context.getSystemService(Context.AUDIO_SERVICE);
          if (audioManager != null) {
            ViewStyler.prepareAudio(notificationHelper.context);
          }
        }
      } else if ((CallType.Scheduled == callType || CallType.Incoming == callType)
                  && notificationType == NotificationType.ConnectCall) {
        if (ViewStyler.isServiceRunning(notificationHelper.context, UjetCallService.class)) {
          Logger.v("Call connected on agent side -> Service is running");
        } else {
          // Scheduled and incoming calls fetch the call through the API manager when the call
          // service is not running. CallConnectCallback receives the call id and the
          // NotificationHelper.
          ServiceLocator.provideApiManager(notificationHelper.context).getCall(
                  callId, new CallConnectCallback(notificationHelper, callId));
        }
      }

      Logger.i("%s push handled for call %d", noti_type, callId);
    }
  }
}
