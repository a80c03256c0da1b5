/*
 * Recovers after a failure. startRestore packs a restore type, message and throwable into an
 * intent. onStart shows an error toast, logs and flushes the error, opens the screen matching the
 * type, then finishes itself. No layout is set, so the activity only routes, and without an intent
 * it opens the main entry screen.
 */
package co.lorbemex.android.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import co.lorbemex.android.Logger;
import co.lorbemex.android.R;
import co.lorbemex.android.UjetErrorReporter;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.internal.UjetInternal;
import co.lorbemex.android.service.UjetCallService;
import co.lorbemex.android.service.UjetChatService;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class UjetRestoreActivity extends Activity {

    /**
     * The throwable travels as a Serializable extra; NEW_TASK allows the call from a non-activity
     * context.
     */
    public static void startRestore(@NonNull Context context, @NonNull String message, @NonNull Throwable throwable, int restoreType) {
        Intent intent = new Intent(context, UjetRestoreActivity.class);
        intent.putExtra("restore_type", restoreType);
        intent.putExtra("restore_message", message);
        intent.putExtra("restore_throwable", throwable);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Intent intent = getIntent();
        if (intent == null) {
            Logger.warn("No intent in UjetRestoreActivity");
            // 인텐트가 없으면 유젯 화면을 실행한다
            UjetInternal.startUjetActivity();
            finish();
            return;
        }

        Toast.makeText(this, R.string.ujet_error_call_unknown, Toast.LENGTH_LONG).show();

        final String message = intent.getStringExtra("restore_message");
        final Throwable throwable = (Throwable) intent.getSerializableExtra("restore_throwable");
        // Logs are sent and the buffer cleared only when both message and throwable arrived; the
        // toast above shows regardless.
        if (message != null && throwable != null) {
            // 복구 메시지의 이유를 로깅한다
            Logger.error(throwable, message);
            // 쌓인 로그를 전송하고 비운다
            UjetErrorReporter errorReporter = Logger.errorReporter;
            if (errorReporter != null) {
                // Sends first and clears afterwards, so the same buffered logs are not sent again
                // on a later restore.
                errorReporter.sendLogs(errorReporter.logBuffer.getLogs());
                errorReporter.logBuffer.clear();
            }
        }

        // A missing extra gives 0, which, like any code outside 1 to 5, opens the entry screen.
        // E.g. 2 reopens chat, while 4 does nothing before finishing.
        int restoreType = intent.getIntExtra("restore_type", 0);
        if (restoreType == 1) {
            // 콜을 복구한다
            Logger.debug("Restore the call");
            UjetCallActivity.Companion.start(this);
        } else if (restoreType == 2) {
            // 채팅을 복구한다
            Logger.debug("Restore the chat");
            UjetChatActivity.launcher.start(this);
        } else if (restoreType == 3) {
            // 인앱 아이비알을 복구한다
            Logger.debug("Restore the in-app ivr");
            UjetInAppIvrActivity.launch(this);
        } else if (restoreType == 4) {
            // 호스트 앱을 복구한다
            Logger.debug("Restore the host app");
            // nothing
        } else if (restoreType == 5) {
            // 유젯 관련 모든 서비스를 죽인다
            Logger.debug("Restore the host app after stop all services");
            // Each service is stopped separately, so a failure on one still lets the others be
            // stopped.
            killService(UjetCallService.class);
            killService(UjetChatService.class);
            killService(UjetInAppIvrCallService.class);
        } else {
            // 아무것도 없으면 유젯 엔트리 페이지를 보여준다
            Logger.debug("Restore the entry");
            UjetInternal.startUjetActivity();
        }

        // Finishes in every branch, so this routing activity never stays on the stack.
        finish();
    }

    public final void killService(Class<? extends Service> serviceClass) {
        Logger.debug("Kill the service " + serviceClass.getSimpleName());
        // Exceptions from stopService are swallowed; only the debug line above records the
        // attempt.
        try {
            stopService(new Intent(this, serviceClass));
        } catch (Exception e) {
            // Ignore
        }
    }
}
